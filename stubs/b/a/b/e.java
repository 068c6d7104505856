/*
 * Stand-in for the network ad SDK's banner listener, which no registry serves.
 */
package b.a.b;

public interface e {

    void onAdLoaded(c adResult);

    void onAdError(String error);

    void onAdClicked(c adResult);
}
