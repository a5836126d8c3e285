/*
 * Parses JSON text into the given class with one shared Gson instance.
 */
package com.norvarel.framework.core.utils;

import com.google.gson.Gson;

public class JSONUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
