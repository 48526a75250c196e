/*
 * Uses only one push service at a time, chosen by priority. openJPush and openFCMPush record which
 * services are enabled and with what priority. init writes those into the shared
 * ThirdPushPriorityManager, sorts it, starts the top type and stops the other. Every later
 * operation goes only to whatever type is at the top of that list when the call is made, so a type
 * dropped from the list redirects later calls. Calls made before init run init lazily.
 */
package com.fenlenia.lsplat.thirdpush;

import android.content.Context;
import android.util.Log;

import com.fenlenia.lsplat.basepush.ThirdPushType;
import com.fenlenia.lsplat.basepush.utils.CommonDataManager;

import java.util.ArrayList;

public class ThirdSinglePriorityPushClient {

    private static volatile ThirdSinglePriorityPushClient client;
    private boolean useFCMPush = false;
    private boolean useJPush = false;

    private int jpushPriority = 1,fcmPriority = 0;

    private ThirdPushControl pushControl;
    private boolean openDebug;

    public static ThirdSinglePriorityPushClient getInstance(){
        if(client ==null){
            synchronized (ThirdSinglePriorityPushClient.class){
                if(client==null){
                    client = new ThirdSinglePriorityPushClient();
                }
            }
        }
        return client;
    }

    public void setAppContext(Context context) {
        CommonDataManager.getInstance().setAppContext(context);
    }

    public void openFCMPush(int priority) {
        useFCMPush = true;
        this.fcmPriority = priority;
    }

    public void closeFCMPush() {
        useFCMPush = false;
    }

    public void openJPush(int priority) {
        useJPush = true;
        this.jpushPriority = priority;
    }
    public void closeJPush() {
        useJPush = false;
    }

    /**
     * Entries go into the shared priority manager and are removed here only for an unsupported
     * FCM, so a type opened for an earlier init stays ranked after its close method. Example:
     * openJPush(1) and openFCMPush(5) put FCM first; if the control reports FCM unsupported, FCM
     * is removed, and JPush becomes the top type and is initialized.
     */
    public void init(boolean openDebug){
        Log.e("init","初始化");
        this.openDebug = openDebug;
        pushControl = new ThirdPushControl();
        // type 1 = JPush, type 0 = FCM
        if (useJPush) {
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_JPUSH,jpushPriority);
        }
        if (useFCMPush) {
            ThirdPushPriorityManager.getInstance().addTypePriority(ThirdPushType.PUSH_TYPE_FCM,fcmPriority);
        }
        ThirdPushPriorityManager.getInstance().sort();
        // With no type opened the top type is -1, neither branch matches and nothing is
        // initialized; later calls then pass -1 to the control.
        if(ThirdPushPriorityManager.getInstance().getMaxPriorityType()== ThirdPushType.PUSH_TYPE_JPUSH){
            initJPush(openDebug);
        } else if(ThirdPushPriorityManager.getInstance().getMaxPriorityType()==ThirdPushType.PUSH_TYPE_FCM){
            // When FCM is unavailable on the device, it is dropped from the priority list so later
            // calls target JPush, if JPush is opened.
            if(pushControl.isSupportServer(ThirdPushType.PUSH_TYPE_FCM)){
                initFCMPush(openDebug);
            } else{
                ThirdPushPriorityManager.getInstance().removeTypePriority(ThirdPushType.PUSH_TYPE_FCM);
                if (useJPush) {
                    initJPush(openDebug);
                }
            }
        }
    }

    /**
     * Stops JPush so FCM is the only active service.
     */
    private void initFCMPush(boolean openDebug){
        pushControl.init(ThirdPushType.PUSH_TYPE_FCM,openDebug);
        pushControl.stopPush(ThirdPushType.PUSH_TYPE_JPUSH);
    }
    private void initJPush(boolean openDebug){
        pushControl.init(ThirdPushType.PUSH_TYPE_JPUSH,openDebug);
        pushControl.stopPush(ThirdPushType.PUSH_TYPE_FCM);
        pushControl.startPush(ThirdPushType.PUSH_TYPE_JPUSH);
    }

    /**
     * Lazy init reuses the last stored debug flag, false before any init.
     */
    private void checkControlIsNull(){
        if(pushControl==null){
            init(openDebug);
        }
    }
    /**
     * The target is read from the priority manager on each call, not cached, so it follows any
     * later change to the ranking.
     */
    public void getRegId(){
        checkControlIsNull();
        pushControl.getRegId(ThirdPushPriorityManager.getInstance().getMaxPriorityType());
    }
    public void setTag(String tag){
        checkControlIsNull();
        pushControl.setTag(ThirdPushPriorityManager.getInstance().getMaxPriorityType(),tag);
    }
    public void removeTag(String tag){
        checkControlIsNull();
        pushControl.removeTag(ThirdPushPriorityManager.getInstance().getMaxPriorityType(),tag);
    }

    public void checkTagStatus(String tag){
        checkControlIsNull();
        pushControl.queryTagStatus(ThirdPushPriorityManager.getInstance().getMaxPriorityType(),tag);
    }

    public void queryCurrTag(){
        checkControlIsNull();
        pushControl.queryCurrTag(ThirdPushPriorityManager.getInstance().getMaxPriorityType());
    }
    public void queryConnectStatus(){
        checkControlIsNull();
        pushControl.queryConnectStatus(ThirdPushPriorityManager.getInstance().getMaxPriorityType());

    }
    public void startPush(){
        checkControlIsNull();
        pushControl.startPush(ThirdPushPriorityManager.getInstance().getMaxPriorityType());
    }

    public void stopPush(){
        checkControlIsNull();
        pushControl.stopPush(ThirdPushPriorityManager.getInstance().getMaxPriorityType());
    }

    /**
     * Unlike ThirdPushClient, the added type gets no priority here. It is never chosen unless a
     * priority is added for it in ThirdPushPriorityManager and sort is called.
     */
    public void addNewPushInitData(int type,ArrayList<String> params,String className){
        CommonDataManager.getInstance().addNewPushInitData(type,params);
        ThirdPushTypeManager.getInstance().addClassName(type,className);
    }

}
