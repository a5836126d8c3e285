/*
 * Reads the active network from ConnectivityManager and sorts it into none, wifi or other;
 * isNetworkConnected is true for anything but none.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    /** 1 on wifi, 2 on another connected network, 0 without one. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No active network, or one not yet connected, both count as none.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Any connected type other than wifi, such as ethernet, reports TYPE_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetworkType(context) != TYPE_NONE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
