/*
 * Stores strings in a private SharedPreferences file and keeps an optional expiry time next to
 * each key; init must run first, because every other method uses preferences and only init sets
 * it.
 */
package com.fenlenia.lsplat.basepush.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * 推送库的字符串缓存，保存在SharedPreferences中；过期时间保存在 key + EXPIRE_SUFFIX 下
 */
public class StringCache implements ICache<String, String> {

    private static final String SP_NAME = "push_string_cache";
    private static final String EXPIRE_SUFFIX = "_expire_time";

    private static volatile StringCache cache;
    private SharedPreferences preferences;

    public static StringCache getInstance() {
        if (cache == null) {
            synchronized (StringCache.class) {
                if (cache == null) {
                    cache = new StringCache();
                }
            }
        }
        return cache;
    }

    @Override
    public void init(Context context) {
        preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean addCache(String key, String param) {
        // Writing without a time also drops any old expiry, so the value no longer expires.
        preferences.edit().putString(key, param).remove(key + EXPIRE_SUFFIX).apply();
        return true;
    }

    @Override
    public boolean addCache(String key, String param, long time, TimeUnit unit) {
        // The expiry is absolute wall-clock time: a 2-minute entry written at 1000 ms gets 121000.
        preferences.edit().putString(key, param)
                .putLong(key + EXPIRE_SUFFIX, System.currentTimeMillis() + unit.toMillis(time)).apply();
        return true;
    }

    @Override
    public boolean delCache(String key) {
        preferences.edit().remove(key).remove(key + EXPIRE_SUFFIX).apply();
        return true;
    }

    @Override
    public boolean changeCache(String key, String param) {
        // Only the value changes and any existing expiry stays; an expired key that has not been
        // queried yet still counts as present.
        if (!preferences.contains(key)) {
            return false;
        }
        preferences.edit().putString(key, param).apply();
        return true;
    }

    @Override
    public boolean changeCache(String key, String param, long time, TimeUnit unit) {
        // Replaces the value and the expiry together by going through the timed addCache.
        return preferences.contains(key) && addCache(key, param, time, unit);
    }

    /**
     * 过期的缓存被删除，返回默认值
     */
    @Override
    public String queryCache(String key, String param) {
        // An expiry of 0 means none; with expiry 121000, a query at 121001 deletes both keys and
        // returns param as the default.
        long expireTime = preferences.getLong(key + EXPIRE_SUFFIX, 0);
        if (expireTime != 0 && System.currentTimeMillis() > expireTime) {
            delCache(key);
            return param;
        }
        return preferences.getString(key, param);
    }
}
