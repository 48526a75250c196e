/*
 * Resolves the IPushControl implementation for a push type by loading a fixed class name through
 * reflection and calling its no-argument constructor. It caches one instance per type, so later
 * calls reuse it. A missing class logs the error and shows a toast through MainHandler. Any other
 * failure only logs and leaves the cache null, so the next call tries again. The method then
 * returns null, as it does for any type other than FCM and JPUSH.
 */
package com.fenlenia.lsplat.thirdpush;

import android.widget.Toast;

import com.fenlenia.lsplat.basepush.AbsPushControl;
import com.fenlenia.lsplat.basepush.ThirdPushType;
import com.fenlenia.lsplat.basepush.interfaces.IPushControl;
import com.fenlenia.lsplat.basepush.utils.CommonDataManager;
import com.fenlenia.lsplat.basepush.utils.MainHandler;

public class PushControl extends AbsPushControl {
    private static final String  JPUSH_CLASS_NAME = "com.fenlenia.lsplat.jpush.JPushControl";
    private static final String FCMPUSH_CLASS_NAME = "com.fenlenia.lsplat.fcmpush.FCMPushControl";
    public static final String TPNS_CLASS_NAME = "com.fenlenia.lsplat.tpnspush.TPNSPushControl";

    private IPushControl mJPushControl;
    private IPushControl mFCMPushControl;
    @Override
    protected IPushControl getPushControlByType(int type) {
        switch (type) {
            case ThirdPushType.PUSH_TYPE_FCM:
                if (mFCMPushControl == null) {
                    try {
                        // A ClassCastException when the loaded class does not implement
                        // IPushControl, or any exception its constructor throws through
                        // Class.newInstance, lands in the generic catch below.
                        mFCMPushControl = (IPushControl) getInstance(Class.forName(FCMPUSH_CLASS_NAME));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        showToast("请开启FCM推送服务开关");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return mFCMPushControl;
            case ThirdPushType.PUSH_TYPE_JPUSH:
                if (mJPushControl == null) {
                    try {
                        mJPushControl = (IPushControl) getInstance(Class.forName(JPUSH_CLASS_NAME));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        showToast("请开启极光服务开关");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return mJPushControl;
        }

        return null;
    }

    private void showToast(final String msg) {
        // Without an app context no Toast can be built, so the message is dropped.
        if (CommonDataManager.getInstance().getAppContext() == null) {
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CommonDataManager.getInstance().getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns null on access or instantiation failure, which leaves the caller's cache field
     * empty.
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
