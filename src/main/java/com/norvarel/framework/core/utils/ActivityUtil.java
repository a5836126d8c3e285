/*
 * True only for a non-null Activity that is neither finishing nor destroyed.
 */
package com.norvarel.framework.core.utils;

import android.app.Activity;

public class ActivityUtil {

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
