package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {

    /** The screen's width in px. */
    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** dp to px. */
    public static int a(int dp) {
        return dip2px(dp);
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** dp to px: 100 dp is 300 px at density 3. */
    public static int b(int dp) {
        return dip2px(dp);
    }
}
