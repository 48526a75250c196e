/*
 * Drives FCM push control end to end under Robolectric: each test calls a client facade or
 * FCMClient and then waits for the callback text caught by the recorders registered in listen().
 * The four recorders are registered with shared singleton callback managers before each test and
 * removed after it, so one test's calls don't reach the next test's recorders. Tag state is read
 * and seeded through StringCache under SAVE_TAG, which is how the tests pick the prior-tag
 * branches of setTag. Tests that replace entries in ThirdPushTypeManager's control map or change
 * the priority table reset them in finally blocks, since those singletons outlive the test.
 */
package com.fenlenia.lsplat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.fenlenia.lsplat.basepush.PushControlCallbackManager;
import com.fenlenia.lsplat.basepush.PushServerCallbackManager;
import com.fenlenia.lsplat.basepush.interfaces.IPushControl;
import com.fenlenia.lsplat.basepush.interfaces.IPushControlCallback;
import com.fenlenia.lsplat.basepush.interfaces.IPushServerCallback;
import com.fenlenia.lsplat.basepush.utils.CommonDataManager;
import com.fenlenia.lsplat.basepush.utils.StringCache;
import com.fenlenia.lsplat.fcmpush.FCMClient;
import com.fenlenia.lsplat.fcmpush.FCMPushLogger;
import com.fenlenia.lsplat.fcmpush.callbackmanager.FCMCheckStatusCallbackManager;
import com.fenlenia.lsplat.fcmpush.callbackmanager.FCMControlCallbackManager;
import com.fenlenia.lsplat.fcmpush.interfaces.IFCMCheckStatusCallback;
import com.fenlenia.lsplat.fcmpush.interfaces.IFCMControlCallback;
import com.fenlenia.lsplat.third.push.ThirdBVPushClient;
import com.fenlenia.lsplat.thirdpush.PushControl;
import com.fenlenia.lsplat.thirdpush.ThirdFullPushClient;
import com.fenlenia.lsplat.thirdpush.ThirdPushClient;
import com.fenlenia.lsplat.thirdpush.ThirdPushControl;
import com.fenlenia.lsplat.thirdpush.ThirdPushPriorityManager;
import com.fenlenia.lsplat.thirdpush.ThirdPushTypeManager;
import com.fenlenia.lsplat.thirdpush.ThirdSinglePriorityPushClient;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Push control through FCM, from the facades.
 */
public class FcmPushTest extends AppTest {

    /**
     * Cache key where the FCM side keeps the current tag; assertions read it to confirm that a set
     * or remove reached storage, and tests write it to choose which branch of setTag runs.
     */
    private static final String SAVE_TAG = "fcm_topic_key";

    /**
     * Recorders for the generic control and server callbacks and the FCM-specific control and
     * status callbacks; the calls they receive are what awaitCall waits for.
     */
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
        // Registration goes to process-wide singletons, hence the matching unregister calls in
        // stopListening.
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
        // The singleton facade is used with no control map entries replaced, so these calls reach
        // FCM, reported as type 0.
        ThirdFullPushClient client = ThirdFullPushClient.getInstance();
        client.startAllSuppurtPush("tagA");
        // Start reports connected first, and then the tag subscription is reported and cached.
        awaitCall("onConnectStatusResult[0, true]");
        awaitCall("onSetTagSuccess[0, tagA]");
        assertEquals("tagA", StringCache.getInstance().queryCache(SAVE_TAG, ""));
        // The token is read before the stop so the stop can be shown to replace it.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        settle();

        client.queryAllSuppurtCurrTag();
        awaitCall("onCheckCurrTagSuccess[0, tagA]");
        client.checkAllSuppurtTagStatus("tagA");
        awaitCall("onCheckTagStatus[0, tagA, true]");
        // A tag other than the cached one reports false, so status is checked against the current
        // subscription.
        client.checkAllSuppurtTagStatus("tagB");
        awaitCall("onCheckTagStatus[0, tagB, false]");
        client.getAllSupportRegId();
        awaitCall("onReceiverRegistrationId[0, " + token + "]");
        client.queryConnectStatusPriortyMode();
        awaitCall("onConnectStatusResult[0, true]");

        client.removeAllSuppurtTag("tagA");
        awaitCall("onRemoveTagSuccess[0, tagA]");
        // Removing the tag empties the cached value rather than leaving the old name.
        assertEquals("", StringCache.getInstance().queryCache(SAVE_TAG, ""));

