/*
 * One shared Gson instance serves every call; the opt methods turn any exception into a null
 * result.
 */
package com.quavivik.restvolley;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from the model classes. The opt forms give null instead of throwing.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    public static String optToJsonString(Object object) {
        try {
            return GSON.toJson(object);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T optFromJsonString(String json, Class<T> clazz) {
        // The cast picks the Type overload, so both opt parse forms share one try block.
        return optFromJsonString(json, (Type) clazz);
    }

    public static <T> T optFromJsonString(String json, Type type) {
        try {
            // A null json string gives null from Gson itself.
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
