/*
 * Runs each runnable on a cached pool that reuses idle threads and starts new ones as needed, so
 * tasks can run in parallel and finish in any order.
 */
package com.fenlenia.lsplat.basepush.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程封装，耗时的IO操作放到IO_Thread中执行
 */
public class ThreadWrapper {

    public static class IO_Thread {

        private static final ExecutorService SERVICE = Executors.newCachedThreadPool();

        public static void run(Runnable runnable) {
            SERVICE.execute(runnable);
        }
    }
}
