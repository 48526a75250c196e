/*
 * Listener for FCM service events: creation, new token, deleted messages, send success or error,
 * and each received message with its data map and both priorities.
 */
package com.fenlenia.lsplat.fcmpush.interfaces;

import java.util.Map;

public interface IFCMMessageCallback {

    void onFCMCreate();

    void onFCMNewToken(String regId);

    void onFCMDeletedMessages();

    void onFCMMessageSent(String messageId);

    void onFCMSendError(String messageId, Exception e);

    void onFCMReceiverMessage(String title,String body,Map<String, String> maps,int priority,int originalPriority);
}
