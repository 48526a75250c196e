/*
 * Provides one process-wide facade that turns app requests into calls on a ThirdPushControl for
 * the JPUSH, FCM and TPNS types, and also receives their results as the registered
 * IPushControlCallback. The open/close methods only set flags and priorities. The init methods
 * then register each opened type with ThirdPushPriorityManager, initialize it and sort. After
 * that, the PriortyMode methods act on whichever type getMaxPriorityType returns, while the
 * by-type and AllSuppurt methods act on an explicit type or on every opened type. The field tag is
 * shared by all paths: start and set calls store it, connection callbacks set or remove it per
 * type, and successTag records each type's confirmed tag so repeats are skipped. Failed JPUSH tag
 * and current-tag requests are retried from the error callbacks through MainHandler.
 */
package com.fenlenia.lsplat.thirdpush;

import android.content.Context;
import android.text.TextUtils;

import com.fenlenia.lsplat.basepush.PushControlCallbackManager;
import com.fenlenia.lsplat.basepush.ThirdPushType;
import com.fenlenia.lsplat.basepush.interfaces.IPushControlCallback;
import com.fenlenia.lsplat.basepush.utils.CommonDataManager;
import com.fenlenia.lsplat.basepush.utils.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class ThirdFullPushClient implements IPushControlCallback {

    private static final String TAG = ThirdFullPushClient.class.getSimpleName();

    /**
     * Matched as substrings of the exception message in onSetTagError and onCheckCurrTagError to
     * choose the retry path.
     */
    private static final String JPUSH_SETTAG_MAXCOUNT_CODE = "6011";
    private static final String JPUSH_TIMEOUT_CODE = "6002";
    private static final String JPUSH_REQUESTING_CODE = "6021";

    /**
     * Double-checked lazy singleton; volatile makes the fully constructed instance visible to
     * threads that skip the lock.
     */
    private static volatile ThirdFullPushClient client;
    public static ThirdFullPushClient getInstance() {
        if (client == null) {
            synchronized (ThirdFullPushClient.class) {
                if (client == null) {
                    client = new ThirdFullPushClient();
                }
            }
        }
        return client;
    }

    /**
     * Stored in CommonDataManager, where PushControl reads it before showing a toast; until it is
     * set, those toasts are skipped.
     */
    public void setAppContext(Context context) {
        CommonDataManager.getInstance().setAppContext(context);
    }

    /**
     * Created lazily by checkControlIsNull; null until the first init, query, tag or stop call.
     */
    private ThirdPushControl pushControl;

    /**
     * Set only by the open/close methods. The init, stop and AllSuppurt methods act on a type only
     * while its flag is true, so open must come before init.
     */
    private boolean useFCMPush = false;
    private boolean useJPush = false;
    private boolean useTPNSPush = false;

    /**
     * Priorities handed to ThirdPushPriorityManager at init; the open methods replace these
     * defaults. Changing them after init has no effect until an init method registers the type
     * again.
     */
    private int jpushPriority = 1;
    private int fcmPriority = 0;
    private int tpnsPriority = 2;

    /**
     * Last non-empty tag given to a start or set call; it becomes empty once removeTagPriortyMode
     * runs. Connection callbacks set or remove this value, so it must hold the tag wanted on
     * reconnect.
     */
    private String tag = "";
    /**
     * Last tag confirmed by onSetTagSuccess for each type; setTag skips a tag equal to the type's,
     * and a removal clears the type's.
     */
    private final HashMap<Integer, String> successTag = new HashMap<>();

    /**
     * Delay in seconds for the JPUSH requesting-code retries, multiplied by 1000 as an int, so 5
     * gives 5000 ms.
     */
    private int retrySetTagTime = 5;

    public void setRetrySetTagTime(int retrySetTagTime) {
        this.retrySetTagTime = retrySetTagTime;
    }

    public void openFCMPush(int priority) {
        useFCMPush = true;
        fcmPriority = priority;
    }

    public void closeFCMPush() {
        useFCMPush = false;
    }

    public void openJPush(int priority) {
        useJPush = true;
        jpushPriority = priority;
    }

    public void closeJPush() {
        useJPush = false;
    }

    public void openTPNSPush(int priority) {
        useTPNSPush = true;
        tpnsPriority = priority;
    }

    public void closeTPNSPush() {
        useTPNSPush = false;
    }

    /**
     * Both steps run only once. Later calls see a non-null pushControl and do not register the
     * callback again, even after removeControlCallback.
     */
    private void checkControlIsNull() {
        if (pushControl == null) {
            pushControl = new ThirdPushControl();
            PushControlCallbackManager.getInstance().registerCallback(this);
        }
    }

    /**
     * Reads pushControl without checkControlIsNull, so an earlier init or other call must already
     * have created it. Stopping JPUSH first leaves FCM as the only one of the two running; TPNS is
     * untouched.
     */
    public void startOnlyFCMPush() {
        log("开启FCM ");
        pushControl.stopPush(ThirdPushType.PUSH_TYPE_JPUSH);
        pushControl.startPush(ThirdPushType.PUSH_TYPE_FCM);
    }

    public void startOnlyJPush() {
        log("开启极光 ");
        pushControl.stopPush(ThirdPushType.PUSH_TYPE_FCM);
        pushControl.startPush(ThirdPushType.PUSH_TYPE_JPUSH);
    }

    /**
     * 初始化
     * @param enable 初始化后是否立刻开启推送
     * @param tag
     * @param needInitLog
     */
    public void initPriortyMode(boolean enable, String tag, boolean needInitLog) {
        // Registers each opened type's priority before sorting, so the start or stop at the end
        // sees the final order. FCM is registered only when isSupportServer reports support, so an
        // unsupported FCM never becomes a ranked type here.
        log("初始化");
        ThirdPushLogger.getInstance().setLogEnable(needInitLog);
        checkControlIsNull();
        if (useJPush) {//初始化极光
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_JPUSH, jpushPriority);
            pushControl.init(ThirdPushType.PUSH_TYPE_JPUSH, needInitLog);
        }
        if (useFCMPush && pushControl.isSupportServer(ThirdPushType.PUSH_TYPE_FCM)) {//初始化FCM
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_FCM, fcmPriority);
            pushControl.init(ThirdPushType.PUSH_TYPE_FCM, needInitLog);
        }
        if (useTPNSPush) {
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_TPNS, tpnsPriority);
            pushControl.init(ThirdPushType.PUSH_TYPE_TPNS, needInitLog);
        }
        // Must follow every addTypePriority call, because getMaxPriorityType depends on the sorted
        // order.
        ThirdPushPriorityManager.getInstance().sort();

        if (enable) {
            startPushPriortyMode(tag);
        } else {
            stopPushPriortyMode();
        }
    }

    /**
     * 根据优先级开启推送
     */
    public void startPushPriortyMode(String tag) {
        log("开启推送");
        // An empty tag keeps the stored one, so a restart without a tag reuses the last tag.
        if (!TextUtils.isEmpty(tag)) {
            this.tag = tag;
        }
        // Only a JPUSH or FCM top type is handled; when the top type is TPNS or anything else,
        // nothing is started.
        if (ThirdPushPriorityManager.getInstance().getMaxPriorityType() == ThirdPushType.PUSH_TYPE_JPUSH) {
            if (pushControl.isSupportServer(ThirdPushType.PUSH_TYPE_JPUSH)) {
                startOnlyJPush();
            } else {
                // Removes JPUSH from the ranking, so later PriortyMode calls no longer target it,
                // and starts FCM instead.
                ThirdPushPriorityManager.getInstance().removeTypePriority(ThirdPushType.PUSH_TYPE_JPUSH);
                startOnlyFCMPush();
            }
        } else if (ThirdPushPriorityManager.getInstance().getMaxPriorityType() == ThirdPushType.PUSH_TYPE_FCM) {
            if (pushControl.isSupportServer(ThirdPushType.PUSH_TYPE_FCM)) {
                startOnlyFCMPush();
            } else {
                // Removes FCM from the ranking, so later PriortyMode calls no longer target it,
                // and starts JPUSH instead.
                ThirdPushPriorityManager.getInstance().removeTypePriority(ThirdPushType.PUSH_TYPE_FCM);
                startOnlyJPush();
            }
        }
    }

    /**
     * 根据优先级关闭推送
     */
    public void stopPushPriortyMode() {
        log("停止推送");
        checkControlIsNull();
        // Removes the tag from the current top type before stopping, which also clears tag and the
        // type's successTag.
        removeTagPriortyMode(tag);
        // Stops every opened type, not just the top one, whether or not it was initialized.
        if (useJPush) {//关闭极光
            pushControl.stopPush(ThirdPushType.PUSH_TYPE_JPUSH);
        }
        if (useFCMPush) {//关闭FCM
            pushControl.stopPush(ThirdPushType.PUSH_TYPE_FCM);
        }
        if (useTPNSPush) {
            pushControl.stopPush(ThirdPushType.PUSH_TYPE_TPNS);
        }
    }

    /**
     * 根据优先级获取RegId
     */
    public void getRegIdPriortyMode() {
        checkControlIsNull();
        // Targets the type ranked first at call time; a type removed in startPushPriortyMode is no
        // longer chosen.
        pushControl.getRegId(ThirdPushPriorityManager.getInstance().getMaxPriorityType());
    }

    /**
     * 根据优先级设置tag
     * @param tag
     */
    public void setTagPriortyMode(String tag) {
        if(TextUtils.isEmpty(tag)) {
            return;
        }
        log("设置tag" + tag);
        checkControlIsNull();
        // Unlike setTag(type, tag), this does not consult successTag, so it sends the request even
        // when the same tag is already confirmed. The tag is stored first so reconnects reuse it.
        this.tag = tag;
        pushControl.setTag(ThirdPushPriorityManager.getInstance().getMaxPriorityType(), tag);
    }

    /**
     * 根据优先级移除tag
     * @param tag
     */
    public void removeTagPriortyMode(String tag) {
        if(TextUtils.isEmpty(tag)) {
            return;
        }
        log("移除tag " + tag);
        checkControlIsNull();
        // Removes the tag from, and clears successTag for, the type ranked first now. If the
        // ranking changed since the tag was set, the other type keeps its successTag entry.
        pushControl.removeTag(ThirdPushPriorityManager.getInstance().getMaxPriorityType(), tag);
        this.tag = "";
        successTag.remove(ThirdPushPriorityManager.getInstance().getMaxPriorityType());
    }

    /**
     * 根据优先级查询推送tag状态
     * @param tag
     */
    public void checkTagStatusPriortyMode(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        checkControlIsNull();
        pushControl.queryTagStatus(ThirdPushPriorityManager.getInstance().getMaxPriorityType(), tag);
    }

    /**
     * 根据优先级查询当前推送tag
     */
    public void queryCurrTagPriortyMode() {
        checkControlIsNull();
        pushControl.queryCurrTag(ThirdPushPriorityManager.getInstance().getMaxPriorityType());
    }

    /**
     * 根据优先级查询连接状态
     */
    public void queryConnectStatusPriortyMode() {
        checkControlIsNull();
        pushControl.queryConnectStatus(ThirdPushPriorityManager.getInstance().getMaxPriorityType());
    }

    /**
     * 根据优先级设置是否接收推送
     * @param isClose
     */
    public void disturbServerPriortyMode(boolean isClose) {
        checkControlIsNull();
        pushControl.disturbServer(ThirdPushPriorityManager.getInstance().getMaxPriorityType(), isClose);
    }

    /**
     * 根据类型来开启服务
     * @param type
     */
    public void startPush(int type, String tag) {
        log("开启服务 " + type + " " +tag);
        checkControlIsNull();
        // Starting does not send the tag; onConnectStatusResult sets the stored tag once the type
        // reports a connection. Unknown types are ignored after the tag is stored.
        if (!TextUtils.isEmpty(tag)) {
            log("开启服务tag不为空 "+ type + " " + tag);
            this.tag = tag;
        }
        if (type == ThirdPushType.PUSH_TYPE_JPUSH) {
            pushControl.startPush(ThirdPushType.PUSH_TYPE_JPUSH);
        } else if (type == ThirdPushType.PUSH_TYPE_FCM) {
            pushControl.startPush(ThirdPushType.PUSH_TYPE_FCM);
        } else if (type == ThirdPushType.PUSH_TYPE_TPNS) {
            pushControl.startPush(ThirdPushType.PUSH_TYPE_TPNS);
        }
    }

    /**
     * 根据类型来停止服务
     * @param type
     */
    public void stopPush(int type) {
        checkControlIsNull();
        log("停止服务 " + type);
        // Removes the stored tag from this type before stopping and clears its successTag entry.
        // The field tag itself is kept, so a later start reuses it.
        removeTag(type, tag);
        if (type == ThirdPushType.PUSH_TYPE_JPUSH) {
            pushControl.stopPush(ThirdPushType.PUSH_TYPE_JPUSH);
        } else if (type == ThirdPushType.PUSH_TYPE_FCM) {
            pushControl.stopPush(ThirdPushType.PUSH_TYPE_FCM);
        } else if (type == ThirdPushType.PUSH_TYPE_TPNS) {
            pushControl.stopPush(ThirdPushType.PUSH_TYPE_TPNS);
        }
    }

    /**
     * 初始化指定支持的推送，添加类名通过addNewPushInitData方法
     * @param type
     * @param needInitLog
     */
    public void initOnlyByType(int type, boolean needInitLog) {
        // Registers at most the one requested type, and only if its flag is set. Priorities added
        // by earlier init calls stay, and sort reorders them all.
        ThirdPushLogger.getInstance().setLogEnable(needInitLog);
        checkControlIsNull();
        if (useJPush) {//初始化极光
            if (type == ThirdPushType.PUSH_TYPE_JPUSH) {
                ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_JPUSH, jpushPriority);
                pushControl.init(ThirdPushType.PUSH_TYPE_JPUSH, needInitLog);
            }
        }
        if (useFCMPush &&  type == ThirdPushType.PUSH_TYPE_FCM) {//初始化FCM
            if (pushControl.isSupportServer(ThirdPushType.PUSH_TYPE_FCM)) {
                ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_FCM, fcmPriority);
                pushControl.init(ThirdPushType.PUSH_TYPE_FCM, needInitLog);
            }
        }
        if (useTPNSPush && type == ThirdPushType.PUSH_TYPE_TPNS) {
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_TPNS, tpnsPriority);
            pushControl.init(ThirdPushType.PUSH_TYPE_TPNS, needInitLog);
        }
        ThirdPushPriorityManager.getInstance().sort();
    }

    /**
     * 根据推送类型初始化指定支持的推送，添加类名通过addNewPushInitData方法
     * @param type
     * @param enable
     * @param tag
     * @param needInitLog
     */
    public void initByType(int type, boolean enable, String tag, boolean needInitLog) {
        // Same registration as initOnlyByType, then starts the type with tag or stops it; stopping
        // first removes the stored tag from that type.
        ThirdPushLogger.getInstance().setLogEnable(needInitLog);
        checkControlIsNull();
        if (useJPush) {//初始化极光
            if (type == ThirdPushType.PUSH_TYPE_JPUSH) {
                ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_JPUSH, jpushPriority);
                pushControl.init(ThirdPushType.PUSH_TYPE_JPUSH, needInitLog);
            }
        }
        if (useFCMPush &&  type == ThirdPushType.PUSH_TYPE_FCM) {//初始化FCM
            if (pushControl.isSupportServer(ThirdPushType.PUSH_TYPE_FCM)) {
                ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_FCM, fcmPriority);
                pushControl.init(ThirdPushType.PUSH_TYPE_FCM, needInitLog);
            }
        }
        if (useTPNSPush && type == ThirdPushType.PUSH_TYPE_TPNS) {
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_TPNS, tpnsPriority);
            pushControl.init(ThirdPushType.PUSH_TYPE_TPNS, needInitLog);
        }
        ThirdPushPriorityManager.getInstance().sort();

        if (enable) {
            startPush(type, tag);
        } else {
            stopPush(type);
        }
    }

    /**
     * 根据类型获取RegId
     * @param type
     */
    public void getRegId(int type) {
        checkControlIsNull();
        // Results arrive through onReceiverRegistrationId, which does nothing in this class.
        pushControl.getRegId(type);
    }

    /**
     * 根据类型和tag设置tag
     * @param type
     * @param tag
     */
    public void setTag(int type, String tag) {
        if(TextUtils.isEmpty(tag)) {
            return;
        }
        // Skips a repeat request once the same tag has succeeded for this type.
        // onConnectStatusResult depends on this so that each reconnect does not set the tag again.
        if (tag.equals(successTag.get(type))) {
            log((type == ThirdPushType.PUSH_TYPE_FCM ? "FCM  " : "极光  ") + "tag已经设置 tag = " + tag);
            return;
        }

        log("设置tag " + (type == ThirdPushType.PUSH_TYPE_FCM ? "FCM  " : "极光  ") + tag);
        checkControlIsNull();
        // Stored before the request so a later reconnect, or a retry from onSetTagError, uses this
        // tag.
        this.tag = tag;
        pushControl.setTag(type, tag);
    }

    /**
     * 根据类型和tag移除tag
     * @param type
     * @param tag
     */
    public void removeTag(int type, String tag) {
        if(TextUtils.isEmpty(tag)) {
            return;
        }
        log("移除tag " + (type == ThirdPushType.PUSH_TYPE_FCM ? "FCM  " : "极光  ") + tag);
        checkControlIsNull();
        pushControl.removeTag(type, tag);
        // Clears the type's confirmed tag at once, without waiting for the remove callback; the
        // stored tag stays for the other types and for a reconnect.
        successTag.remove(type);
    }

    /**
     * 根据类型和tag查询tag状态
     * @param type
     * @param tag
     */
    public void checkTagStatus(int type, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        checkControlIsNull();
        pushControl.queryTagStatus(type, tag);
    }

    /**
     * 根据类型查询当前tag
     * @param type
     */
    public void queryCurrTag(int type) {
        checkControlIsNull();
        pushControl.queryCurrTag(type);
    }

    /**
     * 根据类型查询连接状态
     * @param type
     */
    public void queryConnectStatus(int type) {
        checkControlIsNull();
        pushControl.queryConnectStatus(type);
    }

    /**
     * 根据类型设置是否接收推送
     * @param type
     * @param isClose
     */
    public void disturbServer(int type, boolean isClose) {
        checkControlIsNull();
        pushControl.disturbServer(type, isClose);
    }

    /**
     * 对所有支持的推送类型初始化并开启，添加类名通过addNewPushInitData方法
     * @param enable
     * @param tag
     * @param needInitLog
     */
    public void initAllSupperType(boolean enable, String tag, boolean needInitLog) {
        // Registers every opened type before one sort, then starts or stops all opened types
        // through startPush or stopPush for each.
        ThirdPushLogger.getInstance().setLogEnable(needInitLog);
        checkControlIsNull();
        if (useJPush) {//初始化极光
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_JPUSH, jpushPriority);
            pushControl.init(ThirdPushType.PUSH_TYPE_JPUSH, needInitLog);
        }
        if (useFCMPush &&  pushControl.isSupportServer(ThirdPushType.PUSH_TYPE_FCM)) {//初始化FCM
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_FCM, fcmPriority);
            pushControl.init(ThirdPushType.PUSH_TYPE_FCM, needInitLog);
        }
        if (useTPNSPush) {
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_TPNS, tpnsPriority);
            pushControl.init(ThirdPushType.PUSH_TYPE_TPNS, needInitLog);
        }

        ThirdPushPriorityManager.getInstance().sort();

        if (enable) {
            startAllSuppurtPush(tag);
        } else {
            stopAllSuppurtPush();
        }
    }

    /**
     * 初始化所有支持的推送，添加类名通过addNewPushInitData方法
     * @param needInitLog
     */
    public void initOnlyAllSupperType(boolean needInitLog) {
        ThirdPushLogger.getInstance().setLogEnable(needInitLog);
        checkControlIsNull();
        if (useJPush) {//初始化极光
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_JPUSH, jpushPriority);
            pushControl.init(ThirdPushType.PUSH_TYPE_JPUSH, needInitLog);
        }
        if (useFCMPush &&  pushControl.isSupportServer(ThirdPushType.PUSH_TYPE_FCM)) {//初始化FCM
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_FCM, fcmPriority);
            pushControl.init(ThirdPushType.PUSH_TYPE_FCM, needInitLog);
        }
        if (useTPNSPush) {
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_TPNS, tpnsPriority);
            pushControl.init(ThirdPushType.PUSH_TYPE_TPNS, needInitLog);
        }
        ThirdPushPriorityManager.getInstance().sort();
    }

    /**
     * 获取所有支持的推送的RegId
     */
    public void getAllSupportRegId() {
        // Goes by the open flags only, so FCM is queried even when init skipped it for lack of
        // support.
        if (useJPush) {
            getRegId(ThirdPushType.PUSH_TYPE_JPUSH);
        }
        if (useFCMPush) {
            getRegId(ThirdPushType.PUSH_TYPE_FCM);
        }
        if (useTPNSPush) {
            getRegId(ThirdPushType.PUSH_TYPE_TPNS);
        }
    }

    /**
     * 启动所有类型的推送
     * @param tag
     */
    public void startAllSuppurtPush(String tag) {
        log("开启推送startAllSuppurtPush " + tag);
        // The tag is also passed unchanged to each startPush, which stores it again when
        // non-empty; an empty tag keeps the previously stored one.
        if (!TextUtils.isEmpty(tag)) {
            this.tag = tag;
        }
        if(useJPush) {
            startPush(ThirdPushType.PUSH_TYPE_JPUSH, tag);
        }
        if (useFCMPush) {
            startPush(ThirdPushType.PUSH_TYPE_FCM, tag);
        }
        if (useTPNSPush) {
            startPush(ThirdPushType.PUSH_TYPE_TPNS, tag);
        }
    }

    /**
     * 关闭所有类型的推送
     */
    public void stopAllSuppurtPush() {
        // Each stopPush first removes the stored tag from its type; the stored tag itself is kept
        // for the next start.
        if(useJPush) {
            stopPush(ThirdPushType.PUSH_TYPE_JPUSH);
        }
        if (useFCMPush) {
            stopPush(ThirdPushType.PUSH_TYPE_FCM);
        }
        if (useTPNSPush) {
            stopPush(ThirdPushType.PUSH_TYPE_TPNS);
        }
    }

    /**
     * 查询所有支持的推送连接状态
     */
    public void queryAllSuppurtConnectStatus() {
        if(useJPush) {
            queryConnectStatus(ThirdPushType.PUSH_TYPE_JPUSH);
        }
        if (useFCMPush) {
            queryConnectStatus(ThirdPushType.PUSH_TYPE_FCM);
        }
        if (useTPNSPush) {
            queryConnectStatus(ThirdPushType.PUSH_TYPE_TPNS);
        }
    }

    /**
     * 查询所有支持的推送当前Tag
     */
    public void queryAllSuppurtCurrTag() {
        if(useJPush) {
            queryCurrTag(ThirdPushType.PUSH_TYPE_JPUSH);
        }
        if (useFCMPush) {
            queryCurrTag(ThirdPushType.PUSH_TYPE_FCM);
        }
        if (useTPNSPush) {
            queryCurrTag(ThirdPushType.PUSH_TYPE_TPNS);
        }
    }

    /**
     * 设置所有支持的推送当前Tag
     * @param tag
     */
    public void setAllSuppurtTag(String tag) {
        // setTag skips any type whose successTag already equals tag, and an empty tag sends
        // nothing.
        if(useJPush) {
            setTag(ThirdPushType.PUSH_TYPE_JPUSH, tag);
        }
        if (useFCMPush) {
            setTag(ThirdPushType.PUSH_TYPE_FCM, tag);
        }
        if (useTPNSPush) {
            setTag(ThirdPushType.PUSH_TYPE_TPNS, tag);
        }
    }

    /**
     * 移除所有支持的推送当前Tag
     * @param tag
     */
    public void removeAllSuppurtTag(String tag) {
        if(useJPush) {
            removeTag(ThirdPushType.PUSH_TYPE_JPUSH, tag);
        }
        if (useFCMPush) {
            removeTag(ThirdPushType.PUSH_TYPE_FCM, tag);
        }
        if (useTPNSPush) {
            removeTag(ThirdPushType.PUSH_TYPE_TPNS, tag);
        }
    }

    /**
     * 查看所有支持的推送当前Tag状态
     * @param tag
     */
    public void checkAllSuppurtTagStatus(String tag) {
        if(useJPush) {
            checkTagStatus(ThirdPushType.PUSH_TYPE_JPUSH, tag);
        }
        if (useFCMPush) {
            checkTagStatus(ThirdPushType.PUSH_TYPE_FCM, tag);
        }
        if (useTPNSPush) {
            checkTagStatus(ThirdPushType.PUSH_TYPE_TPNS, tag);
        }
    }

    /**
     * 设置是否接收所有支持的推送
     * @param isClose
     */
    public void disturbAllSuppurtServer(boolean isClose) {
        if(useJPush) {
            disturbServer(ThirdPushType.PUSH_TYPE_JPUSH, isClose);
        }
        if (useFCMPush) {
            disturbServer(ThirdPushType.PUSH_TYPE_FCM, isClose);
        }
        if (useTPNSPush) {
            disturbServer(ThirdPushType.PUSH_TYPE_TPNS, isClose);
        }
    }

    @Override
    public void onReceiverRegistrationId(int type, String regId) {

    }

    @Override
    public void onConnectStatusResult(int type, boolean connected) {
        // Keeps the tag in step with the connection: it is set on connect and removed on
        // disconnect; the stored tag stays, so a later reconnect sets it again.
        log(successTag.get(type) + "状态：" + connected + " " + (type == ThirdPushType.PUSH_TYPE_FCM ? "FCM  " : "极光  ") + "tag = " + tag);
        // An empty stored tag makes both branches return early, so a connection reported before
        // any tag is given sends nothing.
        if (connected) {
            setTag(type, tag);
        }  else {
            removeTag(type, tag);
        }
    }

    @Override
    public void onSetTagSuccess(int type, String tag) {
        log("设置tag成功:" + (type == ThirdPushType.PUSH_TYPE_FCM ? "FCM  " : "极光  "));
        // Overwrites any earlier confirmed tag for the type; setTag and onConnectStatusResult rely
        // on this entry to skip repeats.
        successTag.put(type, tag);
    }

    @Override
    public void onSetTagError(final int type, final String tag, Exception e) {
        log("设置tag异常: " + tag + "  " + (type == ThirdPushType.PUSH_TYPE_FCM ? "FCM  " : "极光  ") + (e != null ? e.getMessage() : null));
        // Only JPUSH errors with a message are retried, and the path depends on which code the
        // message contains. The timeout code retries at once. The requesting code retries after
        // retrySetTagTime seconds (5000 ms by default). The max-count code retries after 20000 ms.
        // Any other error is only logged. Each retry goes through setTag, which stores this tag
        // and skips it if it has been confirmed in the meantime.
        if (type == ThirdPushType.PUSH_TYPE_JPUSH && e != null && e.getMessage() != null) {
            if (e.getMessage().contains(JPUSH_TIMEOUT_CODE)) {
                setTag(type, tag);
            } else if (e.getMessage().contains(JPUSH_REQUESTING_CODE)) {
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTag(type, tag);
                    }
                }, retrySetTagTime * 1000);
            } else if (e.getMessage().contains(JPUSH_SETTAG_MAXCOUNT_CODE)) {
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTag(type, tag);
                    }
                }, 20 * 1000);
            }
        }
    }

    @Override
    public void onRemoveTagSuccess(int type, String tag) {
    }

    @Override
    public void onRemoveTagError(int type, String tag, Exception e) {
    }

    @Override
    public void onCheckCurrTagSuccess(int type, String currTag) {
    }

    @Override
    public void onCheckCurrTagError(final int type, final String currTag, Exception e) {
        // Same retry rules as onSetTagError for the timeout and requesting codes; the max-count
        // code is not handled here.
        if (type == ThirdPushType.PUSH_TYPE_JPUSH && e != null && e.getMessage() != null) {
            if (e.getMessage().contains(JPUSH_TIMEOUT_CODE)) {
                queryCurrTag(type);
            } else if (e.getMessage().contains(JPUSH_REQUESTING_CODE)) {
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryCurrTag(type);
                    }
                }, retrySetTagTime * 1000);
            }
        }
    }

    @Override
    public void onCheckTagStatus(int type, String tag, boolean contains) {
    }

    public void removeControlCallback() {
        // pushControl stays non-null afterwards, so checkControlIsNull will not register this
        // callback again.
        PushControlCallbackManager.getInstance().unregisterCallback(this);
    }

    public void addNewPushInitData(int type, ArrayList<String> permissionDataList, String initClassName) {
        // Stores the permission list in CommonDataManager and the implementation class name in
        // ThirdPushTypeManager, both keyed by type.
        CommonDataManager.getInstance().addNewPushInitData(type, permissionDataList);
        ThirdPushTypeManager.getInstance().addClassName(type, initClassName);
    }

    private void log(final String logString) {
        // Catches exceptions from the logger so that a logging error does not interrupt the
        // calling push method.
        try {
            ThirdPushLogger.getInstance().e(TAG + " " + logString);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
