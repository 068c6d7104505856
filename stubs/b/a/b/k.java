/*
 * Stand-in for the network ad SDK's rewarded-video listener, which no registry serves.
 */
package b.a.b;

public interface k {

    void onAdLoaded(c adResult);

    void onAdError(String error);

    void onAdOpened();

    void onAdImpression();

    void onAdClicked(c adResult);

    void onAdClosed(c adResult);

    void onRewardedVideoCompleted(c adResult);
}
