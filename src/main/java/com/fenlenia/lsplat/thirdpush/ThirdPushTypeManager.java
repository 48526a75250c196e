/*
 * Holds two shared maps keyed by push-type number. One gives the class name to instantiate for
 * each type, preset for FCM, JPush and TPNS and extendable by the clients. The other caches the
 * IPushControl objects that ThirdPushControl creates.
 */
package com.fenlenia.lsplat.thirdpush;

import com.fenlenia.lsplat.basepush.ThirdPushType;
import com.fenlenia.lsplat.basepush.interfaces.IPushControl;

import java.util.HashMap;

public class ThirdPushTypeManager {
    private static volatile ThirdPushTypeManager manager;
    private static final String TAG = ThirdPushTypeManager.class.getSimpleName();
    private HashMap<Integer,IPushControl> controlMap = new HashMap<>();
    private HashMap<Integer,String> classNameMap = new HashMap<>();

    private ThirdPushTypeManager(){
        addClassName(ThirdPushType.PUSH_TYPE_FCM,ThirdPushClassConstans.FCMPUSH_CLASS_NAME);
        addClassName(ThirdPushType.PUSH_TYPE_JPUSH,ThirdPushClassConstans.JPUSH_CLASS_NAME);
        addClassName(ThirdPushType.PUSH_TYPE_TPNS,ThirdPushClassConstans.TPNS_CLASS_NAME);
    }

    public static ThirdPushTypeManager getInstance(){
        if(manager==null){
            synchronized (ThirdPushTypeManager.class){
                if(manager==null){
                    manager = new ThirdPushTypeManager();
                }
            }
        }
        return manager;
    }

    /**
     * Overwrites any earlier name for the type, including the preset ones.
     */
    public void addClassName(int type,String className){
        classNameMap.put(type,className);
    }

    /**
     * Returns the live map, so ThirdPushControl's puts change this cache.
     */
    public HashMap<Integer,IPushControl> getControlMap(){
        return controlMap;
    }
    /**
     * HashMap.get gives null for an unregistered type, so the result is then null, not the empty
     * string.
     */
    public String getClassNameByType(int type){
        String result = "";
        try{
            result = classNameMap.get(type);
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
