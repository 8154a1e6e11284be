/*
 * Wraps one shared Gson instance. The two fromJsonString overloads take a Class or a generic Type
 * and turn any parse failure into a logged null. toJsonString lets Gson serialise directly, with
 * no catch.
 */
package com.quavivik.common.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson conversions; a string that does not parse gives null.
 */
public class JSONUtils {

    /**
     * Gson instances are thread-safe, so one static instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJsonString(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtils.e("JSONUtils", "fromJsonString: " + e.getMessage());
            return null;
        }
    }

    /**
     * The Type overload lets callers target generic types, such as a list of models, which a Class
     * cannot express.
     */
    public static <T> T fromJsonString(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtils.e("JSONUtils", "fromJsonString: " + e.getMessage());
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
