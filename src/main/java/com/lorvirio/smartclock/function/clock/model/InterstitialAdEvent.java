/*
 * Has no fields; HomeActivity shows an interstitial ad when it receives one.
 */
package com.lorvirio.smartclock.function.clock.model;

public class InterstitialAdEvent {
}
