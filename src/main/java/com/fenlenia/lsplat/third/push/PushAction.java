/*
 * Connects the app to the push client: one instance registers as control, notification and server
 * callback with the three push callback managers, and a static flag keeps that registration to one
 * per process until release. An on/off switch for push is kept in StringCache and reads as open
 * while nothing has been stored. Start, stop and status checks go to the ThirdFullPushClient
 * singleton, which answers through the callbacks. Most callbacks only log; connection and
 * current-tag callbacks post Results for commands 2006, 2008 and 2009 on EventBus, and a
 * notification click opens an activity by its action name.
 */
package com.fenlenia.lsplat.third.push;

import android.content.Intent;

import com.common.apptools.log.KLog;
import com.fenlenia.lsplat.basepush.PushControlCallbackManager;
import com.fenlenia.lsplat.basepush.PushNotificationCallbackManager;
import com.fenlenia.lsplat.basepush.PushServerCallbackManager;
import com.fenlenia.lsplat.basepush.ThirdPushType;
import com.fenlenia.lsplat.basepush.bean.PushReceiverDataBean;
import com.fenlenia.lsplat.basepush.interfaces.IPushControlCallback;
import com.fenlenia.lsplat.basepush.interfaces.IPushNotifyCallback;
import com.fenlenia.lsplat.basepush.interfaces.IPushServerCallback;
import com.fenlenia.lsplat.thirdpush.ThirdFullPushClient;
import com.fenlenia.lsplat.thirdpush.ThirdPushPriorityManager;
import com.longse.lsapc.lsacore.BitdogInterface;
import com.longse.lsapc.lsacore.mode.Result;
import com.longse.lsapc.lsacore.sapi.sharedPreferences.StringCache;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as all three push callback types at once, so a single registration in init covers control,
 * notification and server events.
 */
public class PushAction implements IPushControlCallback, IPushNotifyCallback, IPushServerCallback {

    /**
     * Static, so init registers the callbacks only once per process, however many instances are
     * created, until release.
     */
    private static volatile boolean isInit = false;
    private static final String TAG = PushAction.class.getSimpleName();
    public static volatile boolean isRunning = false;
    /**
     * Key under which onCheckCurrTagSuccess stores the most recent tag string.
     */
    public static final String SAVE_TAG = "fcm_topic_key";

    /**
     * Holds either OPEN or CLOSE, written only by openClose.
     */
    private static final String JPUSH_STATUS_KEY = "JPush_status_key_v";
    private static final String OPEN = "open_status";
    private static final String CLOSE = "close_status";


    public void init(){
        if (isInit){
            return;
        }
        KLog.getInstance().e("推送动作初始化").tag(TAG).print();
        // The flag is raised before the three registrations, so a second call returns early even
        // while registration is still under way.
        isInit = true;
        //注册推送
        PushControlCallbackManager.getInstance().registerCallback(this);
        //注册通知栏显示推送消息的回调
        PushNotificationCallbackManager.getInstance().registerCallback(this);
        //注册服务器到设备的回调
        PushServerCallbackManager.getInstance().registerCallback(this);
    }

    /**
     * Only records the wanted state; starting or stopping push is left to startJPush and
     * stopJPush.
     */
    public static void openClose(boolean isopen){
        if (isopen){
            StringCache.getInstance().addCache(JPUSH_STATUS_KEY, OPEN);
        }else{
            StringCache.getInstance().addCache(JPUSH_STATUS_KEY, CLOSE);
        }
    }

    /**
     * A missing key reads as OPEN, so push counts as open until openClose(false) has run.
     */
    public static boolean isOpen(){
        return OPEN.equals(StringCache.getInstance().queryCache(JPUSH_STATUS_KEY, OPEN));
    }
    /**
     * Uses the same OPEN default, so with nothing stored isClose is false and isOpen is true.
     */
    public static boolean isClose(){
        return CLOSE.equals(StringCache.getInstance().queryCache(JPUSH_STATUS_KEY, OPEN));
    }

