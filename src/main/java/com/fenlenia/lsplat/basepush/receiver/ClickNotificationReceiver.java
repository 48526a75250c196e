/*
 * Handles the broadcast attached to a notification when no jump activity is set: it decodes the
 * push data bean carried as JSON in the intent and passes it, with the bean's own type, to the
 * notification callback manager.
 */
package com.fenlenia.lsplat.basepush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlenia.lsplat.basepush.PushNotificationCallbackManager;
import com.fenlenia.lsplat.basepush.bean.PushReceiverDataBean;
import com.fenlenia.lsplat.basepush.utils.NotificationJumpActivityManager;

public class ClickNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushReceiverDataBean bean = NotificationJumpActivityManager.getMapDataByIntent(intent);
        PushNotificationCallbackManager.getInstance().onClickNotification(bean.getType(), bean);
    }
}
