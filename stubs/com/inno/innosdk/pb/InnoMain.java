package com.inno.innosdk.pb;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the device-identity SDK: loadInfo and loadTuid give ids made once on this device
 * and kept in SharedPreferences.
 */
public class InnoMain {

    public static String loadInfo(Context context) {
        return load(context, "tk");
    }

    public static String loadTuid(Context context) {
        return load(context, "tuid");
    }

    private static String load(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("inno_ids", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
