/*
 * Shows a dialog only when the activity hosting it is alive.
 */
package com.norvarel.qukan.pop;

import android.app.Activity;
import android.app.Dialog;

import com.norvarel.framework.core.utils.ActivityUtil;

public class DialogManager {

    /**
     * Shows the dialog while the activity is alive; returns whether it was shown.
     */
    public static boolean showDialog(Activity activity, Dialog dialog) {
        // Showing a dialog on a dead activity's window would fail, so showing is skipped and false
        // is returned, the same as for a null dialog.
        if (!ActivityUtil.isActivityAlive(activity) || dialog == null) {
            return false;
        }
        dialog.show();
        return true;
    }
}
