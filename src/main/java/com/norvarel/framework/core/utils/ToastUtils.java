/*
 * Shows a short toast through the application instance, so BaseApplication.onCreate must have run
 * first.
 */
package com.norvarel.framework.core.utils;

import android.widget.Toast;

import com.norvarel.open.common.base.BaseApplication;

public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
