/*
 * Single shared instance that writes settings to the private preferences file named settings,
 * looking it up from the app-wide context on each write; apply stores the change without blocking
 * the caller.
 */
package com.travel.framework.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.travel.business.AppContext;

/**
 * App settings, kept in the SharedPreferences named "settings".
 */
public class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
}
