/*
 * Delivers the outcomes of closing push and of setting a tag to every registered
 * IFCMControlCallback. Each of the four notify methods queues work on the inherited service. That
 * work reads the inherited callbacks list and posts one runnable per listener through MainHandler,
 * so notifications arrive only after the call has returned. A listener that throws has its stack
 * trace printed and does not stop the others. The same tag and exception objects are handed
 * unchanged to every listener.
 */
package com.fenlenia.lsplat.fcmpush.callbackmanager;

import com.fenlenia.lsplat.basepush.AbsCallbackManager;
import com.fenlenia.lsplat.basepush.utils.MainHandler;
import com.fenlenia.lsplat.fcmpush.interfaces.IFCMControlCallback;

public class FCMControlCallbackManager extends AbsCallbackManager<IFCMControlCallback> {

    private static final String TAG = FCMControlCallbackManager.class.getSimpleName();

    private static volatile FCMControlCallbackManager manager;

    public static FCMControlCallbackManager getInstance(){
        if(manager == null){
            synchronized (FCMControlCallbackManager.class){
                if(manager == null){
                    manager = new FCMControlCallbackManager();
                }
            }
        }
        return manager;
    }

    public void onClosePushSuccess() {
        service.execute(() -> {
            // With a null or empty list, nothing is posted and the event is dropped; it is not
            // kept for listeners added later.
            if ((callbacks != null) && (callbacks.size() > 0)) {
                for (int i = 0; i < callbacks.size(); i++) {
                    // Copying the listener into a local before posting pins that instance for the
                    // posted task, whatever happens to the list after.
                    IFCMControlCallback ifcmControlCallback = callbacks.get(i);
                    MainHandler.getInstance().post(() -> {
                        try{
                            ifcmControlCallback.onClosePushSuccess();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    public void onClosePushError(Exception e) {
        service.execute(() -> {
            if ((callbacks != null) && (callbacks.size() > 0)) {
                for (int i = 0; i < callbacks.size(); i++) {
                    IFCMControlCallback ifcmControlCallback = callbacks.get(i);
                    MainHandler.getInstance().post(() -> {
                        try{
                            // The exception given to the manager is passed on as is; the catch
                            // names its own variable ex so it does not shadow e.
                            ifcmControlCallback.onClosePushError(e);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    public void onSetTagSuccess(String tag){
        service.execute(() -> {
            if ((callbacks != null) && (callbacks.size() > 0)) {
                for (int i = 0; i < callbacks.size(); i++) {
                    IFCMControlCallback ifcmControlCallback = callbacks.get(i);
                    MainHandler.getInstance().post(() -> {
                        try{
                            ifcmControlCallback.onSetTagSuccess(tag);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    public void onSetTagError(String tag, Exception e){
        service.execute(() -> {
            if ((callbacks != null) && (callbacks.size() > 0)) {
                for (int i = 0; i < callbacks.size(); i++) {
                    IFCMControlCallback ifcmControlCallback = callbacks.get(i);
                    MainHandler.getInstance().post(() -> {
                        try{
                            ifcmControlCallback.onSetTagError(tag, e);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    });
                }
            }
        });
    }

}
