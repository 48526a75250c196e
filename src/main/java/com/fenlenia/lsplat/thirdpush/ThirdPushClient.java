/*
 * Lets an app drive several push services at once through one shared ThirdPushControl. The
 * built-in JPush and FCM types are switched on by flags, and extra types are added at run time
 * with addNewPushInitData; both should be set before init. Init creates the control and
 * initializes each enabled type. Every later operation (register ID, tags, connect status, start,
 * stop) goes to the same set of types in the same order: JPush, then FCM, then added types in
 * insertion order. Any operation called before init first runs init with the last stored debug
 * flag.
 */
package com.fenlenia.lsplat.thirdpush;

import android.content.Context;
import android.util.Log;

import com.fenlenia.lsplat.basepush.ThirdPushType;
import com.fenlenia.lsplat.basepush.utils.CommonDataManager;

import java.util.ArrayList;
import java.util.List;

public class ThirdPushClient {

    /**
     * Double-checked lazy singleton; volatile makes the fully constructed instance visible to
     * other threads that skip the lock.
     */
    private static volatile ThirdPushClient client;
    /**
     * Read on every operation, not only at init, so closing a service after init stops later calls
     * from reaching it but does not by itself stop or undo its push.
     */
    private boolean useFCMPush = false;
    private boolean useJPush = false;

    /**
     * Null until init runs; every operation goes through checkControlIsNull so the control is
     * created on first use.
     */
    private ThirdPushControl pushControl;
    private boolean openDebug = false;

    /**
     * Types added through addNewPushInitData, dispatched after JPush and FCM; duplicates are kept,
     * so a type added twice receives each call twice.
     */
    private List<Integer> types = new ArrayList<>();

    public static ThirdPushClient getInstance(){
        if(client ==null){
            synchronized (ThirdPushClient.class){
                if(client==null){
                    client = new ThirdPushClient();
                }
            }
        }
        return client;
    }

    public void setAppContext(Context context) {
        CommonDataManager.getInstance().setAppContext(context);
    }

    public void openFCMPush() {
        useFCMPush = true;
    }

    public void closeFCMPush() {
        useFCMPush = false;
    }

    public void openJPush() {
        useJPush = true;
    }
    public void closeJPush() {
        useJPush = false;
    }

    /**
     * Replaces any earlier control with a fresh ThirdPushControl on each call, then initializes
     * JPush, FCM and the added types in that order with the same debug flag.
     */
    public void init(boolean openDebug){
        Log.e("init","初始化");
        this.openDebug = openDebug;
        pushControl = new ThirdPushControl();
        // type 1 = JPush, type 0 = FCM
        if (useJPush) {
            pushControl.init(ThirdPushType.PUSH_TYPE_JPUSH,openDebug);
        }
        if (useFCMPush) {
            pushControl.init(ThirdPushType.PUSH_TYPE_FCM,openDebug);
        }
        if(types!=null&&types.size()>0){
            for(int i=0;i<types.size();i++){
                pushControl.init(types.get(i),openDebug);
            }
        }
    }

    /**
     * Lazy init uses openDebug as stored by the last init call, which is false if init never ran.
     */
    private void checkControlIsNull(){
        if(pushControl==null){
            init(openDebug);
        }
    }
    public void getRegId(){
        checkControlIsNull();

        if (useJPush) {
            pushControl.getRegId(ThirdPushType.PUSH_TYPE_JPUSH);
        }
        if (useFCMPush) {
            pushControl.getRegId(ThirdPushType.PUSH_TYPE_FCM);
        }
        if(types!=null&&types.size()>0){
            for(int i=0;i<types.size();i++){
                pushControl.getRegId(types.get(i));
            }
        }
    }
    public void setTag(String tag){
        checkControlIsNull();

        if (useJPush) {
            pushControl.setTag(ThirdPushType.PUSH_TYPE_JPUSH,tag);
        }
        if (useFCMPush) {
            pushControl.setTag(ThirdPushType.PUSH_TYPE_FCM,tag);
        }
        if(types!=null&&types.size()>0){
            for(int i=0;i<types.size();i++){
                pushControl.setTag(types.get(i),tag);
            }
        }
    }
    public void removeTag(String tag){
        checkControlIsNull();

        if (useJPush) {
            pushControl.removeTag(ThirdPushType.PUSH_TYPE_JPUSH,tag);
        }
        if (useFCMPush) {
            pushControl.removeTag(ThirdPushType.PUSH_TYPE_FCM,tag);
        }
        if(types!=null&&types.size()>0){
            for(int i=0;i<types.size();i++){
                pushControl.removeTag(types.get(i),tag);
            }
        }
    }

    public void checkTagStatus(String tag){
        checkControlIsNull();

        if (useJPush) {
            pushControl.queryTagStatus(ThirdPushType.PUSH_TYPE_JPUSH,tag);
        }
        if (useFCMPush) {
            pushControl.queryTagStatus(ThirdPushType.PUSH_TYPE_FCM,tag);
        }
        if(types!=null&&types.size()>0){
            for(int i=0;i<types.size();i++){
                pushControl.queryTagStatus(types.get(i),tag);
            }
        }
    }

    public void queryCurrTag(){
        checkControlIsNull();

        if (useJPush) {
            pushControl.queryCurrTag(ThirdPushType.PUSH_TYPE_JPUSH);
        }
        if (useFCMPush) {
            pushControl.queryCurrTag(ThirdPushType.PUSH_TYPE_FCM);
        }
        if(types!=null&&types.size()>0){
            for(int i=0;i<types.size();i++){
                pushControl.queryCurrTag(types.get(i));
            }
        }
    }
    public void queryConnectStatus(){
        checkControlIsNull();

        if (useJPush) {
            pushControl.queryConnectStatus(ThirdPushType.PUSH_TYPE_JPUSH);
        }
        if (useFCMPush) {
            pushControl.queryConnectStatus(ThirdPushType.PUSH_TYPE_FCM);
        }
        if(types!=null&&types.size()>0){
            for(int i=0;i<types.size();i++){
                pushControl.queryConnectStatus(types.get(i));
            }
        }
    }
    public void startPush(){
        checkControlIsNull();

        if (useJPush) {
            pushControl.startPush(ThirdPushType.PUSH_TYPE_JPUSH);
        }
        if (useFCMPush) {
            pushControl.startPush(ThirdPushType.PUSH_TYPE_FCM);
        }
        if(types!=null&&types.size()>0){
            for(int i=0;i<types.size();i++){
                pushControl.startPush(types.get(i));
            }
        }
    }

    public void stopPush(){
        checkControlIsNull();

        if (useJPush) {
            pushControl.stopPush(ThirdPushType.PUSH_TYPE_JPUSH);
        }
        if (useFCMPush) {
            pushControl.stopPush(ThirdPushType.PUSH_TYPE_FCM);
        }
        if(types!=null&&types.size()>0){
            for(int i=0;i<types.size();i++){
                pushControl.stopPush(types.get(i));
            }
        }
    }

    /**
     * Stores the type's init params in CommonDataManager and maps the type to className so
     * ThirdPushControl can create it by reflection. The type is initialized only by an init that
     * runs after this call, or by lazy init if no control exists yet.
     */
    public void addNewPushInitData(int type,ArrayList<String> params,String className){
        CommonDataManager.getInstance().addNewPushInitData(type,params);
        ThirdPushTypeManager.getInstance().addClassName(type,className);
        types.add(type);
    }

}
