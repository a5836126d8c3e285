/*
 * Path of the app's cache folder, read through the BaseApplication instance.
 */
package com.norvarel.open.qbase.utils;

import com.norvarel.open.common.base.BaseApplication;

public class QBaseUtils {

    public static String getCacheDir() {
        return BaseApplication.getInstance().getCacheDir().getPath();
    }
}
