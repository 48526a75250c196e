/*
 * Orders map entries by value, highest first, so sorting priority entries puts the top type at
 * index 0; equal values compare as 0.
 */
package com.fenlenia.lsplat.thirdpush;

import java.util.Comparator;
import java.util.Map;

public class ThirdPushPrioritySortComparator implements Comparator<Map.Entry<Integer,Integer>> {
    @Override
    public int compare(Map.Entry<Integer, Integer> first, Map.Entry<Integer, Integer> second) {
        if(first.getValue()>second.getValue()){
            return -1;
        } else if(first.getValue()<second.getValue()){
            return 1;
        }
        return 0;
    }
}
