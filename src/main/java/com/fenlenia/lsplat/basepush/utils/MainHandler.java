/*
 * Lazily creates one Handler bound to the main looper, with double-checked locking on a volatile
 * field so only one is built; anything posted to it runs on the main thread.
 */
package com.fenlenia.lsplat.basepush.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public class MainHandler extends Handler {

    private static volatile MainHandler handler;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (handler == null) {
            synchronized (MainHandler.class) {
                if (handler == null) {
                    handler = new MainHandler();
                }
            }
        }
        return handler;
    }
}
