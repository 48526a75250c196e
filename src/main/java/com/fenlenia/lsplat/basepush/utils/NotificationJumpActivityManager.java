/*
 * Builds the intents attached to push notifications and reads push data back out of them, with the
 * bean carried as JSON under one extra key. If a jump activity was set, NotificationUtil uses the
 * activity intent; otherwise it uses the broadcast intent to ClickNotificationReceiver. The
 * singleton holds and reuses both Intent objects, so each call overwrites the data extra on the
 * same instance.
 */
package com.fenlenia.lsplat.basepush.utils;

import android.content.ComponentName;
import android.content.Intent;

import com.fenlenia.lsplat.basepush.bean.PushReceiverDataBean;
import com.fenlenia.lsplat.basepush.receiver.ClickNotificationReceiver;

public class NotificationJumpActivityManager {

    private static volatile NotificationJumpActivityManager manager;

    private static final String FCM_DATA_KEY = "fcm_data_key";

    // 原intent
    private Intent jumpIntent;
    // 接收器
    private Intent receiverIntent;

    public static NotificationJumpActivityManager getInstance() {
        if (manager == null) {
            synchronized (NotificationJumpActivityManager.class) {
                if (manager == null) {
                    manager = new NotificationJumpActivityManager();
                }
            }
        }
        return manager;
    }

    public void setJumpIntent(String packageName, String className) {
        jumpIntent = new Intent();
        jumpIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The class name is joined to the package: ("com.app", "MainActivity") gives component
        // com.app.MainActivity, so className must be given relative to the package.
        jumpIntent.setComponent(new ComponentName(packageName, packageName + "." + className));
        // NEW_TASK lets the activity start from a non-activity context; CLEAR_TOP brings back an
        // existing instance and clears the activities above it.
        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public void clearJumpIntent() {
        jumpIntent = null;
    }

    public Intent getJumpIntentWithData(PushReceiverDataBean bean) {
        if (jumpIntent != null && bean != null) {
            String jsonStr = getMapString(bean);
            // A null bean leaves the data extra from an earlier call in place.
            jumpIntent.putExtra(FCM_DATA_KEY, jsonStr);
        }
        return jumpIntent;
    }

    public Intent createReceiverIntentWithData(PushReceiverDataBean bean) {
        if (receiverIntent == null) {
            // Built lazily from the stored app context, so CommonDataManager.setAppContext has to
            // run before the first call.
            receiverIntent = new Intent(CommonDataManager.getInstance().getAppContext(), ClickNotificationReceiver.class);
        }
        if (bean != null) {
            String jsonStr = getMapString(bean);
            receiverIntent.putExtra(FCM_DATA_KEY, jsonStr);
        }
        return receiverIntent;
    }

    /**
     * 获取data数据的json字符串
     *
     * @param data
     * @return
     */
    private String getMapString(PushReceiverDataBean data) {
        return JsonUtil.toJson(data);
    }

    public static PushReceiverDataBean getMapDataByIntent(Intent intent) {
        if (intent == null) {
            // A null intent yields an empty bean rather than null.
            return new PushReceiverDataBean();
        }
        String jsonStr = intent.getStringExtra(FCM_DATA_KEY);
        return getMapDataByIntentStr(jsonStr);
    }

    private static PushReceiverDataBean getMapDataByIntentStr(String json) {
        PushReceiverDataBean bean = new PushReceiverDataBean();
        try {
            // If parsing throws, the empty bean created above is returned.
            bean = JsonUtil.fromJson(json, PushReceiverDataBean.class);
        } catch (Exception e) {
            e.getMessage();
        }
        return bean;
    }
}
