/*
 * Confirmation dialog for logging out: the positive button runs the listener set through
 * setOnConfirmListener, and the negative button only closes the dialog.
 */
package com.travel.mine.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks before logging out; confirm runs the listener.
 */
public class LogoutDialog extends AlertDialog {
    private OnConfirmListener onConfirmListener;

    public LogoutDialog(Context context) {
        super(context);
        setMessage("确定要退出登录吗？");
        // The listener is read when the button is clicked, so it may be set after construction;
        // with none set, the button only dismisses the dialog.
        setButton(DialogInterface.BUTTON_POSITIVE, "退出登录", (dialog, which) -> {
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
