/*
 * Lazily created singleton that opens its preferences file from BitdogInterface's context on every
 * call, so BitdogInterface.init must run first; it keeps no expiry and uses a different file from
 * the push cache.
 */
package com.longse.lsapc.lsacore.sapi.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.longse.lsapc.lsacore.BitdogInterface;

/**
 * 核心的字符串缓存，保存在BitdogInterface上下文的SharedPreferences中
 */
public class StringCache {

    private static final String SP_NAME = "core_string_cache";
    private static volatile StringCache cache;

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

    private SharedPreferences getPreferences() {
        return BitdogInterface.getInstance().getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void addCache(String key, String value) {
        // apply makes the value visible to queryCache at once and writes it to disk in the
        // background.
        getPreferences().edit().putString(key, value).apply();
    }

    public String queryCache(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }
}
