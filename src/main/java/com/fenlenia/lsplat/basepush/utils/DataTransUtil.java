/*
 * Converts between flat string-keyed maps and JSON object text with Gson, catching every error so
 * a result is still returned: "{}" or a partly filled object from mapToJsonStr, and an empty or
 * partly filled map from the parsers. jsonStrToMap infers Boolean, Double, Long or String values
 * from each entry's JSON text, while jsonStrToStringMap keeps each value as raw JSON text. A round
 * trip does not keep Java types: an Integer 5 is written as 5 and read back as Long 5.
 */
package com.fenlenia.lsplat.basepush.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataTransUtil {
    /**
     * Boolean, Integer, Double, Float, Long and String keep their JSON type. Any other value is
     * written as its toString text, and a null value as JSON null. A null map throws inside the
     * try and yields "{}".
     */
    public static <T> String mapToJsonStr(Map<String, T> extraDataMap) {
        JsonObject jsonObject = new JsonObject();
        try {
            // Entries added before an exception stay in the object, because the catch only ends
            // the loop.
            Set<Map.Entry<String, T>> entrySet = extraDataMap.entrySet();
            for (Map.Entry<String, T> entry : entrySet) {
                String key = entry.getKey();
                T obj = entry.getValue();
                if (obj instanceof Boolean) {
                    jsonObject.addProperty(key, (Boolean) obj);
                } else if (obj instanceof Integer) {
                    jsonObject.addProperty(key, (Integer) obj);
                } else if (obj instanceof Double) {
                    jsonObject.addProperty(key, (Double) obj);
                } else if (obj instanceof Float) {
                    jsonObject.addProperty(key, (Float) obj);
                } else if (obj instanceof Long) {
                    jsonObject.addProperty(key, (Long) obj);
                } else if (obj instanceof String) {
                    jsonObject.addProperty(key, (String) obj);
                } else {
                    jsonObject.addProperty(key, obj == null ? null : obj.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Input that is not a JSON object, such as an array or a bare value, makes getAsJsonObject
     * throw, so the result is an empty map.
     */
    public static Map<String, Object> jsonStrToMap(String json) {
        Map<String, Object> extraMap = new HashMap<>();
        try {
            JsonElement element = JsonParser.parseString(json);
            JsonObject jsonObject = element.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                // 判断类型 根据数值赋值
                JsonElement valueElement = entry.getValue();
                // The value's JSON text drives the choice, so a quoted "true" stays a String,
                // while a quoted number is still parsed: {"id":"12"} gives id → 12L, because
                // getAsLong parses the string's content.
                String value = valueElement.toString();
                String key = entry.getKey();
                if ("true".equals(value)) {
                    extraMap.put(key, true);
                } else if ("false".equals(value)) {
                    extraMap.put(key, false);
                } else if (value.contains(".")) {
                    // double，非数值时按字符串保存
                    try {
                        extraMap.put(key, valueElement.getAsDouble());
                    } catch (Exception e) {
                        e.printStackTrace();
                        extraMap.put(key, valueElement.isJsonPrimitive() ? valueElement.getAsString() : value);
                    }
                } else {
                    // 整数按long保存
                    try {
                        // 非数值时会抛出异常，所以需要捕获异常并按字符串保存
                        long longValue = valueElement.getAsLong();
                        extraMap.put(key, longValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A nested object, array or JSON null has no string value and is kept
                        // as its raw JSON text.
                        extraMap.put(key, valueElement.isJsonPrimitive() ? valueElement.getAsString() : value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extraMap;
    }


    /**
     * Strings keep their quotes: {"a":"x","b":1} gives a → "\"x\"" and b → "1".
     */
    public static Map<String, Object> jsonStrToStringMap(String json) {
        Map<String, Object> extraMap = new HashMap<>();
        try {
            JsonElement element = JsonParser.parseString(json);
            JsonObject jsonObject = element.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                JsonElement valueElement = entry.getValue();
                String value = valueElement.toString();
                String key = entry.getKey();
                extraMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extraMap;
    }
}
