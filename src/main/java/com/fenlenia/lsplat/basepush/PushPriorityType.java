package com.fenlenia.lsplat.basepush;

/**
 * 推送消息优先级
 */
public class PushPriorityType {

    //jpush 的推送优先级
    public static final String JPUSH_PRIORITY_MIN = "-2";//最低
    /**
     * Values are strings so they can be compared directly with the priority text sent in the
     * notification.
     */
    public static final String JPUSH_PRIORITY_LOW = "-1";//低
    public static final String JPUSH_PRIORITY_NORMAL = "0";//普通
    public static final String JPUSH_PRIORITY_HIGH = "1";//高
    public static final String JPUSH_PRIORITY_MAX = "2";//最高

}
