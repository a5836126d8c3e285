/*
 * The base for ad dialogs. The constructor copies the AdDialogParams fields into final fields,
 * then lets the subclass build its view, then sizes the window.
 */
package com.travel.business.ads.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.travel.business.ads.base.params.AdDialogParams;

/**
 * A dialog made from AdDialogParams; its view is built by initView as it is made.
 */
public abstract class BaseAdDialog extends Dialog {
    protected final Context context;
    protected final Activity activity;
    protected final String title;
    protected final String content;
    protected final String desc;
    protected final String from;
    protected final AdCompleteCallback callback;
    protected final Object[] args;

    public BaseAdDialog(AdDialogParams params) {
        super(params.activity);
        context = params.activity;
        activity = params.activity;
        title = params.title;
        content = params.content;
        desc = params.desc;
        from = params.from;
        callback = params.callback;
        args = params.args;
        // initView runs inside this constructor, after these fields are set but before the
        // subclass's own field initializers run. So it may read these fields, but not fields the
        // subclass initializes.
        initView();
        // The layouts are inflated without a parent, so the window gives the dialog its width.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected abstract void initView();
}
