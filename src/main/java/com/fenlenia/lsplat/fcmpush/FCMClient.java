/*
 * Wraps Firebase Cloud Messaging for the push layer as one shared instance that fetches the
 * registration token, keeps a single subscribed topic, and reports outcomes through the callback
 * managers. The current topic is stored in StringCache under SAVE_TAG, and setTag, closePush,
 * checkPush, removeTag and the tag queries all read or rewrite that one entry. The connect flag is
 * raised by token refresh and startPush and lowered after stopPush deletes the token. Every
 * Firebase call is asynchronous, so results reach callers later through completion listeners,
 * never as return values.
 */
package com.fenlenia.lsplat.fcmpush;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenlenia.lsplat.basepush.PushControlCallbackManager;
import com.fenlenia.lsplat.basepush.R;
import com.fenlenia.lsplat.basepush.PushServerCallbackManager;
import com.fenlenia.lsplat.basepush.ThirdPushType;
import com.fenlenia.lsplat.basepush.utils.CommonDataManager;
import com.fenlenia.lsplat.basepush.utils.StringCache;
import com.fenlenia.lsplat.basepush.utils.ThreadWrapper;
import com.fenlenia.lsplat.fcmpush.callbackmanager.FCMCheckStatusCallbackManager;
import com.fenlenia.lsplat.fcmpush.callbackmanager.FCMControlCallbackManager;
import com.fenlenia.lsplat.fcmpush.receiver.MyFCMMessagingService;

import java.io.IOException;

public class FCMClient {

    /**
     * Read by queryConnectStatus and changed only through setConnect, so listeners hear each
     * transition once.
     */
    private boolean isConnect = false;
    private Context context;
    /**
     * Volatile is what makes the double-checked locking in getInstance work, so no thread sees a
     * partly constructed client.
     */
    private static volatile FCMClient client;

    private static final String TAG = FCMClient.class.getSimpleName();
    /**
     * Cache key for the one topic currently subscribed; an empty string means no topic.
     */
    private static final String SAVE_TAG = "fcm_topic_key";

    /**
     * The cache is initialised here, so the first getInstance call readies StringCache before any
     * method below queries it.
     */
    private  FCMClient(Context context) {
        this.context = context;
        StringCache.getInstance().init(context);
    }

    /**
     * Double-checked locking; the first caller's context is kept for the process lifetime, later
     * contexts are ignored.
     */
    public static FCMClient getInstance(Context context) {
        if (client == null) {
            synchronized (FCMClient.class) {
                if (client == null) {
                    client = new FCMClient(context);
                }
            }
        }
        return client;
    }

    public void init(boolean debug) {
        FCMPushLogger.getInstance().setLogEnable(debug);
    }


