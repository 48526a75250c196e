/*
 * Posts one status-bar notification for an incoming push message. The message fields are packed
 * into a PushReceiverDataBean that travels as JSON on the tap intent, which opens an activity if a
 * jump target is set and otherwise sends a broadcast. On Android O and later the channel is
 * created before notify. Every call uses the same notification id, so a new message replaces the
 * shown one instead of stacking.
 */
package com.fenlenia.lsplat.basepush.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.fenlenia.lsplat.basepush.R;
import com.fenlenia.lsplat.basepush.bean.PushReceiverDataBean;

import java.util.Map;

public class NotificationUtil {

    /**
     * Fixed id for all notifications posted here; notify with an id already shown updates that
     * notification.
     */
    public static final int NOTIFICATION_ID = 718;

    public static void sendNotification(Context context,
                                        String messageTitle,
                                        String messageBody,
                                        String json,
                                        Map<String, Object> extraDataMap,
                                        int defaultPriority,
                                        int priority,
                                        int pushType) {
        // 如果title为空
        String title = messageTitle;
        // A null or empty title falls back to the app label, and to "Message" when the label is
        // empty too.
        if (TextUtils.isEmpty(messageTitle)) {
            String appName = getApplicationName(context);
            title = (!TextUtils.isEmpty(appName)) ? appName : "Message";
        }

        PushReceiverDataBean bean = getPushDataBean(title, messageBody, json, extraDataMap, defaultPriority, priority, pushType);
        Intent notificationIntent = NotificationJumpActivityManager.getInstance().getJumpIntentWithData(bean);
        PendingIntent pendingIntent = null;
        if (notificationIntent != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent
            // whose extras are replaced, so it carries the most recent message's data.
            pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent broadCastIntent = NotificationJumpActivityManager.getInstance().createReceiverIntentWithData(bean);
            pendingIntent = PendingIntent.getBroadcast(context, 0, broadCastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The builder only records this id; the channel itself is created further down, before
        // notify.
        String channelId = context.getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // 发送到状态栏
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setTicker(title)
                .setSmallIcon(CommonDataManager.getInstance().getNotificationIcon())
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Oreo 创建channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String newChannel = CommonDataManager.getInstance().getChannelName();
            // Without a configured channel name the message title becomes the channel label, and
            // calling create again for an existing id can update that name.
            String channelName = (TextUtils.isEmpty(newChannel)) ? title : newChannel;
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * 获取app_name
     * @param context
     * @return
     */
    private static String getApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        int appNameRes = info.labelRes;
        // A labelRes of 0 means the label is a literal string, so it is read from
        // nonLocalizedLabel instead of resources.
        return (appNameRes == 0) ? info.nonLocalizedLabel.toString() : context.getString(appNameRes);
    }

    private static PushReceiverDataBean getPushDataBean(String title,
                                                        String messageBody,
                                                        String json,
                                                        Map<String, Object> extraDataMap,
                                                        int defaultPriority,
                                                        int priority,
                                                        int pushType) {
        PushReceiverDataBean bean = new PushReceiverDataBean();
        bean.setData(extraDataMap);
        bean.setMessageTitle(title);
        bean.setMessageBody(messageBody);
        bean.setJson(json);
        // Priorities are stored as strings, with defaultPriority in priority and the given value
        // in originalPriority: defaultPriority 2 and priority 5 give "2" and "5".
        bean.setPriority(defaultPriority + "");
        bean.setOriginalPriority(priority + "");
        bean.setType(pushType);
        return bean;
    }
}
