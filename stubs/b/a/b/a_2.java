/*
 * Stand-in for the network ad SDK's facade, which no registry serves. A load answers on the main
 * thread with a valid handle (c) for any unit, or with an error for a unit that a test has marked
 * failing (failUnit). A shown interstitial or video reports opened, impression (and, for a video,
 * the reward) and closed on the main thread, and its handle is used up. A test's clickAd and
 * closeAd stand for the user's click and close-button tap on a native ad. No ad network is called.
 */
package b.a.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class a_2 {

    private static final Set<String> failingUnits = new HashSet<>();

    /**
     * Test hook: loads of this unit answer with an error from now on.
     */
    public static synchronized void failUnit(String unitId) {
        failingUnits.add(unitId);
    }

    /**
     * Test hook: every unit loads again.
     */
    public static synchronized void clearFailingUnits() {
        failingUnits.clear();
    }

    private static synchronized boolean isFailing(String unitId) {
        return failingUnits.contains(unitId);
    }

    /**
     * Test hook: the user clicks a loaded native ad.
     */
    public static void clickAd(final c adResult) {
        if (adResult.listener instanceof j) {
            post(() -> ((j) adResult.listener).onAdClicked(adResult));
        }
    }

    /**
     * Test hook: the user closes a loaded native ad with its close button.
     */
    public static void closeAd(final c adResult) {
        if (adResult.listener instanceof j) {
            post(() -> ((j) adResult.listener).onAdClosed(adResult));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void loadNativeAd(final Context context, final String unitId, final j listener) {
        post(() -> {
            if (isFailing(unitId)) {
                listener.onAdError("no fill: " + unitId);
            } else {
                listener.onAdLoaded(new c(unitId, context, listener));
            }
        });
    }

    public static void loadBannerAd(final Context context, final String unitId, final e listener) {
        post(() -> {
            if (isFailing(unitId)) {
                listener.onAdError("no fill: " + unitId);
            } else {
                listener.onAdLoaded(new c(unitId, context, listener));
            }
        });
    }

    public static void loadInterstitialAd(final Context context, final String unitId, final i listener) {
        post(() -> {
            if (isFailing(unitId)) {
                listener.onAdError("no fill: " + unitId);
            } else {
                listener.onAdLoaded(new c(unitId, context, listener));
            }
        });
    }

    public static void loadVideo(final Context context, final String unitId, final k listener) {
        post(() -> {
            if (isFailing(unitId)) {
                listener.onAdError("no fill: " + unitId);
            } else {
                listener.onAdLoaded(new c(unitId, context, listener));
            }
        });
    }

    /**
     * The options' layout, inflated with the context the ad was loaded with.
     */
    public static View getNativeView(c adResult, b_2 option) {
        return LayoutInflater.from(adResult.context).inflate(option.layoutViewResId, null);
    }

    public static View getBannerView(c adResult) {
        return new FrameLayout(adResult.context);
    }

    public static void showInterstitial(final c adResult) {
        if (!adResult.valid || !(adResult.listener instanceof i)) {
            return;
        }
        adResult.valid = false;
        final i listener = (i) adResult.listener;
        post(() -> {
            listener.onAdOpened();
            listener.onAdImpression();
            listener.onAdClosed(adResult);
        });
    }

    public static void showVideo(final c adResult) {
        if (!adResult.valid || !(adResult.listener instanceof k)) {
            return;
        }
        adResult.valid = false;
        final k listener = (k) adResult.listener;
        post(() -> {
            listener.onAdOpened();
            listener.onAdImpression();
            listener.onRewardedVideoCompleted(adResult);
            listener.onAdClosed(adResult);
        });
    }
}
