/*
 * Dispatches push-service commands to an IPushControl chosen for each call by an int push type,
 * with the subclass supplying the lookup through getPushControlByType. Every public method except
 * release first resolves the control for the given type, stores it in the shared pushControl
 * field, and then forwards the call. When the lookup yields null, the call does nothing and
 * isSupportServer returns false.
 */
package com.fenlenia.lsplat.basepush;

import com.fenlenia.lsplat.basepush.interfaces.IPushControl;

public abstract class AbsPushControl {

    /**
     * Holds whichever control the most recent call resolved; since each method overwrites it, the
     * value set by init is not reused by later calls.
     */
    private IPushControl pushControl;

    /**
     * Only clears the reference; the next method call resolves and stores a control again.
     */
    public void release() {
        pushControl = null;
    }

    public void init(int pushType, boolean isDebug) {
        pushControl = getPushControlByType(pushType);
        if (pushControl != null) {
            pushControl.init(isDebug);
        }
    }

    /**
     * Returns false both when the type maps to no control and when the control reports no server
     * support.
     */
    public boolean isSupportServer(int pushType) {
        pushControl = getPushControlByType(pushType);
        if (pushControl != null) {
            return pushControl.isSupportServer();
        }
        return false;
    }

    public void startPush(int pushType) {
        pushControl = getPushControlByType(pushType);
        if (pushControl != null) {
            pushControl.startPush();
        }
    }

    public void stopPush(int pushType) {
        pushControl = getPushControlByType(pushType);
        if (pushControl != null) {
            pushControl.stopPush();
        }
    }

    public void getRegId(int pushType) {
        pushControl = getPushControlByType(pushType);
        if (pushControl != null) {
            pushControl.getRegId();
        }
    }

    public void queryConnectStatus(int pushType) {
        pushControl = getPushControlByType(pushType);
        if (pushControl != null) {
            pushControl.queryConnectStatus();
        }
    }

    public void setTag(int pushType, String tag) {
        pushControl = getPushControlByType(pushType);
        if (pushControl != null) {
            pushControl.setTag(tag);
        }
    }

    public void removeTag(int pushType, String tag) {
        pushControl = getPushControlByType(pushType);
        if (pushControl != null) {
            pushControl.removeTag(tag);
        }
    }

    public void queryTagStatus(int pushType, String tag) {
        pushControl = getPushControlByType(pushType);
        if (pushControl != null) {
            pushControl.queryTagStatus(tag);
        }
    }

    public void queryCurrTag(int pushType) {
        pushControl = getPushControlByType(pushType);
        if (pushControl != null) {
            pushControl.queryCurrTag();
        }
    }

    public void disturbServer(int pushType, boolean isDisturb) {
        pushControl = getPushControlByType(pushType);
        if (pushControl != null) {
            pushControl.disturbServer(isDisturb);
        }
    }

    protected abstract IPushControl getPushControlByType(int pushType);

}
