/*
 * A mutable bag of dialog inputs. Only the activity is required; every other field may stay null
 * and is copied as is by BaseAdDialog.
 */
package com.travel.business.ads.base.params;

import android.app.Activity;

import com.travel.business.ads.base.AdCompleteCallback;

/**
 * What an ad dialog is made from.
 */
public class AdDialogParams {
    public final Activity activity;
    public String title;
    public String content;
    public String desc;
    /** The placement key the dialog reports and plays its video for. */
    public String from;
    public AdCompleteCallback callback;
    public Object[] args;

    public AdDialogParams(Activity activity) {
        this.activity = activity;
    }
}
