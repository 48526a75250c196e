/*
 * Keeps a priority for each push type and a list of the types sorted from highest to lowest
 * priority, which ThirdSinglePriorityPushClient reads to pick the one service to use. Priorities
 * live in priorityMaps, and sortTypes is rebuilt only by sort. Callers of addTypePriority must
 * therefore call sort before reading the top or bottom type.
 */
package com.fenlenia.lsplat.thirdpush;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdPushPriorityManager {
    private static volatile ThirdPushPriorityManager manager;
    private static final String TAG = ThirdPushPriorityManager.class.getSimpleName();

    private HashMap<Integer,Integer> priorityMaps = new HashMap<>();
    private ArrayList<Integer> sortTypes = new ArrayList<>();

    public static ThirdPushPriorityManager getInstance(){
        if(manager==null){
            synchronized (ThirdPushPriorityManager.class){
                if(manager==null){
                    manager = new ThirdPushPriorityManager();
                }
            }
        }
        return manager;
    }

    /**
     * Replaces all entries with types[i] paired to priorityList[i]. If priorityList is shorter,
     * the index error is caught, the remaining types are dropped, and the pairs added so far are
     * still sorted.
     */
    public void addAllTypePriority(Integer[] types,Integer[] priorityList){
        priorityMaps.clear();
        sortTypes.clear();
        try{
            for(int i=0;i<types.length;i++){
                addTypePriority(types[i],priorityList[i]);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        sort();
    }

    /**
     * 添加类型优先级
     * @param type
     * @param priority
     */
    public void addTypePriority(int type,int priority){
        priorityMaps.put(type,priority);
    }

    public void removeTypePriority(int type){
        priorityMaps.remove(type);
        sort();
    }

    /**
     * Ties keep the map's iteration order, since Collections.sort is stable.
     */
    public void sort(){
        List<Map.Entry<Integer,Integer>> mappingList = new ArrayList<Map.Entry<Integer,Integer>>(priorityMaps.entrySet());
        Collections.sort(mappingList,new ThirdPushPrioritySortComparator());
        sortTypes.clear();
        for(int i=0;i<mappingList.size();i++){
            sortTypes.add(mappingList.get(i).getKey());
        }
    }

    /**
     * 获取优先级最高的类型
     * @return
     */
    public int getMaxPriorityType(){
        // Returns -1 when no type is stored.
        int result = -1;
        try{
            result = sortTypes.get(0);
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取优先级最低的类型
     * @return
     */
    public int getMinPriorityType(){
        // The lowest priority sits at the end of sortTypes; -1 when empty.
        int result = -1;
        try{
            result = sortTypes.get(sortTypes.size()-1);
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


}
