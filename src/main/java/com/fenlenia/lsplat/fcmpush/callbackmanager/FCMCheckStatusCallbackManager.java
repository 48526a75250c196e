/*
 * Fans out the result of an FCM status check to every registered IFCMCheckStatusCallback. Each
 * notify method hands a task to the inherited service. That task walks the inherited callbacks
 * list and posts one runnable per listener through MainHandler, so the caller returns before any
 * listener runs. Each listener is called inside its own try block, so an exception from one is
 * printed and the rest are still notified. The instance comes from getInstance, a double-checked
 * lazy singleton.
 */
package com.fenlenia.lsplat.fcmpush.callbackmanager;

import com.fenlenia.lsplat.basepush.AbsCallbackManager;
import com.fenlenia.lsplat.basepush.utils.MainHandler;
import com.fenlenia.lsplat.fcmpush.interfaces.IFCMCheckStatusCallback;

public class FCMCheckStatusCallbackManager extends AbsCallbackManager<IFCMCheckStatusCallback> {

    private static final String TAG = FCMCheckStatusCallbackManager.class.getSimpleName();

    private static volatile FCMCheckStatusCallbackManager manager;

    public static FCMCheckStatusCallbackManager getInstance(){
        if(manager == null){
            synchronized (FCMCheckStatusCallbackManager.class){
                if(manager == null){
                    manager = new FCMCheckStatusCallbackManager();
                }
            }
        }
        return manager;
    }

    public void onCheckFCMStatusSuccess(String status){
        service.execute(() -> {
            if(callbacks != null && callbacks.size() > 0){
                // The size is re-read on every pass. Each listener is copied into a local before
                // posting, so the posted task keeps that instance even if the list changes
                // afterwards.
                for (int i = 0; i < callbacks.size(); i++) {
                    IFCMCheckStatusCallback ifcmCheckStatusCallback = callbacks.get(i);
                    MainHandler.getInstance().post(() -> {
                        try{
                            ifcmCheckStatusCallback.onCheckFCMStatusSuccess(status);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    public void onCheckFCMStatusError(String status, Exception e){
        service.execute(() -> {
            if(callbacks != null && callbacks.size() > 0){
                for (int i = 0; i < callbacks.size(); i++) {
                    IFCMCheckStatusCallback ifcmCheckStatusCallback = callbacks.get(i);
                    MainHandler.getInstance().post(() -> {
                        try{
                            ifcmCheckStatusCallback.onCheckFCMStatusError(status, e);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    });
                }
            }
        });
    }

}
