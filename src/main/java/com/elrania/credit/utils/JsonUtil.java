package com.elrania.credit.utils;

import android.util.Log;

import com.google.gson.Gson;

/**
 * Gson helpers for the server replies and the request bodies.
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    /**
     * A reply that does not fit the bean logs the error and gives null.
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            Log.e("JsonUtil", "jsonToBean " + clazz.getSimpleName(), e);
            return null;
        }
    }

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }
}
