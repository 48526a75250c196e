/*
 * Holds fully qualified class names of three push control implementations as public constants, the
 * same strings PushControl loads through reflection.
 */
package com.fenlenia.lsplat.thirdpush;

/**
 * Third Classes：JPushControl.java FCMPushControl.java TPNSPushControl.java
 */
public class ThirdPushClassConstans {
    public static final String JPUSH_CLASS_NAME = "com.fenlenia.lsplat.jpush.JPushControl";

    public static final String FCMPUSH_CLASS_NAME = "com.fenlenia.lsplat.fcmpush.FCMPushControl";

    public static final String TPNS_CLASS_NAME = "com.fenlenia.lsplat.tpnspush.TPNSPushControl";
}
