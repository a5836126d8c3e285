package com.norvarel.open.common.base;

import android.app.Application;

/**
 * The app's Application; it also serves as the app-wide context.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
