/*
 * A short toast helper; call it from the main thread, because Toast needs a Looper.
 */
package com.norvarel.qukan.ui.common;

import android.content.Context;
import android.widget.Toast;

public class MsgUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
