/*
 * Lazily created singleton logger whose default tag, handed to BaseLogger through getDefaultTag,
 * is the class's simple name "ThirdPushLogger".
 */
package com.fenlenia.lsplat.thirdpush;

import com.fenlenia.lsplat.basepush.BaseLogger;

public class ThirdPushLogger extends BaseLogger {
    private static volatile ThirdPushLogger logger;
    public static ThirdPushLogger getInstance(){
        if(logger==null){
            synchronized (ThirdPushLogger.class){
                if(logger==null){
                    logger = new ThirdPushLogger();
                }
            }
        }
        return logger;
    }

    @Override
    protected String getDefaultTag() {
        return ThirdPushLogger.class.getSimpleName();
    }

}
