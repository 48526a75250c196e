/*
 * Feeds RemoteMessage objects straight into MyFCMMessagingService and checks the notification it
 * shows, the listener callbacks, and what a tap on that notification starts. The service is built
 * with Robolectric before each test, and three recorders are registered with the shared callback
 * managers and removed after. Each test also clears the jump intent and turns do-not-disturb off
 * for type 0 afterwards, since both persist in singletons and change how the next message is shown
 * or where a tap goes. One test checks DataTransUtil's JSON-to-map conversion on its own.
 */
package com.fenlenia.lsplat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenlenia.lsplat.basepush.PushControlCallbackManager;
import com.fenlenia.lsplat.basepush.PushNotificationCallbackManager;
import com.fenlenia.lsplat.basepush.bean.PushReceiverDataBean;
import com.fenlenia.lsplat.basepush.interfaces.IPushControlCallback;
import com.fenlenia.lsplat.basepush.interfaces.IPushNotifyCallback;
import com.fenlenia.lsplat.basepush.utils.DataTransUtil;
import com.fenlenia.lsplat.basepush.utils.JsonUtil;
import com.fenlenia.lsplat.basepush.utils.NotificationJumpActivityManager;
import com.fenlenia.lsplat.basepush.utils.NotificationUtil;
import com.fenlenia.lsplat.basepush.utils.StringCache;
import com.fenlenia.lsplat.fcmpush.callbackmanager.FCMMessageCallbackManager;
import com.fenlenia.lsplat.fcmpush.interfaces.IFCMMessageCallback;
import com.fenlenia.lsplat.fcmpush.receiver.MyFCMMessagingService;
import com.fenlenia.lsplat.thirdpush.ThirdFullPushClient;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/**
 * An incoming FCM message and the tap on its notification.
 */
public class PushMessageTest extends AppTest {

    private IPushNotifyCallback notify;
    private IFCMMessageCallback fcmMessage;
    private IPushControlCallback control;
    private MyFCMMessagingService service;

    @Before
    public void listen() {
        notify = recorder(IPushNotifyCallback.class);
        fcmMessage = recorder(IFCMMessageCallback.class);
        control = recorder(IPushControlCallback.class);
        PushNotificationCallbackManager.getInstance().registerCallback(notify);
        FCMMessageCallbackManager.getInstance().registerCallback(fcmMessage);
        PushControlCallbackManager.getInstance().registerCallback(control);
        // create() runs the service's onCreate, so onMessageReceived can be called directly.
        service = Robolectric.buildService(MyFCMMessagingService.class).create().get();
    }

    @After
    public void stopListening() {
        PushNotificationCallbackManager.getInstance().unregisterCallback(notify);
        FCMMessageCallbackManager.getInstance().unregisterCallback(fcmMessage);
        PushControlCallbackManager.getInstance().unregisterCallback(control);
        NotificationJumpActivityManager.getInstance().clearJumpIntent();
        ThirdFullPushClient.getInstance().disturbServer(0, false);
    }

    /**
     * Builds a message whose data map carries the title, body and device_id the service reads.
     */
    private static RemoteMessage message(String title) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("body", "motion detected");
        data.put("device_id", "D1");
        return new RemoteMessage(data, null, null, RemoteMessage.PRIORITY_HIGH, RemoteMessage.PRIORITY_HIGH);
    }

    /**
     * Reads the notification posted under the fixed NotificationUtil id; null when none was shown.
     */
    private Notification shownNotification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationUtil.NOTIFICATION_ID);
    }

    @Test
    public void messageIsShownAndListenersAreTold() throws InterruptedException {
        service.onMessageReceived(message("Door"));
        Notification notification = shownNotification();
        assertEquals("Door", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("motion detected", notification.extras.getString(Notification.EXTRA_TEXT));
        // The expected texts end open because the map printed after them comes from a HashMap with
        // no fixed key order, so device_id is checked separately.
        String call = awaitCall("onReceiverMessage[0, 718, Door, motion detected, 1, ");
        assertTrue(call.contains("device_id=D1"));
        awaitCall("onFCMReceiverMessage[Door, motion detected, ");
    }

    @Test
    public void doNotDisturbShowsNothingAndEmptyTitleShowsAppLabel() throws InterruptedException {
        // With do-not-disturb on for type 0 nothing is shown, but listeners still get the message.
        ThirdFullPushClient.getInstance().disturbServer(0, true);
        service.onMessageReceived(message("Door"));
        assertNull(shownNotification());
        awaitCall("onReceiverMessage[0, 718, Door, ");

        ThirdFullPushClient.getInstance().disturbServer(0, false);
        // An empty title falls back to the app's label in the notification.
        service.onMessageReceived(message(""));
        assertEquals("Lsplat", shownNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void pushDataWithNestedValuesKeepsEveryKey() {
        // Nested objects and arrays are kept as their JSON text, null as the text "null", and
        // whole numbers as Long, so 7 becomes 7L.
        Map<String, Object> data = DataTransUtil.jsonStrToMap(
                "{\"event\":{\"id\":1.5},\"list\":[1,2],\"none\":null,\"device_id\":\"D1\",\"count\":7}");
        assertEquals("{\"id\":1.5}", data.get("event"));
        assertEquals("[1,2]", data.get("list"));
        assertEquals("null", data.get("none"));
        assertEquals("D1", data.get("device_id"));
        assertEquals(7L, data.get("count"));
    }

    @Test
    public void newTokenIsCachedAndListenersAreTold() throws InterruptedException {
        // A new token is cached under SAVE_FCM_TOKEN and is also reported as the type 0
        // registration id.
        service.onNewToken("token-1");
        assertEquals("token-1", StringCache.getInstance().queryCache(MyFCMMessagingService.SAVE_FCM_TOKEN, ""));
        awaitCall("onFCMNewToken[token-1]");
        awaitCall("onReceiverRegistrationId[0, token-1]");
    }

    @Test
    public void tapBringsTheBeanBackAndOpensEventDetail() throws Exception {
        service.onMessageReceived(message("Door"));
        // Sending the content intent does what a tap does.
        shownNotification().contentIntent.send();

        String call = awaitCall("onClickNotify[0, ");
        assertTrue(call, call.contains("\"messageTitle\":\"Door\"") && call.contains("\"messageBody\":\"motion detected\"")
                && call.contains("\"device_id\":\"D1\""));
        Intent detail = shadowOf(app).getNextStartedActivity();
        // With no jump intent set, the tap opens event detail through an action built from the
        // package name.
        assertEquals(app.getPackageName() + ".EventDetailActivity", detail.getAction());
        assertEquals("D1", detail.getStringExtra("device_id"));
        assertEquals("bt_from_mp", detail.getStringExtra("bt_from_mob_push"));
    }

    @Test
    public void tapOpensTheJumpActivityWhenOneIsSet() throws Exception {
        // A jump intent that has been set takes over from event detail, and the started intent
        // carries the message bean, read back with getMapDataByIntent.
        NotificationJumpActivityManager.getInstance().setJumpIntent(app.getPackageName(), "MainActivity");
        service.onMessageReceived(message("Door"));
        PendingIntent tap = shownNotification().contentIntent;
        tap.send();

        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".MainActivity", jump.getComponent().getClassName());
        PushReceiverDataBean bean = NotificationJumpActivityManager.getMapDataByIntent(jump);
        assertEquals("Door", bean.getMessageTitle());
        assertEquals("motion detected", bean.getMessageBody());
        assertEquals("D1", bean.getData().get("device_id"));
    }
}
