/*
 * init stores the application context, so the static field never holds an Activity; prefs() needs
 * init to have run and opens the "app_upgrade" preferences on every call.
 */
package com.norvarel.framework.update.basic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app context and the preferences where the upgrade choices are kept.
 */
public class UpdateInitializer {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static SharedPreferences prefs() {
        return appContext.getSharedPreferences("app_upgrade", Context.MODE_PRIVATE);
    }
}
