package com.travel.business.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service's bidding ad: a plain placeholder view in the container, reported as
 * shown.
 */
public class AdBiddingHelper {

    public static void loadAd(Activity activity, FrameLayout container, AdViewListener listener) {
        TextView placeholder = new TextView(activity);
        placeholder.setText("广告");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.GRAY);
        container.removeAllViews();
        container.addView(placeholder, new FrameLayout.LayoutParams(-1, 300));
        listener.onAdShow();
    }
}
