/*
 * Delivers incoming push notifications, receive errors and notification clicks to registered
 * IPushNotifyCallback listeners. Each event becomes one task on the inherited single-thread
 * executor, keeping events in report order; the task posts one runnable per listener through
 * MainHandler, catching and printing any exception a listener throws. Listeners and executor
 * belong to the instance, so senders and listeners must share the getInstance object.
 */
package com.fenlenia.lsplat.basepush;

import com.fenlenia.lsplat.basepush.bean.PushReceiverDataBean;
import com.fenlenia.lsplat.basepush.interfaces.IPushNotifyCallback;
import com.fenlenia.lsplat.basepush.utils.MainHandler;

import java.util.Map;

public class PushNotificationCallbackManager extends AbsCallbackManager<IPushNotifyCallback> {

    /**
     * volatile pairs with the locked second null check in getInstance so only one instance is
     * published and it is seen fully built.
     */
    private static volatile PushNotificationCallbackManager manager;

    public PushNotificationCallbackManager() {
        super();
    }

    public static PushNotificationCallbackManager getInstance() {
        if (manager == null) {
            synchronized (PushNotificationCallbackManager.class) {
                if (manager == null)
                    manager = new PushNotificationCallbackManager();
            }
        }
        return manager;
    }

    /**
     * All seven values are captured by the posted runnables; mapDatas is handed over as the same
     * reference, so every listener sees one shared map, and changes made to it by one listener or
     * by the caller before delivery are visible to the rest.
     */
    public void onReceiverMessage(int pushType, int notificationId, String notificationTitle, String notificationContent, String notificationPriority, String dataJsonStr, Map<String, Object> mapDatas) {
        service.execute(new Runnable() {
            @Override
            public void run() {

                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        // The outer try lets the loop continue to the next listener if fetching or
                        // posting throws.
                        try {
                            final IPushNotifyCallback pushNotifyCallback = callbacks.get(i);
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        pushNotifyCallback.onReceiverMessage(pushType, notificationId, notificationTitle,
                                                notificationContent, notificationPriority, dataJsonStr, mapDatas);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    /**
     * The posted handler's catch declares its own e, which shadows the reported error only inside
     * that catch block; listeners receive the parameter.
     */
    public void onReceiverError(int pushType, Exception e) {
        service.execute(new Runnable() {
            @Override
            public void run() {

                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        try {
                            final IPushNotifyCallback pushNotifyCallback = callbacks.get(i);
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        pushNotifyCallback.onReceiverError(pushType, e);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    /**
     * The click event is forwarded to each listener's onClickNotify, whose name differs from this
     * method's.
     */
    public void onClickNotification(int pushType, PushReceiverDataBean pushReceiverDataBean) {
        service.execute(new Runnable() {
            @Override
            public void run() {

                if (callbacks != null && callbacks.size() > 0) {
                    // An empty list skips posting; a listener registered after this call but
                    // before the task runs is still included, since the list is read when the task
                    // executes.
                    for (int i = 0; i < callbacks.size(); i++) {
                        try {
                            final IPushNotifyCallback pushNotifyCallback = callbacks.get(i);
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        pushNotifyCallback.onClickNotify(pushType, pushReceiverDataBean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

}
