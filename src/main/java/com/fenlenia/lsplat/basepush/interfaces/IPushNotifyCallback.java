/*
 * Receives push events tagged by an int type: a clicked notification's data bean, an incoming
 * message with its extras map, or a receive error.
 */
package com.fenlenia.lsplat.basepush.interfaces;

import com.fenlenia.lsplat.basepush.bean.PushReceiverDataBean;

import java.util.Map;

public interface IPushNotifyCallback {

    public void onClickNotify(int type, PushReceiverDataBean bean);

    public void onReceiverMessage(int type, int notificationId, String title, String message, String priority, String json, Map<String,Object> extraDataMap);

    public void onReceiverError(int type, Exception e);
}
