/*
 * Both methods use one shared Gson, which may be used from several threads at once, so no new
 * instance is built per call.
 */
package com.fenlenia.lsplat.basepush.utils;

import com.google.gson.Gson;

/**
 * gson的简单封装
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
