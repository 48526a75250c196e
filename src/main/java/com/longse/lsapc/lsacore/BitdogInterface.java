/*
 * Singleton core dispatcher: init stores the application context, addWorker registers workers,
 * exec hands a command to the first worker that claims it, and post runs delayed tasks one at a
 * time on a single background thread.
 */
package com.longse.lsapc.lsacore;

import android.content.Context;

import com.longse.lsapc.lsacore.interf.LSCoreInterface;
import com.longse.lsapc.lsacore.mode.Result;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 核心入口：UI通过exec发送命令，由注册的Worker处理
 */
public class BitdogInterface {

    private static volatile BitdogInterface instance;

    private Context applicationContext;
    private final List<LSCoreInterface.Worker> workers = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService coreThread = Executors.newSingleThreadScheduledExecutor();

    public static BitdogInterface getInstance() {
        if (instance == null) {
            synchronized (BitdogInterface.class) {
                if (instance == null) {
                    instance = new BitdogInterface();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the given one, so an Activity passed in is not
        // held.
        applicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * 注册Worker并调用一次它的init
     */
    public void addWorker(LSCoreInterface.Worker worker) {
        workers.add(worker);
        worker.init();
    }

    /**
     * @return 处理该命令的Worker的结果；没有Worker处理时为null
     */
    public Result exec(int cmd, String data, int auto) {
        // Workers are asked in registration order and the first claim wins; a command that no
        // worker claims returns null, the same as a worker whose result comes later over EventBus,
        // and worked runs on the caller's thread.
        for (LSCoreInterface.Worker worker : workers) {
            if (worker.isMyCmd(cmd)) {
                return worker.worked(cmd, data, auto);
            }
        }
        return null;
    }

    /**
     * 在核心自己的后台线程中延时delay毫秒执行
     */
    public void post(Runnable runnable, int delay) {
        coreThread.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }
}