    public void checkJpushTag() {
        showToast("开始检查状态");
        ThirdFullPushClient.getInstance().queryConnectStatusPriortyMode();
    }

    /**
     * The data string is passed unchanged to the client's start call.
     */
    public void startJPush(String data){
        showToast("开始推送 "+ data);
        ThirdFullPushClient.getInstance().startAllSuppurtPush(data);
    }

    public void stopJPush(){
        showToast("停止推送");
        ThirdFullPushClient.getInstance().stopAllSuppurtPush();

    }
    private void showToast(String data){
    }

    /**
     * @param type  1: 极光推送  0:Firebase推送
     * @param data
     */
    @Override
    public void onReceiverRegistrationId(int type, String data) {
        KLog.getInstance().e("onReceiverRegistrationId: " + getTypeName(type) + " " + data).tag(TAG).print();
    }

    /**
     * 连接推送服务后回调
     * @param type
     * @param isConnect
     */
    @Override
    public void onConnectStatusResult(int type, boolean isConnect) {
        KLog.getInstance().e("onConnectStatusResult: " + getTypeName(type) + " " + isConnect).tag(TAG).print();
        // Only the highest-priority push type drives events; a connection change of any other type
        // is only logged.
        if (type == ThirdPushPriorityManager.getInstance().getMaxPriorityType()) {
            if (!isConnect) {
                //发送event通知网络异常
                EventBus.getDefault().post(Result.getFastResult(10001, 2006));
                // Losing the connection fails both the status check (2006) and the stop command
                // (2009) with code 10001.
                EventBus.getDefault().post(Result.getFastResult(10001, 2009));
            } else {
                // Once connected, the current tag is queried before success for the start command
                // 2008 is posted.
                ThirdFullPushClient.getInstance().queryCurrTagPriortyMode();
                //启动推送成功event
                EventBus.getDefault().post(Result.getFastResult(0, 2008));

            }
        }
    }

    /**
     * 设置设备别名Success
     * @param type
     * @param data
     */
    @Override
    public void onSetTagSuccess(int type, String data) {
        KLog.getInstance().e("onSetTagSuccess: " + getTypeName(type) + " " + data).tag(TAG).print();
        showToast(getTypeName(type) + "设置tag成功：" + data);
    }

    /**
     * 设置设备别名Error
     * @param type
     * @param data
     */
    @Override
    public void onSetTagError(int type, String data, Exception e) {
        KLog.getInstance().e("onSetTagError: " + getTypeName(type) + " " + data + "\n" + (e != null ? e.getMessage() : null)).tag(TAG).print();
        showToast(getTypeName(type) + "设置tag异常：" + data + " - " + (e != null ? e.getMessage() : null));
    }

    @Override
    public void onRemoveTagSuccess(int type, String data) {
        KLog.getInstance().e("onRemoveTagSuccess: " + getTypeName(type) + " " + data).tag(TAG).print();
    }

    @Override
    public void onRemoveTagError(int type, String data, Exception e) {
        KLog.getInstance().e("onRemoveTagError: " + getTypeName(type) + " " + data + "\n" + (e != null ? e.getMessage() : null)).tag(TAG).print();
    }

    @Override
    public void onCheckTagStatus(int type, String data, boolean isOK) {
        KLog.getInstance().e("onCheckTagStatus: " + getTypeName(type) + " " + data + " " + isOK).tag(TAG).print();
    }

    @Override
    public void onCheckCurrTagSuccess(int type, String data) {
        KLog.getInstance().e("onCheckCurrTagSuccess: " + getTypeName(type) + " " + data).tag(TAG).print();
        showToast(getTypeName(type) + "查询成功" + data);
        // The new tag overwrites the stored one before code 0 is posted for 2006.
        StringCache.getInstance().addCache(SAVE_TAG, data);
        //发送检查jpush标识的event
        EventBus.getDefault().post(Result.getFastResult(0, 2006));

    }