        // Logging is turned on just before the stop so the log line read below comes from it, and
        // turned off again right after.
        FCMPushLogger.getInstance().setLogEnable(true);
        client.stopAllSuppurtPush();
        awaitCall("onConnectStatusResult[0, false]");
        FCMPushLogger.getInstance().setLogEnable(false);
        String newToken = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // Stopping deletes the instance id, so the next getInstanceId yields a different token.
        assertNotEquals(token, newToken);
        // the token that the stop asked for after deleting the instance id is revoked too
        String stopLog = ShadowLog.getLogsForTag("FCMPushLogger").stream().map(log -> log.msg)
                .filter(msg -> msg.contains("stopPush deleteInstanceId = ")).reduce((first, last) -> last).get();
        // The stop log ends with " - " and a token; the + 3 skips that separator, so a line ending
        // in "x - abc" gives "abc", which must also differ from the current token.
        assertNotEquals(stopLog.substring(stopLog.lastIndexOf(" - ") + 3), newToken);
    }

    @Test
    public void badTopicNameFailsAsFcmClientReportsIt() throws InterruptedException {
        // FCMClient is reached directly, below the facades, so its own callbacks and the relayed
        // generic ones both show up.
        FCMClient fcm = FCMClient.getInstance(CommonDataManager.getInstance().getAppContext());
        // no tag before: the push is closed
        StringCache.getInstance().addCache(SAVE_TAG, "");
        // With an empty cached tag there is nothing to unsubscribe, and the failing subscription
        // ends in onClosePushSuccess rather than a tag error.
        fcm.setTag("bad tag");
        awaitCall("onClosePushSuccess[]");
        // a tag before: it is unsubscribed, then the new one fails
        StringCache.getInstance().addCache(SAVE_TAG, "tagA");
        fcm.setTag("bad tag");
        // The error is seen twice, once without a type and once with type 0; each expected text
        // stops before the end of the exception's message.
        awaitCall("onSetTagError[bad tag, java.lang.Exception: subscribeToTopic");
        awaitCall("onSetTagError[0, bad tag, java.lang.Exception: subscribeToTopic");
        // The old tag was unsubscribed before the new one failed, so the cache is left empty,
        // holding neither name.
        assertEquals("", StringCache.getInstance().queryCache(SAVE_TAG, ""));
        // the tag before can't be unsubscribed: the push is closed and the new tag is refused
        StringCache.getInstance().addCache(SAVE_TAG, "bad tag");
        fcm.setTag("tagB");
        awaitCall("onSetTagError[tagB, java.lang.Exception: unsubscribeFromTopic");
        // A failed unsubscribe both refuses the new tag and closes the push with an error.
        awaitCall("onClosePushError[java.lang.Exception: unsubscribeFromTopic");
    }

    @Test
    public void checkPushAndClosePushAnswerThroughFcmCallbacks() throws InterruptedException {
        FCMClient fcm = FCMClient.getInstance(CommonDataManager.getInstance().getAppContext());
        // Auto init is enabled first, so the first two checks depend only on the cached tag.
        fcm.enableAutoInitFCM();
        StringCache.getInstance().addCache(SAVE_TAG, "");
        fcm.checkPush();
        // An empty cached tag fails the check, with an empty tag in the callback.
        awaitCall("onCheckFCMStatusError[, java.lang.Exception: FCMHandler checkPush tag is null]");
        StringCache.getInstance().addCache(SAVE_TAG, "tagA");
        fcm.checkPush();
        awaitCall("onCheckFCMStatusSuccess[tagA]");

        fcm.closePush();
        awaitCall("onClosePushSuccess[]");
        // closePush leaves auto init disabled, and that is the reason this check reports.
        fcm.checkPush();
        awaitCall("onCheckFCMStatusError[, java.lang.Exception: FCMHandler checkPush isAutoInitEnabled false]");
    }

    /**
     * Types 0, 1 and 2 are a recorder here; the facades are new ones, started before any init.
     */
    @Test
    public void eachPushTypeKeepsTheTagThroughConfirmsReconnectsAndStops() throws InterruptedException {
        // One recorder stands for all three types, so each awaited call matches whichever type the
        // facade picked; two awaited removeTag calls after a stop mean the tag is removed from two
        // types.
        IPushControl types = recorder(IPushControl.class);
        for (int type = 0; type < 3; type++) {
            ThirdPushTypeManager.getInstance().getControlMap().put(type, types);
        }
        // New instances rather than the singletons, so their state isn't shared with other tests;
        // their callbacks are removed in finally.
        ThirdFullPushClient full = new ThirdFullPushClient();
        ThirdBVPushClient bv = new ThirdBVPushClient();
        try {
            full.openJPush(1);
            full.openTPNSPush(2);
            full.startAllSuppurtPush("tagE");
            awaitCall("startPush[]");
            // Type 1 confirms the tag; setAllSuppurtTag with the same tag then sends exactly one
            // setTag, and assertNoCall shows no second one follows.
            full.onSetTagSuccess(1, "tagE");
            full.setAllSuppurtTag("tagE");
            awaitCall("setTag[tagE]");
            assertNoCall("setTag[");
            // Type 2 losing its connection makes the facade remove the kept tag, and reconnecting
            // sets it again, so the tag survives reconnects.
            full.onConnectStatusResult(2, false);
            awaitCall("removeTag[tagE]");
            full.onConnectStatusResult(2, true);
            awaitCall("setTag[tagE]");
            full.stopAllSuppurtPush();
            awaitCall("removeTag[tagE]");
            awaitCall("removeTag[tagE]");
            // Error callbacks with and without an exception are fed in to show the facade takes
            // them without throwing.
            full.onSetTagError(1, "tagE", null);
            full.onSetTagError(1, "tagE", new Exception());
            full.onCheckCurrTagError(1, "tagE", new Exception());

            bv.openJPush(1);
            bv.openFCMPush(0);
            // The BV client starts type 0 with the tag and sets it on type 1 by hand.
            bv.startPush(0, "tagH");
            awaitCall("startPush[]");
            bv.setTag(1, "tagH");
            awaitCall("setTag[tagH]");
            bv.onSetTagSuccess(1, "tagH");
            // Type 0 reporting connected sets the kept tag on it too; a disconnect removes it and
            // a reconnect sets it again.
            bv.onConnectStatusResult(0, true);
            awaitCall("setTag[tagH]");
            bv.onConnectStatusResult(0, false);
            awaitCall("removeTag[tagH]");
            bv.onConnectStatusResult(0, true);
            awaitCall("setTag[tagH]");
            bv.stopAllSuppurtPush();
            awaitCall("removeTag[tagH]");
            awaitCall("removeTag[tagH]");
            bv.onSetTagError(1, "tagH", new Exception());
            bv.onCheckCurrTagError(1, "tagH", new Exception());
        } finally {
            // The facades' callbacks and the recorder entries are cleared so later tests don't
            // reach this recorder.
            full.removeControlCallback();
            bv.removeControlCallback();
            for (int type = 0; type < 3; type++) {
                ThirdPushTypeManager.getInstance().getControlMap().remove(type);
            }
        }
    }

    @Test
    public void singleClientOnADeviceWithoutFcmStartsNoOtherType() throws InterruptedException {
        // FCM answers that the device has no Play services
        ThirdPushTypeManager.getInstance().getControlMap().put(0, recorder(IPushControl.class));
        try {
            ThirdSinglePriorityPushClient single = new ThirdSinglePriorityPushClient();
            single.openFCMPush(1);
            // assertNoCall shows that no other type is looked up as a fallback when FCM can't run.
            single.init(false);
            assertNoCall("onPushServerNotFound[1");
        } finally {
            ThirdPushTypeManager.getInstance().getControlMap().remove(0);
            // The shared priority table is reset with addTypePriority(0, 1) and sorted again for
            // later tests.
            ThirdPushPriorityManager.getInstance().addTypePriority(0, 1);
            ThirdPushPriorityManager.getInstance().sort();
        }
    }

    @Test
    public void otherFacadesReachFcmAndAbsentTypesAreNotFound() throws InterruptedException {
        // Each facade below is a different route to FCM; the tag set through the first is what the
        // later ones read back, since they share the FCM side's state.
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

        // tagD was never set, so its status is false.
        new PushControl().queryTagStatus(0, "tagD");
        awaitCall("onCheckTagStatus[0, tagD, false]");

        new ThirdPushControl().getRegId(1);
        // Types 1 and 2 have no control, and each not-found report names the class that was looked
        // for.
        awaitCall("onPushServerNotFound[1, com.fenlenia.lsplat.jpush.JPushControl]");
        new ThirdPushControl().getRegId(2);
        awaitCall("onPushServerNotFound[2, com.fenlenia.lsplat.tpnspush.TPNSPushControl]");
    }
}
