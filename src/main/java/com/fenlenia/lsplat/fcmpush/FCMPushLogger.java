package com.fenlenia.lsplat.fcmpush;

import com.fenlenia.lsplat.basepush.BaseLogger;

/**
 * Singleton logger that uses its own simple class name as the default log tag.
 */
public class FCMPushLogger extends BaseLogger {

    private static volatile FCMPushLogger logger;
    /**
     * Double-checked lazy init; the class lock is taken for the first creation only.
     */
    public static FCMPushLogger getInstance(){
        if(logger == null){
            synchronized (FCMPushLogger.class){
                if(logger == null){
                    logger = new FCMPushLogger();
                }
            }
        }
        return logger;
    }

    @Override
    protected String getDefaultTag() {
        return FCMPushLogger.class.getSimpleName();
    }
}