    @Override
    public void onCheckCurrTagError(int type, String data, Exception e) {
        KLog.getInstance().e("onCheckCurrTagError: " + getTypeName(type) + " " + data + "\n" + (e != null ? e.getMessage() : null)).tag(TAG).print();
        showToast(getTypeName(type) + "查询异常" + data + "  " + (e != null ? e.getMessage() : null));
        //发送检查jpush标识的event
        EventBus.getDefault().post(Result.getFastResult(10001, 2006));
    }

    @Override
    public void onReceiverMessage(int type, int notificationId, String title, String content, String priority, String customerJson, Map<String, Object> data) {
        KLog.getInstance().e("onReceiverMessage: " +  getTypeName(type) + "\n" + title + "\n" + content + "\n" + customerJson + "\n" + data.toString()).tag(TAG).print();
    }



    @Override
    public void onReceiverError(int type, Exception e) {
        KLog.getInstance().e("onReceiverError: " +  getTypeName(type) + "\n" + e.getMessage()).tag(TAG).print();
    }

    /**
     * 自己去实现跳转页面规则所需的逻辑，通知栏点击事件
     * @param type
     * @param bean
     */
    @Override
    public void onClickNotify(int type, PushReceiverDataBean bean) {
        KLog.getInstance().e("onClickNotify: " + getTypeName(type) + "\n" + bean).tag(TAG).print();
        // Builds an implicit intent from the package name plus .EventDetailActivity, so whatever
        // activity declares that action receives it.
        Intent intent = new Intent(BitdogInterface.getInstance().getApplicationContext().getPackageName() + ".EventDetailActivity");
        // NEW_TASK is needed because the start uses the application context; CLEAR_TOP removes any
        // activities above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bean != null && bean.getData() != null) {
            Map<String, Object> data = bean.getData();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                // Every value is turned into a string with toString, so the target reads all push
                // fields as string extras.
                intent.putExtra(entry.getKey(), entry.getValue().toString());
            }
        }
        //表示从MOB中跳转到APP的 EventDetailActivity中
        //根据这个参数去区分如果是MOB推送发过来的时候，跳转到EventDetailActivity的时候不需要进行: 登录、拉取Event列表
        //如果是从EventListActivity中点击进入到EventDetailActivity则需要，登录、拉取Event列表
        intent.putExtra("bt_from_mob_push", "bt_from_mp");
        //跳转到EventDetailActivity中
        BitdogInterface.getInstance().getApplicationContext().startActivity(intent);
    }

    /**
     * 极光认为用户没有使用极光推送，库却依赖了
     *
     * @param message
     */
    @Override
    public void onPushServerNotFound(int type, String message) {
        KLog.getInstance().e("onPushServerNotFound: " +  getTypeName(type) + "\n" + message).tag(TAG).print();
    }

    @Override
    public void onCannotConnectPushServer(int type) {
        KLog.getInstance().e("onCannotConnectPushServer: " +  getTypeName(type)).tag(TAG).print();
    }

     /**
      * release() resets isInit, so calling init() afterwards registers the callbacks again.
      */
     public void release(){
        //不再使用的时候进行反注册，防止产生回调泄露
        PushControlCallbackManager.getInstance().unregisterCallback(this);
        // Each unregister mirrors a register call in init, all on the same managers.
        PushNotificationCallbackManager.getInstance().unregisterCallback(this);
        PushServerCallbackManager.getInstance().unregisterCallback(this);
        isInit = false;
    }
    /**
     * Maps the JPush and FCM type constants to display labels for log lines; any other value gets
     * the unknown label.
     */
    public static String getTypeName(int type) {
        switch (type) {
            case ThirdPushType.PUSH_TYPE_JPUSH:
                return "极光推送";

            case ThirdPushType.PUSH_TYPE_FCM:
                return "FCM推送";

            default:
                return "未知推送";
        }
    }
}
