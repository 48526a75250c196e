package com.fenlenia.lsplat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.fenlenia.lsplat.basepush.PushControlCallbackManager;
import com.fenlenia.lsplat.basepush.PushServerCallbackManager;
import com.fenlenia.lsplat.basepush.interfaces.IPushControlCallback;
import com.fenlenia.lsplat.basepush.interfaces.IPushServerCallback;
import com.fenlenia.lsplat.basepush.utils.CommonDataManager;
import com.fenlenia.lsplat.basepush.utils.StringCache;
import com.fenlenia.lsplat.fcmpush.FCMClient;
import com.fenlenia.lsplat.fcmpush.callbackmanager.FCMCheckStatusCallbackManager;
import com.fenlenia.lsplat.fcmpush.callbackmanager.FCMControlCallbackManager;
import com.fenlenia.lsplat.fcmpush.interfaces.IFCMCheckStatusCallback;
import com.fenlenia.lsplat.fcmpush.interfaces.IFCMControlCallback;
import com.fenlenia.lsplat.third.push.ThirdBVPushClient;
import com.fenlenia.lsplat.thirdpush.PushControl;
import com.fenlenia.lsplat.thirdpush.ThirdFullPushClient;
import com.fenlenia.lsplat.thirdpush.ThirdPushClient;
import com.fenlenia.lsplat.thirdpush.ThirdPushControl;
import com.fenlenia.lsplat.thirdpush.ThirdSinglePriorityPushClient;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 3: push control through FCM, from the facades.
 */
public class FcmPushTest extends AppTest {

    private static final String SAVE_TAG = "fcm_topic_key";

    private IPushControlCallback control;
    private IPushServerCallback server;
    private IFCMControlCallback fcmControl;
    private IFCMCheckStatusCallback fcmCheck;

    @Before
    public void listen() {
        control = recorder(IPushControlCallback.class);
        server = recorder(IPushServerCallback.class);
        fcmControl = recorder(IFCMControlCallback.class);
        fcmCheck = recorder(IFCMCheckStatusCallback.class);
        PushControlCallbackManager.getInstance().registerCallback(control);
        PushServerCallbackManager.getInstance().registerCallback(server);
        FCMControlCallbackManager.getInstance().registerCallback(fcmControl);
        FCMCheckStatusCallbackManager.getInstance().registerCallback(fcmCheck);
    }

    @After
    public void stopListening() {
        PushControlCallbackManager.getInstance().unregisterCallback(control);
        PushServerCallbackManager.getInstance().unregisterCallback(server);
        FCMControlCallbackManager.getInstance().unregisterCallback(fcmControl);
        FCMCheckStatusCallbackManager.getInstance().unregisterCallback(fcmCheck);
    }

    @Test
    public void fullClientStartsSetsQueriesRemovesAndStops() throws InterruptedException {
        ThirdFullPushClient client = ThirdFullPushClient.getInstance();
        client.startAllSuppurtPush("tagA");
        awaitCall("onConnectStatusResult[0, true]");
        awaitCall("onSetTagSuccess[0, tagA]");
        assertEquals("tagA", StringCache.getInstance().queryCache(SAVE_TAG, ""));
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        settle();

        client.queryAllSuppurtCurrTag();
        awaitCall("onCheckCurrTagSuccess[0, tagA]");
        client.checkAllSuppurtTagStatus("tagA");
        awaitCall("onCheckTagStatus[0, tagA, true]");
        client.checkAllSuppurtTagStatus("tagB");
        awaitCall("onCheckTagStatus[0, tagB, false]");
        client.getAllSupportRegId();
        awaitCall("onReceiverRegistrationId[0, " + token + "]");
        client.queryConnectStatusPriortyMode();
        awaitCall("onConnectStatusResult[0, true]");

        client.removeAllSuppurtTag("tagA");
        awaitCall("onRemoveTagSuccess[0, tagA]");
        assertEquals("", StringCache.getInstance().queryCache(SAVE_TAG, ""));

        client.stopAllSuppurtPush();
        awaitCall("onConnectStatusResult[0, false]");
        assertNotEquals(token, FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken());
    }

    @Test
    public void badTopicNameFailsAsFcmClientReportsIt() throws InterruptedException {
        FCMClient fcm = FCMClient.getInstance(CommonDataManager.getInstance().getAppContext());
        // no tag before: the push is closed
        StringCache.getInstance().addCache(SAVE_TAG, "");
        fcm.setTag("bad tag");
        awaitCall("onClosePushSuccess[]");
        // a tag before: it is unsubscribed, then the new one fails
        StringCache.getInstance().addCache(SAVE_TAG, "tagA");
        fcm.setTag("bad tag");
        awaitCall("onSetTagError[bad tag, java.lang.Exception: subscribeToTopic");
        awaitCall("onSetTagError[0, bad tag, java.lang.Exception: subscribeToTopic");
        assertEquals("tagA", StringCache.getInstance().queryCache(SAVE_TAG, ""));
        // the tag before can't be unsubscribed: the push is closed and the new tag is refused
        StringCache.getInstance().addCache(SAVE_TAG, "bad tag");
        fcm.setTag("tagB");
        awaitCall("onSetTagError[tagB, java.lang.Exception: unsubscribeFromTopic");
        awaitCall("onClosePushError[java.lang.Exception: unsubscribeFromTopic");
    }

    @Test
    public void checkPushAndClosePushAnswerThroughFcmCallbacks() throws InterruptedException {
        FCMClient fcm = FCMClient.getInstance(CommonDataManager.getInstance().getAppContext());
        fcm.enableAutoInitFCM();
        StringCache.getInstance().addCache(SAVE_TAG, "");
        fcm.checkPush();
        awaitCall("onCheckFCMStatusError[, java.lang.Exception: FCMHandler checkPush tag is null]");
        StringCache.getInstance().addCache(SAVE_TAG, "tagA");
        fcm.checkPush();
        awaitCall("onCheckFCMStatusSuccess[tagA]");

        fcm.closePush();
        awaitCall("onClosePushSuccess[]");
        fcm.checkPush();
        awaitCall("onCheckFCMStatusError[, java.lang.Exception: FCMHandler checkPush isAutoInitEnabled false]");
    }

    @Test
    public void otherFacadesReachFcmAndAbsentTypesAreNotFound() throws InterruptedException {
        ThirdPushClient.getInstance().openFCMPush();
        ThirdPushClient.getInstance().setTag("tagC");
        awaitCall("onSetTagSuccess[0, tagC]");

        ThirdSinglePriorityPushClient.getInstance().openFCMPush(1);
        ThirdSinglePriorityPushClient.getInstance().queryCurrTag();
        awaitCall("onCheckCurrTagSuccess[0, tagC]");

        ThirdBVPushClient.getInstance().openFCMPush(1);
        ThirdBVPushClient.getInstance().checkTagStatus(0, "tagC");
        awaitCall("onCheckTagStatus[0, tagC, true]");
        ThirdBVPushClient.getInstance().removeControlCallback();

        new PushControl().queryTagStatus(0, "tagD");
        awaitCall("onCheckTagStatus[0, tagD, false]");

        new ThirdPushControl().getRegId(1);
        awaitCall("onPushServerNotFound[1, com.fenlenia.lsplat.jpush.JPushControl]");
        new ThirdPushControl().getRegId(2);
        awaitCall("onPushServerNotFound[2, com.fenlenia.lsplat.tpnspush.TPNSPushControl]");
    }
}
