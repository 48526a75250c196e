/*
 * Relays FCM lifecycle and message events to every registered IFCMMessageCallback: creation, a new
 * token, a received message, deleted messages, a sent message and a send failure. All six notify
 * methods follow one pattern. A task on the inherited service walks the inherited callbacks list
 * and, for each listener, posts a separate runnable through MainHandler that calls the matching
 * method inside a try block. Callers never wait for listeners, and a listener's exception is
 * printed rather than passed back or allowed to skip later listeners. getInstance creates the
 * single instance lazily with double-checked locking on the class.
 */
package com.fenlenia.lsplat.fcmpush.callbackmanager;

import com.fenlenia.lsplat.basepush.AbsCallbackManager;
import com.fenlenia.lsplat.basepush.utils.MainHandler;
import com.fenlenia.lsplat.fcmpush.interfaces.IFCMMessageCallback;

import java.util.Map;

public class FCMMessageCallbackManager extends AbsCallbackManager<IFCMMessageCallback> {

    private static final String TAG = FCMMessageCallbackManager.class.getSimpleName();

    /**
     * volatile makes the instance written inside the lock visible to threads that read it outside
     * the lock in getInstance.
     */
    private static volatile FCMMessageCallbackManager manager;
    public static FCMMessageCallbackManager getInstance(){
        if(manager == null){
            synchronized (FCMMessageCallbackManager.class){
                if(manager == null){
                    manager = new FCMMessageCallbackManager();
                }
            }
        }
        return manager;
    }

    public void onFCMCreate(){
        service.execute(() -> {
            // If no listeners are registered when the task runs, the event is dropped; it is not
            // queued for listeners registered later.
            if ((callbacks != null) && (callbacks.size() > 0)) {
                for (int i = 0; i < callbacks.size(); i++) {
                    IFCMMessageCallback fcmMessageCallback = callbacks.get(i);
                    MainHandler.getInstance().post(() -> {
                        try{
                            fcmMessageCallback.onFCMCreate();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    public void onFCMNewToken(String token){
        service.execute(() -> {
            if ((callbacks != null) && (callbacks.size() > 0)) {
                for (int i = 0; i < callbacks.size(); i++) {
                    IFCMMessageCallback fcmMessageCallback = callbacks.get(i);
                    MainHandler.getInstance().post(() -> {
                        try{
                            fcmMessageCallback.onFCMNewToken(token);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    /**
     * Every listener receives the same data map object and both priority values exactly as given;
     * nothing is copied or checked here.
     */
    public void onFCMReceiverMessage(String messageTitle, String messageBody, Map<String, String> data, int priority, int originalPriority){
        service.execute(() -> {
            if ((callbacks != null) && (callbacks.size() > 0)) {
                for (int i = 0; i < callbacks.size(); i++) {
                    // The listener is read from the list on the service task but called later in
                    // the posted runnable, so a listener removed in between is still called once.
                    IFCMMessageCallback fcmMessageCallback = callbacks.get(i);
                    MainHandler.getInstance().post(() -> {
                        try{
                            fcmMessageCallback.onFCMReceiverMessage(messageTitle, messageBody, data, priority, originalPriority);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    public void onFCMDeletedMessages(){
        service.execute(() -> {
            if ((callbacks != null) && (callbacks.size() > 0)) {
                for (int i = 0; i < callbacks.size(); i++) {
                    IFCMMessageCallback fcmMessageCallback = callbacks.get(i);
                    MainHandler.getInstance().post(() -> {
                        try{
                            fcmMessageCallback.onFCMDeletedMessages();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    public void onFCMMessageSent(String sendMsg){
        service.execute(() -> {
            if ((callbacks != null) && (callbacks.size() > 0)) {
                for (int i = 0; i < callbacks.size(); i++) {
                    IFCMMessageCallback fcmMessageCallback = callbacks.get(i);
                    MainHandler.getInstance().post(() -> {
                        try{
                            fcmMessageCallback.onFCMMessageSent(sendMsg);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    public void onFCMSendError(String sendMsg, Exception e){
        service.execute(() -> {
            if ((callbacks != null) && (callbacks.size() > 0)) {
                for (int i = 0; i < callbacks.size(); i++) {
                    IFCMMessageCallback fcmMessageCallback = callbacks.get(i);
                    MainHandler.getInstance().post(() -> {
                        try{
                            // The catch names its own variable ex, so the event's exception e
                            // stays in scope and is what the listener receives.
                            fcmMessageCallback.onFCMSendError(sendMsg, e);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    });
                }
            }
        });
    }

}
