/*
 * Drives two push service types, FCM and JPush as named in ThirdPushType, through one lazily
 * created ThirdPushControl. Callers enable types with openFCMPush/openJPush and then call an init
 * method, which registers priorities for the enabled types only, sorts them, and then starts or
 * stops services. Three families of calls exist: priority mode acts on whichever type
 * ThirdPushPriorityManager ranks highest, single mode acts on a given type, and the all-type
 * methods loop over the enabled types. Callback results from the control drive tag handling: a
 * connect result sets or removes the stored tag, a set-tag success records it per type, and JPush
 * errors schedule retries on MainHandler. The stored tag and the per-type successTag map are
 * shared by all three families.
 */
package com.fenlenia.lsplat.third.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenlenia.lsplat.basepush.PushControlCallbackManager;
import com.fenlenia.lsplat.basepush.ThirdPushType;
import com.fenlenia.lsplat.basepush.interfaces.IPushControlCallback;
import com.fenlenia.lsplat.basepush.utils.CommonDataManager;
import com.fenlenia.lsplat.basepush.utils.MainHandler;
import com.fenlenia.lsplat.thirdpush.ThirdPushControl;
import com.fenlenia.lsplat.thirdpush.ThirdPushPriorityManager;
import com.fenlenia.lsplat.thirdpush.ThirdPushTypeManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 第三方推送调用类（推送类型：0 = FCM，1 = 极光）
 */
public class ThirdBVPushClient implements IPushControlCallback {

    /**
     * Used only as the Log tag in log().
     */
    private static final String TAG = ThirdBVPushClient.class.getSimpleName();
    /**
     * volatile is needed so the unlocked first check in getInstance never sees a partly
     * constructed instance.
     */
    private static volatile ThirdBVPushClient client;
    /**
     * Only checkControlIsNull creates this, so startOnlyFCMPush, startOnlyJPush and
     * startPushPriortyMode rely on an earlier call (an init method, for example) having run it.
     */
    private ThirdPushControl pushControl;
    /**
     * These flags only gate later calls: they decide which types init registers and which types
     * the all-type and stop loops touch.
     */
    private boolean useFCMPush = false;
    private boolean useJPush = false;

    /**
     * Passed to addTypePriority during init; which value ranks first is decided by
     * ThirdPushPriorityManager.sort. A change made through openJPush/openFCMPush applies only from
     * the next init call.
     */
    private int jpushPriority = 1;
    private int fcmPriority = 0;

    /**
     * These codes are matched with String.contains against the exception message in onSetTagError
     * and onCheckCurrTagError.
     */
    private final static String JPUSH_TIMEOUT_CODE = "6002";
    private final static String JPUSH_SETTAG_MAXCOUNT_CODE = "6011";
    private final static String JPUSH_REQUESTING_CODE = "6021";

    /**
     * One tag is held for both types; "" means none. The start methods replace it only with a
     * non-empty value, setTag and setTagPriortyMode overwrite it, and removeTagPriortyMode resets
     * it to "".
     */
    private String tag = "";

    /**
     * Last tag confirmed by onSetTagSuccess for each type.
     */
    private final HashMap<Integer, String> successTag = new HashMap<>();
    /**
     * Used in seconds and multiplied by 1000 for postDelayed; for example, the default 5 gives a
     * 5000 ms delay.
     */
    private int retrySetTagTime = 5;

