/*
 * Callbacks for one ad's lifecycle, from load with its cache entry through impression, error,
 * rewarded-video completion, close and click.
 */
package com.lorvirio.smartclock.ad;

public interface AdListener {
    void onAdLoaded(AdCacheEntry adCacheEntry);
    void onAdImpression();
    void onAdError(String errorCode);
    void onRewardedVideoCompleted();
    void onAdClosed();
    void onAdClicked();
}
