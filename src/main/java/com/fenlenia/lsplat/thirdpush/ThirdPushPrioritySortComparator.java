package com.fenlenia.lsplat.thirdpush;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders entries by value descending; for example priorities 5 and 2 sort as 5 then 2.
 */
public class ThirdPushPrioritySortComparator implements Comparator<Map.Entry<Integer,Integer>> {
    @Override
    public int compare(Map.Entry<Integer, Integer> integerIntegerEntry, Map.Entry<Integer, Integer> t1) {
        if(integerIntegerEntry.getValue()>t1.getValue()){
            return -1;
        } else if(integerIntegerEntry.getValue()<t1.getValue()){
            return 1;
        }
        return 0;
    }
}