    /**
     * Double-checked lazy singleton.
     */
    public static ThirdBVPushClient getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads from both constructing one.
        if (client == null) {
            synchronized (ThirdBVPushClient.class) {
                if (client == null) {
                    client = new ThirdBVPushClient();
                }
            }
        }
        return client;
    }

    /**
     * Only stores the context in the shared CommonDataManager; this class keeps no reference to
     * it.
     */
    public void setAppContext(Context context) {
        CommonDataManager.getInstance().setAppContext(context);
    }

    /**
     * @param retrySetTagTime 设置tag 重试的时间（秒）
     */
    public void setRetrySetTagTime(int retrySetTagTime) {
        this.retrySetTagTime = retrySetTagTime;
    }

    /**
     * 打开fcm推送
     *
     * @param priority 优先级
     */
    public void openFCMPush(int priority) {
        // Only records the choice; no service is started until an init or start method runs.
        useFCMPush = true;
        fcmPriority = priority;
    }

    /**
     * 关闭fcm推送
     */
    public void closeFCMPush() {
        // Does not stop a running service. Because stopAllSuppurtPush and stopPushPriortyMode
        // check this flag, a type closed before them is skipped.
        useFCMPush = false;
    }

    /**
     * 打开极光推送
     *
     * @param priority 优先级
     */
    public void openJPush(int priority) {
        useJPush = true;
        jpushPriority = priority;
    }

    /**
     * 关闭极光推送
     */
    public void closeJPush() {
        useJPush = false;
    }

    /**
     * Creation and callback registration happen together, so this object is registered once for
     * each control it creates.
     */
    private void checkControlIsNull() {
        if (this.pushControl == null) {
            this.pushControl = new ThirdPushControl();
            PushControlCallbackManager.getInstance().registerCallback(this);
        }
    }

    /**
     * 只打开FCM推送
     */
    public void startOnlyFCMPush(){
        log("开启FCM ");
        // The other type is stopped first so that only one service runs afterwards.
        pushControl.stopPush(ThirdPushType.PUSH_TYPE_JPUSH);
        pushControl.startPush(ThirdPushType.PUSH_TYPE_FCM);
    }
    /**
     * 只打开极光推送
     */
    public void startOnlyJPush(){
        log("开启极光 ");
        pushControl.stopPush(ThirdPushType.PUSH_TYPE_FCM);
        pushControl.startPush(ThirdPushType.PUSH_TYPE_JPUSH);
    }
    
    /**
     * JPush is registered without a support check; its support is checked later in
     * startPushPriortyMode. FCM is registered only when isSupportServer confirms it.
     */
    public void initPriortyMode(boolean startPush,String tag) {
        log("初始化");
        checkControlIsNull();
        //支持并且已经集成
        if (useJPush) {
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_JPUSH, jpushPriority);
            pushControl.init(ThirdPushType.PUSH_TYPE_JPUSH, false);
        }

        //支持并且已经集成
        if (useFCMPush && pushControl.isSupportServer(ThirdPushType.PUSH_TYPE_FCM)) {
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_FCM, fcmPriority);
            pushControl.init(ThirdPushType.PUSH_TYPE_FCM, false);
        }
        //排序
        ThirdPushPriorityManager.getInstance().sort();
        
        // When false, the priority stop path also removes the stored tag from the top type.
        if (startPush) {
            startPushPriortyMode(tag);
        } else {
            stopPushPriortyMode();
        }
    }

    //优先级打开服务
    public void startPushPriortyMode(String tag) {
        log("开启推送");
        // An empty argument keeps the previously stored tag.
        if (!TextUtils.isEmpty(tag)) {
            this.tag = tag;
        }
        // If the top type is unsupported, it is dropped from the priority list and the other type
        // starts, so later priority calls address that type. If the top type is neither of the
        // two, nothing is started.
        if(ThirdPushPriorityManager.getInstance().getMaxPriorityType() == ThirdPushType.PUSH_TYPE_JPUSH){
            if (pushControl.isSupportServer(ThirdPushType.PUSH_TYPE_JPUSH)) {
                startOnlyJPush();
            } else {
                ThirdPushPriorityManager.getInstance().removeTypePriority(ThirdPushType.PUSH_TYPE_JPUSH);
                startOnlyFCMPush();
            }
        }else if(ThirdPushPriorityManager.getInstance().getMaxPriorityType() == ThirdPushType.PUSH_TYPE_FCM){
            if (pushControl.isSupportServer(ThirdPushType.PUSH_TYPE_FCM)) {
                startOnlyFCMPush();
            } else {
                ThirdPushPriorityManager.getInstance().removeTypePriority(ThirdPushType.PUSH_TYPE_FCM);
                startOnlyJPush();
            }
        }
    }

    //优先级停止服务
    public void stopPushPriortyMode() {
        log("停止推送");
        checkControlIsNull();
        // The current tag is removed before stopping so the server no longer routes pushes to it;
        // this also clears tag and the type's successTag.
        removeTagPriortyMode(tag);
        // Both enabled types are stopped whatever their priority, although the tag was removed
        // only from the top type.
        if (useJPush) {
            pushControl.stopPush(ThirdPushType.PUSH_TYPE_JPUSH);
        }
        if (useFCMPush) {
            pushControl.stopPush(ThirdPushType.PUSH_TYPE_FCM);
        }
    }

    //优先级获取regid
    public void getRegIdPriortyMode() {
        checkControlIsNull();
        // The result arrives through onReceiverRegistrationId, which ignores it here.
        pushControl.getRegId(ThirdPushPriorityManager.getInstance().getMaxPriorityType());
    }

    //优先级設置tag
    public void setTagPriortyMode(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        log("设置tag" + tag);
        checkControlIsNull();
        this.tag = tag;
        // Unlike setTag(int, String), this does not check successTag, so a confirmed tag is sent
        // again.
        pushControl.setTag(ThirdPushPriorityManager.getInstance().getMaxPriorityType(), tag);
    }

    //优先级删除tag
    public void removeTagPriortyMode(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        log("移除tag " + tag);
        checkControlIsNull();
        // The successTag entry is cleared only for the current top type; an entry for the other
        // type stays.
        pushControl.removeTag(ThirdPushPriorityManager.getInstance().getMaxPriorityType(), tag);
        this.tag = "";
        this.successTag.remove(ThirdPushPriorityManager.getInstance().getMaxPriorityType());
    }

    //优先级查看tag状态
    public void checkTagStatusPriortyMode(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        checkControlIsNull();
        // The answer arrives in onCheckTagStatus, which does nothing here.
        pushControl.queryTagStatus(ThirdPushPriorityManager.getInstance().getMaxPriorityType(), tag);
    }

    //优先级查看当前tag
    public void queryCurrTagPriortyMode() {
        checkControlIsNull();
        pushControl.queryCurrTag(ThirdPushPriorityManager.getInstance().getMaxPriorityType());
    }

    //优先级查看连接状态
    public void queryConnectStatusPriortyMode() {
        checkControlIsNull();
        pushControl.queryConnectStatus(ThirdPushPriorityManager.getInstance().getMaxPriorityType());
    }


    //單個打開服务
    public void startPush(int pushType, String tag) {
        // The tag is stored but not sent here; it is applied from onConnectStatusResult once a
        // connection is reported.
        log("开启服务 " + pushType + " " + tag);
        if (!TextUtils.isEmpty(tag)) {
            log("开启服务tag不为空 " + pushType + " " + tag);
            this.tag = tag;
        }
        checkControlIsNull();
        if (pushType == ThirdPushType.PUSH_TYPE_JPUSH) {
            pushControl.startPush(ThirdPushType.PUSH_TYPE_JPUSH);
        } else if (pushType == ThirdPushType.PUSH_TYPE_FCM) {
            pushControl.startPush(ThirdPushType.PUSH_TYPE_FCM);
        }
    }

    //單個停止服务
    public void stopPush(int pushType) {
        checkControlIsNull();
        log("停止服务 "+ pushType );
        //关闭之前 需要tag移除
        removeTag(pushType, tag);
        if (pushType == ThirdPushType.PUSH_TYPE_JPUSH) {
            pushControl.stopPush(ThirdPushType.PUSH_TYPE_JPUSH);
        } else if (pushType == ThirdPushType.PUSH_TYPE_FCM) {
            pushControl.stopPush(ThirdPushType.PUSH_TYPE_FCM);
        }
    }

    //單個初始化服务
    public void initByType(int pushType, boolean startPush,String tag) {
        checkControlIsNull();
        //支持并且已经集成
        if (useJPush && pushType == ThirdPushType.PUSH_TYPE_JPUSH) {
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_JPUSH, jpushPriority);
            pushControl.init(ThirdPushType.PUSH_TYPE_JPUSH, false);
        }

        //支持并且已经集成
        if (useFCMPush && pushType == ThirdPushType.PUSH_TYPE_FCM) {
            if (pushControl.isSupportServer(ThirdPushType.PUSH_TYPE_FCM)) {
                ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_FCM, fcmPriority);
                pushControl.init(ThirdPushType.PUSH_TYPE_FCM, false);
            }
        }
        //排序
        ThirdPushPriorityManager.getInstance().sort();
        // The stop branch also removes the stored tag from this type through stopPush.
        if (startPush) {
            startPush(pushType, tag);
        } else {
            stopPush(pushType);
        }
    }

    //單個獲取regid
    public void getRegId(int pushType) {
        // No support or enable check is made here; getAllSupportRegId applies the enable flags.
        checkControlIsNull();
        pushControl.getRegId(pushType);
    }

    //單個設置tag
    public void setTag(int pushType, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // successTag is only set by onSetTagSuccess and cleared by removeTag, so the same tag is
        // not sent twice to a type after it has been confirmed; a different tag always goes through.
        if (tag.equals(successTag.get(pushType))) {
            // For example, after onSetTagSuccess(FCM, "a"), calling setTag(FCM, "a") stops here,
            // while setTag(JPush, "a") still proceeds.
            log((pushType == ThirdPushType.PUSH_TYPE_FCM ? "FCM  " : "极光  ") + "tag已经设置 tag = " + tag);
            return;
        }
        log("设置tag " + (pushType == ThirdPushType.PUSH_TYPE_FCM ? "FCM  " : "极光  ") + tag);
        checkControlIsNull();
        // Stored before the request, so a retry or a reconnect uses the latest requested tag even
        // if this one fails.
        this.tag = tag;
        pushControl.setTag(pushType, tag);
    }

    //單個刪除tag
    public void removeTag(int pushType, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        log("移除tag " + (pushType == ThirdPushType.PUSH_TYPE_FCM ? "FCM  " : "极光  ") + tag);
        checkControlIsNull();
        pushControl.removeTag(pushType, tag);
        // Clearing successTag allows the same tag to be set again later; the stored tag stays for
        // the other type and for a reconnect.
        this.successTag.remove(pushType);
    }

    //單個查看tag状态
    public void checkTagStatus(int pushType, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        checkControlIsNull();
        pushControl.queryTagStatus(pushType, tag);
    }

    //單個查看當前tag
    public void queryCurrTag(int pushType) {
        checkControlIsNull();
        pushControl.queryCurrTag(pushType);
    }

    //單個查看連接狀態
    public void queryConnectStatus(int pushType) {
        checkControlIsNull();
        pushControl.queryConnectStatus(pushType);
    }

    //所有初始化服务
    public void initAllSupperType(boolean startPush,String tag) {
        // Same registration as initPriortyMode, but starting or stopping then covers every enabled
        // type, not just the top one.
        checkControlIsNull();
        //支持并且已经集成
        if (useJPush) {
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_JPUSH, jpushPriority);
            pushControl.init(ThirdPushType.PUSH_TYPE_JPUSH, false);
        }

        //支持并且已经集成
        if (useFCMPush && pushControl.isSupportServer(ThirdPushType.PUSH_TYPE_FCM)) {
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_FCM, fcmPriority);
            pushControl.init(ThirdPushType.PUSH_TYPE_FCM, false);
        }
        //排序
        ThirdPushPriorityManager.getInstance().sort();
        if(startPush){
            startAllSuppurtPush(tag);
        }else {
            stopAllSuppurtPush();
        }
    }

    // 获取所有支持的regid
    public void getAllSupportRegId() {
        if (useJPush) {
            getRegId(ThirdPushType.PUSH_TYPE_JPUSH);
        }
        if (useFCMPush) {
            getRegId(ThirdPushType.PUSH_TYPE_FCM);
        }
    }

    // 开启所有服务
    public void startAllSuppurtPush(String tag) {
        log("开启推送startAllSuppurtPush "+ tag);
        if (!TextUtils.isEmpty(tag)) {
            // startPush below gets the raw argument; when it is empty, startPush leaves this.tag
            // as stored here.
            this.tag = tag;
        }
        if (useJPush) {
            startPush(ThirdPushType.PUSH_TYPE_JPUSH,tag);
        }
        if (useFCMPush) {
            startPush(ThirdPushType.PUSH_TYPE_FCM,tag);
        }
    }

    // 关闭所有服务
    public void  stopAllSuppurtPush() {
        // Each stopPush first removes this.tag from that type, so both types lose the tag before
        // they stop.
        if (useJPush) {
            stopPush(ThirdPushType.PUSH_TYPE_JPUSH);
        }
        if (useFCMPush) {
            stopPush(ThirdPushType.PUSH_TYPE_FCM);
        }
    }

    //查看连接状态
    public void queryAllSuppurtConnectStatus() {
        if (useJPush) {
            queryConnectStatus(ThirdPushType.PUSH_TYPE_JPUSH);
        }
        if (useFCMPush) {
            queryConnectStatus(ThirdPushType.PUSH_TYPE_FCM);
        }
    }

    //查看当前的tag
    public void queryAllSuppurtCurrTag() {
        if (useJPush) {
            queryCurrTag(ThirdPushType.PUSH_TYPE_JPUSH);
        }
        if (useFCMPush) {
            queryCurrTag(ThirdPushType.PUSH_TYPE_FCM);
        }
    }

    //设置tag
    public void setAllSuppurtTag(String tag) {
        // Each type is checked against its own successTag entry, so one type can be skipped while
        // the other sends.
        if (useJPush) {
            setTag(ThirdPushType.PUSH_TYPE_JPUSH, tag);
        }
        if (useFCMPush) {
            setTag(ThirdPushType.PUSH_TYPE_FCM, tag);
        }
    }

    //移除tag
    public void removeAllSuppurtTag(String tag) {
        if (useJPush) {
            removeTag(ThirdPushType.PUSH_TYPE_JPUSH, tag);
        }
        if (useFCMPush) {
            removeTag(ThirdPushType.PUSH_TYPE_FCM, tag);
        }
    }

    //查看tag
    public void checkAllSuppurtTagStatus(String tag) {
        if (useJPush) {
            checkTagStatus(ThirdPushType.PUSH_TYPE_JPUSH, tag);
        }
        if (useFCMPush) {
            checkTagStatus(ThirdPushType.PUSH_TYPE_FCM, tag);
        }
    }

    @Override
    public void onReceiverRegistrationId(int pushType, String regId) {
    }

    @Override
    public void onConnectStatusResult(int pushType, boolean connectStatus) {
        log(successTag.get(pushType) + "状态：" + connectStatus + " " + (pushType == ThirdPushType.PUSH_TYPE_FCM ? "FCM  " : "极光  ") + "tag = " + tag);
        // On connect, the stored tag is set again (skipped if already confirmed for this type). On
        // disconnect, it is removed, which clears successTag, so the next connect sends it again.
        // Example: tag "a" confirmed, then a disconnect, then a connect sends "a" once more.
        if (connectStatus) {
            setTag(pushType, tag);
        } else {
            removeTag(pushType, tag);
        }
    }

    @Override
    public void onSetTagSuccess(int pushType, String tag) {
        log("设置tag成功:" + (pushType == ThirdPushType.PUSH_TYPE_FCM ? "FCM  " : "极光  "));
        // Records the tag reported by the callback, not this.tag, so the duplicate check compares
        // against what the service confirmed.
        successTag.put(pushType, tag);
    }

    @Override
    public void onSetTagError(int pushType, String tag, Exception e) {
        log("设置tag异常: " + tag + "  " + (pushType == ThirdPushType.PUSH_TYPE_FCM ? "FCM  " : "极光  ") + (e != null ? e.getMessage() : null));
        if(pushType == ThirdPushType.PUSH_TYPE_JPUSH && e != null && e.getMessage() != null){
            // Only type 1 errors with an exception and a message are retried; the message is
            // searched for the three codes declared above. FCM failures are logged and dropped.
            if(e.getMessage().contains(JPUSH_TIMEOUT_CODE)){
                // The message checks run in order (timeout, requesting, max count) and the first
                // match wins. The timeout case retries at once, and the retry goes through the
                // same successTag check.
                setTag(pushType, tag);
            }else if(e.getMessage().contains(JPUSH_REQUESTING_CODE)){
                // The retry waits retrySetTagTime seconds on MainHandler; with the default 5, the
                // delay is 5000 ms.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTag(pushType, tag);
                    }
                }, retrySetTagTime * 1000);
            }else if(e.getMessage().contains(JPUSH_SETTAG_MAXCOUNT_CODE)){
                // A fixed delay of 1000 * 20 = 20000 ms is used here, independent of
                // retrySetTagTime.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTag(pushType, tag);
                    }
                }, 1000 * 20);
            }
        }
    }

    @Override
    public void onRemoveTagSuccess(int pushType, String tag) {

    }

    @Override
    public void onRemoveTagError(int pushType, String tag, Exception e) {

    }

    @Override
    public void onCheckTagStatus(int pushType, String tag, boolean isSetting) {

    }

    @Override
    public void onCheckCurrTagSuccess(int pushType, String tag) {

    }

    @Override
    public void onCheckCurrTagError(int pushType, String tag, Exception e) {
        // Uses the same retry scheme as onSetTagError but has no max-count branch; errors for the
        // other type, or without a message, are dropped.
        if(pushType == ThirdPushType.PUSH_TYPE_JPUSH && e != null && e.getMessage() != null){
            if(e.getMessage().contains(JPUSH_TIMEOUT_CODE)){
                queryCurrTag(pushType);
            }else if(e.getMessage().contains(JPUSH_REQUESTING_CODE)){
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryCurrTag(pushType);
                    }
                }, retrySetTagTime * 1000);
            }
        }
    }

    /**
     * pushControl is kept, so checkControlIsNull will not register this object again after this
     * call.
     */
    public void removeControlCallback() {
        PushControlCallbackManager.getInstance().unregisterCallback(this);
    }

    /**
     * Records the key list and class name for pushType in two shared managers; this does not
     * affect the enable flags or priorities here.
     */
    public void addNewPushInitData(int pushType, ArrayList<String> appKeyKeys, String className) {
        CommonDataManager.getInstance().addNewPushInitData(pushType, appKeyKeys);
        ThirdPushTypeManager.getInstance().addClassName(pushType, className);
    }

    private void log(String txt) {
        // Every message is logged at error level, whatever its nature.
        Log.e(TAG, txt);
    }
}
