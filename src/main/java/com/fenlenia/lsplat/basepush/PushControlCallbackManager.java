/*
 * Fans push-control results, such as registration ids, connection status and tag operations, out
 * to registered IPushControlCallback listeners. Each on* method queues one task on the inherited
 * single-thread executor, so events are handled one at a time in the order they are reported. That
 * task walks the listener list by index and posts a separate runnable per listener through
 * MainHandler. The listener list and executor belong to the instance, so producers and listeners
 * must use the same object, normally the one returned by getInstance.
 */
package com.fenlenia.lsplat.basepush;

import com.fenlenia.lsplat.basepush.interfaces.IPushControlCallback;
import com.fenlenia.lsplat.basepush.utils.MainHandler;

public class PushControlCallbackManager extends AbsCallbackManager<IPushControlCallback> {

    /**
     * volatile so a thread that sees a non-null value in the unlocked check also sees the fully
     * constructed instance.
     */
    private static volatile PushControlCallbackManager manager;

    /**
     * Public, so code can create extra instances; each one gets its own listener list and executor
     * and shares no registrations with the singleton.
     */
    public PushControlCallbackManager() {
        super();
    }

    /**
     * Double-checked lazy init; the second null check under the lock prevents a second instance.
     */
    public static PushControlCallbackManager getInstance() {
        // The first check skips locking once the instance exists; the second, under the class
        // lock, stops two threads that both saw null from each creating one.
        if (manager == null) {
            synchronized (PushControlCallbackManager.class) {
                if (manager == null)
                    manager = new PushControlCallbackManager();
            }
        }
        return manager;
    }

    /**
     * Delivers a registration id; regId is passed on as received, null included, since nothing
     * checks it.
     */
    public void onReceiverRegistrationId(int pushType, String regId) {
        service.execute(new Runnable() {
            @Override
            public void run() {

                // The list is read when the task runs, not when the event was reported, so a
                // listener registered after the call but before the task runs still receives it.
                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        try {
                            // Capturing the listener before posting means a listener removed
                            // afterwards still gets this already-posted event.
                            final IPushControlCallback pushControlCallback = callbacks.get(i);
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Each listener's exception is caught and printed inside its
                                    // own runnable, so a failing listener does not stop the
                                    // others.
                                    try {
                                        pushControlCallback.onReceiverRegistrationId(pushType, regId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // This outer catch covers failures while fetching the listener or
                            // posting, letting the loop move on to the next index.
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    /**
     * Reports connection status; isConnected is forwarded unchanged to every listener.
     */
    public void onConnectStatusResult(int pushType, boolean isConnected) {
        service.execute(new Runnable() {
            @Override
            public void run() {

                if (callbacks != null && callbacks.size() > 0) {
                    // The index is compared with size() on each pass, so the loop follows the
                    // list's current length.
                    for (int i = 0; i < callbacks.size(); i++) {
                        try {
                            final IPushControlCallback pushControlCallback = callbacks.get(i);
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        pushControlCallback.onConnectStatusResult(pushType, isConnected);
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
     * Unlike the two methods above, the tag-related methods have no outer try around fetching and
     * posting, so an exception there ends the loop and listeners after that index get nothing for
     * this event.
     */
    public void onSetTagSuccess(int pushType, String tag) {
        service.execute(new Runnable() {
            @Override
            public void run() {

                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        final IPushControlCallback pushControlCallback = callbacks.get(i);
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pushControlCallback.onSetTagSuccess(pushType, tag);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * The Exception parameter is captured by the posted runnable and handed to each listener
     * as-is.
     */
    public void onSetTagError(int pushType, String tag, Exception e) {
        service.execute(new Runnable() {
            @Override
            public void run() {

                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        final IPushControlCallback pushControlCallback = callbacks.get(i);
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // Inside the handler, the catch variable e shadows the error
                                // parameter; the parameter is the one passed to onSetTagError
                                // above.
                                try {
                                    pushControlCallback.onSetTagError(pushType, tag, e);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Same delivery path as onSetTagSuccess, for a removed tag.
     */
    public void onRemoveTagSuccess(int pushType, String tag) {
        service.execute(new Runnable() {
            @Override
            public void run() {

                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        final IPushControlCallback pushControlCallback = callbacks.get(i);
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pushControlCallback.onRemoveTagSuccess(pushType, tag);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * As in onSetTagError, the reported error reaches listeners through the captured parameter,
     * while the catch's own e only names exceptions thrown by a listener.
     */
    public void onRemoveTagError(int pushType, String tag, Exception e) {
        service.execute(new Runnable() {
            @Override
            public void run() {

                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        final IPushControlCallback pushControlCallback = callbacks.get(i);
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pushControlCallback.onRemoveTagError(pushType, tag, e);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * isExec is forwarded untouched; this class attaches no meaning to it.
     */
    public void onCheckTagStatus(int pushType, String tag, boolean isExec) {
        service.execute(new Runnable() {
            @Override
            public void run() {

                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        final IPushControlCallback pushControlCallback = callbacks.get(i);
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pushControlCallback.onCheckTagStatus(pushType, tag, isExec);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * currTag is passed through as reported, with no null or empty check.
     */
    public void onCheckCurrTagSuccess(int pushType, String currTag) {
        service.execute(new Runnable() {
            @Override
            public void run() {

                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        final IPushControlCallback pushControlCallback = callbacks.get(i);
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pushControlCallback.onCheckCurrTagSuccess(pushType, currTag);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * When no listener is registered, the size check makes the queued task return without posting
     * anything.
     */
    public void onCheckCurrTagError(int pushType, String currTag, Exception e) {
        service.execute(new Runnable() {
            @Override
            public void run() {

                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        final IPushControlCallback pushControlCallback = callbacks.get(i);
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pushControlCallback.onCheckCurrTagError(pushType, currTag, e);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

            }
        });
    }

}
