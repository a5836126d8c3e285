/*
 * Screen width and dp-to-px conversion, both from display metrics.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {

    /** The screen's width in px. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** dp to px: 100 dp is 300 px at density 3. */
    public static int dip2px(float dp) {
        // Uses the system resources' density, not a context's; the added 0.5 rounds to the nearest
        // pixel: 3 dp at density 1.5 is 5 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
