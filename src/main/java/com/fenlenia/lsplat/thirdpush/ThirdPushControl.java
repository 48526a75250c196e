/*
 * Resolves a push-type number to an IPushControl for the AbsPushControl base. It first looks in
 * the shared cache in ThirdPushTypeManager; on a miss or a cached null, it instantiates the class
 * name registered for that type by reflection and caches the result.
 */
package com.fenlenia.lsplat.thirdpush;

import android.widget.Toast;

import com.fenlenia.lsplat.basepush.AbsPushControl;
import com.fenlenia.lsplat.basepush.PushServerCallbackManager;
import com.fenlenia.lsplat.basepush.interfaces.IPushControl;
import com.fenlenia.lsplat.basepush.utils.CommonDataManager;
import com.fenlenia.lsplat.basepush.utils.MainHandler;

public class ThirdPushControl extends AbsPushControl {

    @Override
    protected IPushControl getPushControlByType(int type) {
        if(ThirdPushTypeManager.getInstance().getControlMap().containsKey(type)){
            IPushControl pushControl = ThirdPushTypeManager.getInstance().getControlMap().get(type);
            if(pushControl==null){
                pushControl = createPushControl(type);
            }
            return pushControl;
        }
        return createPushControl(type);
    }


    /**
     * Returns null on failure. A missing class is reported to PushServerCallbackManager with the
     * type and name, and any other exception is only printed. A null from getInstance is still
     * cached, so the next lookup tries again.
     */
    private IPushControl createPushControl(int type){
        IPushControl pushControl = null;
        String className = "";
        try {
            className = ThirdPushTypeManager.getInstance().getClassNameByType(type);
            pushControl = (IPushControl) getInstance(Class.forName(className));
            ThirdPushTypeManager.getInstance().getControlMap().put(type,pushControl);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            PushServerCallbackManager.getInstance().onPushServerNotFound(type,className);
        } catch (Exception e){
            e.printStackTrace();
        }
        return pushControl;

    }







    /**
     * Does nothing without an app context; the Runnable reads the context again when it runs.
     */
    private void showToast(final String str) {
        if (CommonDataManager.getInstance().getAppContext() == null) return;
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CommonDataManager.getInstance().getAppContext(), str, Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Needs an accessible no-argument constructor; access or instantiation errors are printed and
     * give null.
     */
    private Object getInstance(Class<?> cls) {
        try {
            return cls.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

}
