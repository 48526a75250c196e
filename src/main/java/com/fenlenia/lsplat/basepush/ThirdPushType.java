/*
 * Three integer constants, 0 to 2, each naming one push service type.
 */
package com.fenlenia.lsplat.basepush;

/**
 * 推送类型
 */
public class ThirdPushType {

    public static final int PUSH_TYPE_FCM = 0;

    public static final int PUSH_TYPE_JPUSH = 1;

    public static final int PUSH_TYPE_TPNS= 2;

}
