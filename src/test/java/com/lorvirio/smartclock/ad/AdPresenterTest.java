/*
 * Drives the shared AdPresenter through one scenario per test: loading and caching, refusing
 * unknown or disabled units, single requests while one is in flight, expiry and retry after an
 * error, the interstitial shown on a home page change, and native ads closed with or without a
 * click. Each AdListener callback is stored as one word in Recorder.calls, so the order of events
 * can be compared as a single string such as "[loaded, clicked, closed]". Loads finish on the main
 * looper, so each test calls idle before it reads the callbacks.
 */
package com.lorvirio.smartclock.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.function.home.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import b.a.b.a_2;

/**
 * Keys differ between the tests: the presenter's states and closed keys live for the process.
 */
public class AdPresenterTest extends AppTestCase {

    private final AdPresenter presenter = AdPresenter.getInstance();

    @Before
    public void allUnitsOn() throws Exception {
        // Runs before every test and sets all three config entries to 1.
        AdConfig.initFilterAd(new JSONObject("{\"service_119\":{\"configs\":[{\"history_banner\":\"1\","
                + "\"setting_native\":\"1\",\"scan_native\":\"1\"}]}}"));
    }

    @Test
    public void loadAdCachesALoadedInterstitialAndRefusesUnknownOrOffUnits() throws Exception {
        Recorder recorder = new Recorder();
        // The last argument becomes the entry's type, which is checked below as 3.
        presenter.loadAd("17025_84387", "load", recorder, 3);
        idle();
        assertEquals("[loaded]", recorder.calls.toString());
        assertEquals(3, recorder.entry.getType());
        assertTrue(presenter.hasValidAd("load"));

        // Two refused requests follow: an id that is not a known unit, and a unit switched off
        // with setCanLoad. Neither one calls the recorder or caches an ad under its key.
        AdConfig.setCanLoad("17025_69416", false);
        presenter.loadAd("YOUR_AD_POSITION_ID", "unknown", recorder, 3);
        presenter.loadAd("17025_69416", "off", recorder, 3);
        idle();
        assertEquals("[loaded]", recorder.calls.toString());
        assertFalse(presenter.hasValidAd("unknown"));
        assertFalse(presenter.hasValidAd("off"));
    }

    @Test
    public void aPageChangeShowsTheLoadingDialogThenTheInterstitialAfterWhichTheUnitIsOff() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A null listener loads the ad into the cache only, under a key equal to the unit id.
        presenter.loadAd("17025_69416", "17025_69416", null, 3);
        idle();
        assertTrue(presenter.hasValidAd("17025_69416"));

        // Clicking the third tab changes the page and opens LoadInterstitialDialog while the
        // cached ad is still unused.
        home.findViewById(R.id.view_home_title_tab3_area).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadInterstitialDialog);
        assertTrue(dialog.isShowing());
        assertTrue(presenter.hasValidAd("17025_69416"));

        // After 2500 ms of main-looper time the dialog has been dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(dialog.isShowing());
        // shown and closed: the ad is used up and the unit turned off
        assertFalse(presenter.hasValidAd("17025_69416"));
        assertFalse(AdConfig.canLoad("17025_69416"));
        // Once the unit is off, a new load leaves nothing in the cache.
        presenter.loadAd("17025_69416", "17025_69416", null, 3);
        idle();
        assertFalse(presenter.hasValidAd("17025_69416"));
    }

    @Test
    public void loadAdRequestsOnceInFlightAnswersFromTheCacheAndRequestsAgainAfterAnErrorOrExpiry() {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        // Both requests are made before idle. Only the first listener is answered, because the
        // second request for the same key is dropped while the first is still in flight.
        presenter.loadAd("17025_50776", "guard", first, 3);
        presenter.loadAd("17025_50776", "guard", second, 3);
        idle();
        assertEquals("[loaded]", first.calls.toString());
        assertEquals("[]", second.calls.toString());

        // With the ad now cached, the answer arrives at once, without idle, and it is the same
        // entry object.
        presenter.loadAd("17025_50776", "guard", second, 3);
        assertEquals("[loaded]", second.calls.toString());
        assertSame(first.entry, second.entry);

        // cached entries last 30 minutes (by the wall clock, which Robolectric does not move)
        first.entry.setLoadedTime(System.currentTimeMillis() - Duration.ofMinutes(31).toMillis());
        // Setting the load time 31 minutes back puts it one minute past the limit, so hasValidAd
        // turns false.
        assertFalse(presenter.hasValidAd("guard"));
        Recorder later = new Recorder();
        presenter.loadAd("17025_50776", "guard", later, 3);
        idle();
        assertEquals("[loaded]", later.calls.toString());
        // The expired entry leads to a fresh request, so a different ad result arrives.
        assertNotSame(first.entry.getAdResult(), later.entry.getAdResult());

        Recorder failing = new Recorder();
        // While 17025_50776 is passed to a_2.failUnit, the load reports an error. The finally
        // block calls clearFailingUnits so later loads and tests are not affected.
        a_2.failUnit("17025_50776");
        try {
            presenter.loadAd("17025_50776", "error", failing, 3);
            idle();
        } finally {
            a_2.clearFailingUnits();
        }
        // The same key and listener are used again after the error. A new request goes out and
        // succeeds, which gives "[error, loaded]".
        presenter.loadAd("17025_50776", "error", failing, 3);
        idle();
        assertEquals("[error, loaded]", failing.calls.toString());
    }

    @Test
    public void aNativeAdClosedWithoutAClickIsNotLoadedAgain() {
        Recorder clickedFirst = new Recorder();
        // Uses type 1 where the other tests use 3, and a key equal to the unit id.
        presenter.loadAd("17025_84387", "17025_84387", clickedFirst, 1);
        idle();
        // The ad is clicked and then closed, so the recorder adds clicked and closed after loaded.
        a_2.clickAd(clickedFirst.entry.getAdResult());
        a_2.closeAd(clickedFirst.entry.getAdResult());
        idle();
        assertEquals("[loaded, clicked, closed]", clickedFirst.calls.toString());

        // closed under its own key, which is not the unit id
        Recorder closed = new Recorder();
        presenter.loadAd("17025_84387", "history", closed, 1);
        idle();
        a_2.closeAd(closed.entry.getAdResult());
        idle();
        assertEquals("[loaded, closed]", closed.calls.toString());

        // After a close with no click, the key "history" is refused without any callback, not even
        // an error.
        Recorder again = new Recorder();
        presenter.loadAd("17025_84387", "history", again, 1);
        idle();
        assertEquals("[]", again.calls.toString());
    }

    /**
     * Keeps the words of the callbacks in order and the entry from the latest load, so a test can
     * reach its ad result or change its load time.
     */
    private static class Recorder implements AdListener {
        final List<String> calls = new ArrayList<>();
        AdCacheEntry entry;

        @Override
        public void onAdLoaded(AdCacheEntry adCacheEntry) {
            entry = adCacheEntry;
            calls.add("loaded");
        }

        @Override
        public void onAdImpression() {
            calls.add("impression");
        }

        @Override
        public void onAdError(String errorCode) {
            calls.add("error");
        }

        @Override
        public void onRewardedVideoCompleted() {
            calls.add("rewarded");
        }

        @Override
        public void onAdClosed() {
            calls.add("closed");
        }

        @Override
        public void onAdClicked() {
            calls.add("clicked");
        }
    }
}
