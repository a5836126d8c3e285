/*
 * Told when an ad view becomes visible or is hidden.
 */
package com.travel.business.ads;

public interface AdViewListener {
    void onAdShow();

    void onAdHide();
}
