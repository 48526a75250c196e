package com.fenlenia.lsplat.basepush;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base for the push callback registries: holds listeners in insertion order and a single thread
 * that fans events out in the order they come.
 */
public abstract class AbsCallbackManager<T> {

    protected List<T> callbacks = new ArrayList<>();

    protected ExecutorService service = Executors.newSingleThreadExecutor();

    /**
     * Null is ignored and a listener already in the list (by equals) is not added twice, so each
     * one receives an event once.
     */
    public void registerCallback(T callback) {
        if (callback == null)
            return;
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Null or an unknown listener is a no-op; remove uses equals, so an equal but different
     * instance is also removed.
     */
    public void unregisterCallback(T callback) {
        if (callback == null)
            return;
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }
}
