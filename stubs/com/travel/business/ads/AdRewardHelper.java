package com.travel.business.ads;

import android.content.Context;
import android.util.Log;

import com.travel.business.ads.base.AdCompleteCallback;

/**
 * Stand-in for the ad service's reward video: the video counts as watched at once and completes
 * through the callback.
 */
public class AdRewardHelper {

    public static void showRewardVideo(Context context, AdPlacement placement, AdCompleteCallback callback) {
        Log.i("AdRewardHelper", "reward video for " + placement.key);
        if (callback != null) {
            callback.onComplete();
        }
    }
}