    /**
     * The caller's callback runs first on every completion, failures included. Only after a
     * success is the token cached, the client marked connected, and the token forwarded to
     * PushControlCallbackManager. A failure just logs, leaving the cached token and connect flag
     * as they were.
     */
    public void refreshToken(OnCompleteListener<InstanceIdResult> callback) {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (callback != null) {
                    callback.onComplete(task);
                }
                if (!task.isSuccessful()) {
                    FCMPushLogger.getInstance().e(TAG + " Fetching FCM registration token failed " + task.getException().getMessage());
                    return;
                } else {
                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    FCMPushLogger.getInstance().e(TAG + " token " + token);
                    // Goes through getInstance instead of this; once the instance exists, both
                    // refer to the same object and the passed context is ignored.
                    FCMClient.getInstance(CommonDataManager.getInstance().getAppContext()).setConnect(true);
                    StringCache.getInstance().addCache(MyFCMMessagingService.SAVE_FCM_TOKEN, token);
                    PushControlCallbackManager.getInstance().onReceiverRegistrationId(ThirdPushType.PUSH_TYPE_FCM,token);
                }
            }
        });
    }


    /**
     * Returns an empty string when no token has been cached yet.
     */
    public String getCacheToken() {
        return StringCache.getInstance().queryCache(MyFCMMessagingService.SAVE_FCM_TOKEN, "");
    }


    public boolean checkPlayService() {

        int isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        GoogleApiAvailability.getInstance().isUserResolvableError(isAvailable);
        // Only SUCCESS counts, so any other status, resolvable or not, yields false.
        boolean isAvailableSuccess = isAvailable == ConnectionResult.SUCCESS;
        FCMPushLogger.getInstance().e(TAG + " FCMClient "  + " checkPlayService result = " + isAvailableSuccess);
        return isAvailableSuccess;
    }

    public void enableAutoInitFCM() {
        //如果没有打开FCM 自动启动，开启此开关
        if (!FirebaseMessaging.getInstance().isAutoInitEnabled()) {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true); //enable automatic initialization of FCM
        }
    }

    public void disableAutoInitFCM() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(false); //disable automatic initialization of FCM

    }

    /**
     * Keeps at most one topic: the cached topic is unsubscribed first and newTag is subscribed
     * only after that succeeds. Example: cache holds "a", setTag("b") unsubscribes "a", then calls
     * addTag("b", true). If unsubscribing fails, closePush runs and both managers receive
     * onSetTagError. With an empty cache, addTag is called directly with false.
     */
    public void setTag(String newTag) {
        // Re-enables auto-init first, since closePush and stopPush may have turned it off.
        enableAutoInitFCM();
        String lastTag = StringCache.getInstance().queryCache(SAVE_TAG, "");
        if (!TextUtils.isEmpty(lastTag)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(lastTag)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            FCMPushLogger.getInstance().e(TAG + " FCMHandler addTag lastTag onComplete = " + task.isSuccessful());
                            if (task.isSuccessful()) {
                                addTag(newTag, true);
                            } else {
                                closePush();
                                FCMControlCallbackManager.getInstance().onSetTagError(newTag, new Exception("unsubscribeFromTopic异常"));
                                PushControlCallbackManager.getInstance().onSetTagError(ThirdPushType.PUSH_TYPE_FCM, newTag, new Exception("unsubscribeFromTopic异常"));
                            }
                        }
                    });
        } else {
            addTag(newTag,  false);
        }

    }

    /**
     * hasTagInCache says whether an old topic was just dropped. On failure without one, closePush
     * finds an empty cache and only reports onClosePushSuccess, so no set-tag error is sent. On
     * failure after a drop, the cache is cleared and both managers get the error. On success
     * newTag replaces the cached value.
     */
    private void addTag(String newTag, boolean hasTagInCache) {
        FirebaseMessaging.getInstance().subscribeToTopic(newTag).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                FCMPushLogger.getInstance().e(TAG + " FCMHandler addTag subscribeToTopic onComplete = " + task.isSuccessful());
                if (!task.isSuccessful()) {
                    if (!hasTagInCache) {
                        closePush();
                    } else {
                        // The last topic is already unsubscribed, so it leaves the cache.
                        StringCache.getInstance().addCache(SAVE_TAG, "");
                        FCMControlCallbackManager.getInstance().onSetTagError(newTag, new Exception("subscribeToTopic异常"));
                        PushControlCallbackManager.getInstance().onSetTagError(ThirdPushType.PUSH_TYPE_FCM, newTag, new Exception("subscribeToTopic异常"));
                    }
                } else {
                    StringCache.getInstance().addCache(SAVE_TAG, newTag);
                    FCMControlCallbackManager.getInstance().onSetTagSuccess(newTag);
                    PushControlCallbackManager.getInstance().onSetTagSuccess(ThirdPushType.PUSH_TYPE_FCM, newTag);
                }
            }
        });
    }

    /**
     * An empty cache is treated as already closed, and auto-init is left untouched. Otherwise the
     * topic is unsubscribed and auto-init is disabled whatever the outcome. The cached topic is
     * not cleared here, but checkPush reports an error while auto-init is off.
     */
    public void closePush() {
        String tag = StringCache.getInstance().queryCache(SAVE_TAG, "");
        FCMPushLogger.getInstance().e(TAG + " FCMHandler closePush subscribeToTopic tag = " + tag);

        if (TextUtils.isEmpty(tag)) {
            FCMControlCallbackManager.getInstance().onClosePushSuccess();
            return;
        }

        FirebaseMessaging.getInstance().unsubscribeFromTopic(tag)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        FCMPushLogger.getInstance().e(TAG + " FCMHandler closePush unsubscribeFromTopic onComplete = " + task.isSuccessful());
                        disableAutoInitFCM();
                        if (task.isSuccessful()) {
                            FCMControlCallbackManager.getInstance().onClosePushSuccess();
                        } else {
                            FCMControlCallbackManager.getInstance().onClosePushError(new Exception("unsubscribeFromTopic异常"));
                        }
                    }
                });
    }

    /**
     * Passes only when auto-init is on and a topic is cached. It then subscribes to that topic
     * again, and on success writes the same value back and reports it through
     * FCMCheckStatusCallbackManager.
     */
    public void checkPush() {
        FCMPushLogger.getInstance().e(TAG + " FCMHandler checkPush isAutoInitEnabled = " + FirebaseMessaging.getInstance().isAutoInitEnabled());
        if (!FirebaseMessaging.getInstance().isAutoInitEnabled()) {
            FCMCheckStatusCallbackManager.getInstance().onCheckFCMStatusError("", new Exception("FCMHandler checkPush isAutoInitEnabled false"));
            return;
        }
        String tag = StringCache.getInstance().queryCache(SAVE_TAG, "");
        FCMPushLogger.getInstance().e(TAG + " FCMHandler checkPush subscribeToTopic tag = " + tag);
        if (TextUtils.isEmpty(tag)) {
            FCMCheckStatusCallbackManager.getInstance().onCheckFCMStatusError("", new Exception("FCMHandler checkPush tag is null"));
            return;
        }
        FirebaseMessaging.getInstance().subscribeToTopic(tag)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        FCMPushLogger.getInstance().e(TAG + " FCMHandler checkPush subscribeToTopic onComplete = " + task.isSuccessful());
                        if (!task.isSuccessful()) {
                            FCMCheckStatusCallbackManager.getInstance().onCheckFCMStatusError(tag, new Exception("FCMHandler checkPush tag is null"));
                        } else {
                            StringCache.getInstance().addCache(SAVE_TAG, tag);
                            FCMCheckStatusCallbackManager.getInstance().onCheckFCMStatusSuccess(tag);
                        }
                    }
                });
    }

    /**
     * On success the cache is emptied whichever topic was passed. Example: cache holds "a",
     * removeTag("b") succeeds, and the cache becomes "".
     */
    public void removeTag(final String tag) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(tag)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            PushControlCallbackManager.getInstance().onRemoveTagSuccess(ThirdPushType.PUSH_TYPE_FCM, tag);
                            StringCache.getInstance().addCache(SAVE_TAG, "");
                        } else {
                            PushControlCallbackManager.getInstance().onRemoveTagError(ThirdPushType.PUSH_TYPE_FCM, tag, new Exception("未知异常"));
                        }
                    }
                });
    }

    /**
     * Reports true only when tag equals the cached topic; a null tag gives false.
     */
    public void checkTagStatus(String tag) {
        String currTag = StringCache.getInstance().queryCache(SAVE_TAG, "");
        PushControlCallbackManager.getInstance().onCheckTagStatus(ThirdPushType.PUSH_TYPE_FCM, tag, currTag.equals(tag));
    }

    public void getCurrTag() {
        String currTag = StringCache.getInstance().queryCache(SAVE_TAG, "");
        PushControlCallbackManager.getInstance().onCheckCurrTagSuccess(ThirdPushType.PUSH_TYPE_FCM, currTag);
    }

    public void queryConnectStatus() {
        PushControlCallbackManager.getInstance().onConnectStatusResult(ThirdPushType.PUSH_TYPE_FCM,isConnect);
    }


    public boolean checkNetwork() {
        return true;
    }


    /**
     * Connected is set at once, before the token arrives. The later refresh success calls
     * setConnect(true) again, which then notifies no one because the state is unchanged.
     */
    public void startPush() {
        FCMPushLogger.getInstance().e(TAG + " startPush");
        enableAutoInitFCM();
        refreshToken(null);
        setConnect(true);
    }

    /**
     * deleteInstanceId blocks and can throw IOException, so it runs on the IO thread. Afterwards
     * getInstanceId is requested and its result is handed to deleteToken. An IOException is
     * reported as being unable to reach the push server.
     */
    public void stopPush() {
        FCMPushLogger.getInstance().e(TAG + "stopPush");
        disableAutoInitFCM();
        ThreadWrapper.IO_Thread.run(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                    FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(final Task<InstanceIdResult> task) {
                            deleteToken(task);
                        }
                    });
                } catch (IOException e) {
                    FCMPushLogger.getInstance().e(TAG + " stopPush e = " + e.getMessage());
                    e.printStackTrace();
                    PushServerCallbackManager.getInstance().onCannotConnectPushServer(ThirdPushType.PUSH_TYPE_FCM);
                }
            }
        });

    }

    /**
     * Listeners hear only real changes; setting the same state twice stays silent.
     */
    public void setConnect(boolean state) {
        if (state != isConnect) {
            isConnect = state;
            PushControlCallbackManager.getInstance().onConnectStatusResult(ThirdPushType.PUSH_TYPE_FCM, isConnect);
        }
    }

    /**
     * task.getResult throws when the instance-id task failed, and the outer catch absorbs that.
     * setConnect(false) runs only when the deletion returns normally, so any failure leaves the
     * client marked connected.
     */
    private void deleteToken(final Task<InstanceIdResult> task) {
        ThreadWrapper.IO_Thread.run(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        FCMPushLogger.getInstance().e(TAG + " stopPush deleteInstanceId = " + task.getResult().getId() + " - " + task.getResult().getToken());

                        // Deletes the token for the sender id taken from resources with the "FCM"
                        // scope; this call blocks, hence the IO thread.
                        FirebaseInstanceId.getInstance().deleteToken(context.getString(R.string.gcm_defaultSenderId), "FCM");
                        setConnect(false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
