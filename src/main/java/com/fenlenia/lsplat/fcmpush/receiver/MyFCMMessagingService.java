/*
 * Handles Firebase Cloud Messaging service callbacks and passes each one on to the push callback
 * managers. Creation and each new token mark the shared FCMClient as connected. A new token is
 * cached under SAVE_FCM_TOKEN and reported to the FCM listeners and, tagged PUSH_TYPE_FCM, to the
 * general control listeners. A received message is reduced to a title, a body, a JSON copy of its
 * data and its priorities. It is shown as a local notification unless disturb mode is on, and then
 * handed to the notification listeners and the FCM message listeners.
 */
package com.fenlenia.lsplat.fcmpush.receiver;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenlenia.lsplat.basepush.PushControlCallbackManager;
import com.fenlenia.lsplat.basepush.PushNotificationCallbackManager;
import com.fenlenia.lsplat.basepush.ThirdPushType;
import com.fenlenia.lsplat.basepush.utils.CommonDataManager;
import com.fenlenia.lsplat.basepush.utils.DataTransUtil;
import com.fenlenia.lsplat.basepush.utils.NotificationUtil;
import com.fenlenia.lsplat.basepush.utils.StringCache;
import com.fenlenia.lsplat.fcmpush.FCMClient;
import com.fenlenia.lsplat.fcmpush.FCMPushLogger;
import com.fenlenia.lsplat.fcmpush.callbackmanager.FCMMessageCallbackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 订阅firebase cloud message消息服务
 */
public class MyFCMMessagingService extends FirebaseMessagingService {
    private static String TAG = MyFCMMessagingService.class.getSimpleName();
    /**
     * StringCache key that holds the latest FCM token.
     */
    public final static String SAVE_FCM_TOKEN = "fcm_token_save_key";


    @Override
    public void onCreate() {
        super.onCreate();
        FCMPushLogger.getInstance().e(TAG + " 消息服务已开启");
        FCMClient fcmClient = FCMClient.getInstance(CommonDataManager.getInstance().getAppContext());
        // The client is marked connected as soon as the service is created, not only once a token
        // arrives.
        fcmClient.setConnect(true);
        FCMMessageCallbackManager.getInstance().onFCMCreate();
    }

    /**
     * 当获取token的时候调用，保存到缓存中
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        FCMPushLogger.getInstance().e(TAG + " 获取到新的token:" + token);
        FCMClient fcmClient = FCMClient.getInstance(CommonDataManager.getInstance().getAppContext());
        fcmClient.setConnect(true);
        // The token is cached before either listener is notified, so a listener that reads
        // SAVE_FCM_TOKEN inside its callback already sees the new value.
        StringCache.getInstance().addCache(SAVE_FCM_TOKEN, token);
        FCMMessageCallbackManager.getInstance().onFCMNewToken(token);
        PushControlCallbackManager.getInstance().onReceiverRegistrationId(ThirdPushType.PUSH_TYPE_FCM, token);
    }

    /**
     * 当接收到消息的时候调用该接口
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        // The copy has Object values, the type that mapToJsonStr and sendNotification take; the
        // FCM listener at the end still gets the String map from getData.
        Map<String, Object> maps = new HashMap<>(data);
        String json = DataTransUtil.mapToJsonStr(maps);
        String title = "";
        String body = "";
        // The notification payload wins when present, and its title and body are used as given.
        // Otherwise they come from the data keys "title" and "body", with an absent or empty value
        // turned into "". Example: data {title=Hi} and no notification gives title "Hi" and body
        // "".
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        } else {
            title = remoteMessage.getData().get("title");
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            body = remoteMessage.getData().get("body");
            if (TextUtils.isEmpty(body)) {
                body = "";
            }
        }
        // Disturb mode skips only the local notification; both listener calls below still run.
        if (!CommonDataManager.getInstance().isDisturb()) {//如果不是勿扰模式
            NotificationUtil.sendNotification(getApplicationContext(),
                    title,
                    body,
                    json,
                    maps,
                    remoteMessage.getPriority(),
                    remoteMessage.getOriginalPriority(), ThirdPushType.PUSH_TYPE_FCM);
        }
        // A listener failure here is reported through onReceiverError and does not stop the FCM
        // message callback below. The original priority is passed as a decimal string.
        try {
            PushNotificationCallbackManager.getInstance()
                    .onReceiverMessage(ThirdPushType.PUSH_TYPE_FCM,
                            NotificationUtil.NOTIFICATION_ID,
                            title,
                            body,
                            remoteMessage.getOriginalPriority() + "",
                            json, maps);
        } catch (Exception e) {
            e.printStackTrace();
            PushNotificationCallbackManager.getInstance().onReceiverError(ThirdPushType.PUSH_TYPE_FCM, e);
        }
        FCMMessageCallbackManager.getInstance().onFCMReceiverMessage(title, body,
                remoteMessage.getData(), remoteMessage.getPriority(),
                remoteMessage.getOriginalPriority());


    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        FCMPushLogger.getInstance().e(TAG + " 消息删除");
        FCMMessageCallbackManager.getInstance().onFCMDeletedMessages();
    }

    @Override
    public void onMessageSent(String messageId) {
        super.onMessageSent(messageId);
        FCMPushLogger.getInstance().e(TAG + " 发送消息：" + messageId);
        FCMMessageCallbackManager.getInstance().onFCMMessageSent(messageId);
    }

    @Override
    public void onSendError(String messageId, Exception e) {
        super.onSendError(messageId, e);
        FCMPushLogger.getInstance().e(TAG + " 发送消息异常：" + messageId + "\nerror:" + String.valueOf(e.getMessage()));
        FCMMessageCallbackManager.getInstance().onFCMSendError(messageId, e);
    }

}
