/*
 * Gives code that has no Context the application instance to use as one.
 */
package com.travel.business;

import android.content.Context;

import com.norvarel.open.common.base.BaseApplication;

public class AppContext {

    public static Context getContext() {
        return BaseApplication.getInstance();
    }
}
