/*
 * The single hook an ad dialog holds for when its flow completes.
 */
package com.travel.business.ads.base;

public interface AdCompleteCallback {
    void onComplete();
}
