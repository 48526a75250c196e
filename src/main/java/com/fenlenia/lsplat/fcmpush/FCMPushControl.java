/*
 * Adapts the shared push-control interface to FCM by forwarding each call to the FCMClient
 * instance obtained with the application context held in CommonDataManager. No method keeps state
 * of its own, and each one looks the client up again through getInstance, so the context must be
 * stored in CommonDataManager before any call. The query methods return nothing, so their results
 * reach callers only through whatever FCMClient reports elsewhere. The do-not-disturb switch is
 * the one call that skips FCMClient.
 */
package com.fenlenia.lsplat.fcmpush;

import com.fenlenia.lsplat.basepush.interfaces.IPushControl;
import com.fenlenia.lsplat.basepush.utils.CommonDataManager;

public class FCMPushControl implements IPushControl {

    @Override
    public void init(boolean isShowLog) {
        FCMClient.getInstance(CommonDataManager.getInstance().getAppContext()).init(isShowLog);
    }

    @Override
    public void startPush() {
        FCMClient.getInstance(CommonDataManager.getInstance().getAppContext()).startPush();
    }

    @Override
    public void stopPush() {
        FCMClient.getInstance(CommonDataManager.getInstance().getAppContext()).stopPush();
    }

    @Override
    public void getRegId() {
        // The token is not returned here; any new value surfaces only through FCMClient's own
        // reporting.
        FCMClient.getInstance(CommonDataManager.getInstance().getAppContext()).refreshToken(null);
    }

    @Override
    public void queryConnectStatus() {
        FCMClient.getInstance(CommonDataManager.getInstance().getAppContext()).queryConnectStatus();
    }

    @Override
    public void setTag(String tag) {
        FCMClient.getInstance(CommonDataManager.getInstance().getAppContext()).setTag(tag);
    }

    @Override
    public void removeTag(String tag) {
        FCMClient.getInstance(CommonDataManager.getInstance().getAppContext()).removeTag(tag);
    }

    @Override
    public void queryCurrTag() {
        // The value from getCurrTag is discarded.
        FCMClient.getInstance(CommonDataManager.getInstance().getAppContext()).getCurrTag();
    }

    @Override
    public void queryTagStatus(String tag) {
        FCMClient.getInstance(CommonDataManager.getInstance().getAppContext()).checkTagStatus(tag);
    }

    @Override
    public boolean isSupportServer() {
        boolean isSupport = FCMClient.getInstance(CommonDataManager.getInstance().getAppContext()).checkPlayService();
        // The network is checked only when Play services pass, so a device without them reports
        // false without any network check.
        if (isSupport) {
            isSupport = FCMClient.getInstance(CommonDataManager.getInstance().getAppContext()).checkNetwork();
        }
        return isSupport;
    }

    @Override
    public void disturbServer(boolean isDisturb) {
        FCMPushLogger.getInstance().e("设置免打扰 " + (isDisturb ? "开启免打扰" : "关闭免打扰"));
        // Only the flag is saved; FCMClient is not told, so code that honours it must read it from
        // CommonDataManager.
        CommonDataManager.getInstance().setDisturb(isDisturb);
    }

}
