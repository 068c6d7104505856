/*
 * Stand-in for the network ad SDK's interstitial listener, which no registry serves.
 */
package b.a.b;

public interface i {

    void onAdLoaded(c adResult);

    void onAdError(String error);

    void onAdOpened();

    void onAdImpression();

    void onAdClicked(c adResult);

    void onAdClosed(c adResult);

    void onAdLeftApplication();
}
