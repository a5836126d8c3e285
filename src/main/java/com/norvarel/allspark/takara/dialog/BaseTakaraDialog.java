/*
 * A Dialog built with a theme resource that answers every DialogConstraintImp hook with a neutral
 * value: createCopy gives null, and mode, priority and conflict result are all 0. Only the state
 * is kept: setState stores it and getState returns it unchanged.
 */
package com.norvarel.allspark.takara.dialog;

import android.app.Dialog;
import android.content.Context;

import com.norvarel.qukan.pop.DialogConstraintImp;

import java.util.Collections;
import java.util.List;

/**
 * Base of the upgrade dialogs: a themed Dialog with the hooks of a managed dialog.
 */
public class BaseTakaraDialog extends Dialog implements DialogConstraintImp {
    private int state;

    public BaseTakaraDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public DialogConstraintImp createCopy(Context context) {
        return null;
    }

    /**
     * An empty list unless a subclass overrides it.
     */
    protected List<String> getScopes() {
        return Collections.emptyList();
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int resolveConflict(DialogConstraintImp other) {
        return 0;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
