/*
 * Tells registered IPushServerCallback listeners about push-server problems: a missing server
 * class and a failed connection. Like the other managers here, each report is queued on the
 * inherited single-thread executor and, when run, posted once per listener through MainHandler,
 * with listener exceptions caught and printed.
 */
package com.fenlenia.lsplat.basepush;

import com.fenlenia.lsplat.basepush.interfaces.IPushServerCallback;
import com.fenlenia.lsplat.basepush.utils.MainHandler;

public class PushServerCallbackManager extends AbsCallbackManager<IPushServerCallback> {

    private static volatile PushServerCallbackManager manager;

    public PushServerCallbackManager() {
        super();
    }

    /**
     * Double-checked lazy creation: the unlocked check avoids locking once set, and the locked one
     * keeps racing threads from building two instances.
     */
    public static PushServerCallbackManager getInstance() {
        if (manager == null) {
            synchronized (PushServerCallbackManager.class) {
                if (manager == null)
                    manager = new PushServerCallbackManager();
            }
        }
        return manager;
    }

    /**
     * className is passed through unchanged; the method does not look it up or check it for null.
     */
    public void onPushServerNotFound(int pushType, String className) {
        service.execute(new Runnable() {
            @Override
            public void run() {

                if (callbacks != null && callbacks.size() > 0) {
                    // Outer and inner try blocks together mean neither a failed post nor a
                    // throwing listener stops delivery to the remaining listeners.
                    for (int i = 0; i < callbacks.size(); i++) {
                        try {
                            final IPushServerCallback pushServerCallback = callbacks.get(i);
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        pushServerCallback.onPushServerNotFound(pushType, className);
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
     * Carries only the push type, so listeners learn which service failed but no further detail.
     */
    public void onCannotConnectPushServer(int pushType) {
        service.execute(new Runnable() {
            @Override
            public void run() {

                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        try {
                            // Each listener is captured before posting, so removing it later does
                            // not cancel an event already posted.
                            final IPushServerCallback pushServerCallback = callbacks.get(i);
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        pushServerCallback.onCannotConnectPushServer(pushType);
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
