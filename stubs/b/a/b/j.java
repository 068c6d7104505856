/*
 * Stand-in for the network ad SDK's native-ad listener, which no registry serves.
 */
package b.a.b;

public interface j {

    void onAdLoaded(c adResult);

    void onAdError(String error);

    void onAdClicked(c adResult);

    void onAdClosed(c adResult);
}
