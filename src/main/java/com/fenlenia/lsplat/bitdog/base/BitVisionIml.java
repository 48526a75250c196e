/*
 * Singleton that starts the core with the Application and registers three workers; it also keeps a
 * copy-on-write list of live activities, which callers add and remove themselves.
 */
package com.fenlenia.lsplat.bitdog.base;

import android.app.Activity;
import android.app.Application;

import com.fenlenia.lsplat.third.jpay.PayWork;
import com.fenlenia.lsplat.third.login.WebLoginOrPayWork;
import com.fenlenia.lsplat.third.push.PushWork;
import com.longse.lsapc.lsacore.BitdogInterface;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把Application交给核心，注册app的Worker，并管理存活的Activity
 */
public class BitVisionIml {

    private static volatile BitVisionIml instance;

    /**
     * Copy-on-write, so readers of getActivities can iterate while activities are added or
     * removed; duplicates are kept, and remove drops only the first match.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();

    public static BitVisionIml getInstance() {
        if (instance == null) {
            synchronized (BitVisionIml.class) {
                if (instance == null) {
                    instance = new BitVisionIml();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        // Core init comes first so its application context is set before addWorker calls each
        // worker's init; exec later asks workers in this order, so PushWork gets the first claim
        // on a command.
        BitdogInterface.getInstance().init(application);
        BitdogInterface.getInstance().addWorker(new PushWork());
        BitdogInterface.getInstance().addWorker(new WebLoginOrPayWork());
        BitdogInterface.getInstance().addWorker(new PayWork());
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void destoryActivity(Activity activity) {
        activities.remove(activity);
    }

    public List<Activity> getActivities() {
        // This is a read-only view, not a copy, so later adds and removes show through it.
        return Collections.unmodifiableList(activities);
    }
}
