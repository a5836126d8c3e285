/*
 * The contract a dialog implements so that it can be copied for a new context and ranked or
 * reconciled against other dialogs.
 */
package com.norvarel.qukan.pop;

import android.content.Context;

/**
 * The hooks a managed dialog gives: a fresh copy, its mode and priority, and how it settles a
 * conflict with another dialog by setting that one's state.
 */
public interface DialogConstraintImp {
    DialogConstraintImp createCopy(Context context);

    int getMode();

    int getPriority();

    int resolveConflict(DialogConstraintImp other);

    void setState(int state);
}
