/*
 * Converts between objects and JSON through one shared Gson instance. It writes objects and maps
 * and reads JSON into a generic map or into a given class.
 */
package com.lorroza.cus.client.pub.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON 工具（Gson）。读出的 Map 里数字一律为 Double，对象为 Map，数组为 List。
 */
public class JsonTool {
    /**
     * With HTML escaping off, characters such as < > = & are written as they are, not as unicode
     * escapes.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String obj2JSON(Object obj) {
        return GSON.toJson(obj);
    }

    /** 返回的总是一个以 "}" 结尾的 JSON 对象，调用方会在最后一个字符前拼接内容。 */
    public static String maptojson(Map<String, Object> map) {
        return GSON.toJson(map);
    }

    public static Map<String, Object> getMap4Json(String json) {
        // The anonymous TypeToken subclass carries the generic Map<String, Object> type that a
        // Class object cannot.
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    public static <T> T getObject4JsonString(String json, Class<T> pojoClass) {
        return GSON.fromJson(json, pojoClass);
    }
}
