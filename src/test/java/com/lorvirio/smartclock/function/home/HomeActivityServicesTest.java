/*
 * Each test builds HomeActivity with Robolectric, then drives one service from outside and checks
 * the home screen's answer. The services are a StrategyServer on a free local port, the FCM
 * listener that AdSdkManager hands out, and the dialog UpdateLib offers. The first test restores
 * the system property and stops its server in a finally block.
 */
package com.lorvirio.smartclock.function.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.firebase.messaging.RemoteMessage;
import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.ad.AdConfig;
import com.lorvirio.smartclock.ad.AdPresenter;
import com.update.UpdateLib;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import ads.sdk.core.AdSdkManager;
import strategyserver.StrategyServer;

/**
 * HomeActivity's joins to the outside services: the strategy config, push messages and the update
 * check.
 */
public class HomeActivityServicesTest extends AppTestCase {

    @Test
    public void theConfigCallReachesAdConfigThroughToolActionApi() throws Exception {
        // Port 0 lets the OS pick a free port; getUrl returns the address actually bound, which is
        // put in the property that the config call reads.
        StrategyServer server = StrategyServer.start("127.0.0.1", 0,
                new File("stubs/strategyserver/strategy-config.properties"));
        System.setProperty("strategy.server.url", server.getUrl());
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round so
            // that posted callbacks run, until the interstitial unit has a loaded ad.
            for (int i = 0; i < 100 && !AdPresenter.getInstance().hasValidAd("17025_69416"); i++) {
                Thread.sleep(50);
                idle();
            }
            assertTrue(AdConfig.canLoad("17025_84387"));
            assertTrue(AdConfig.canLoad("17025_50776"));
            // HomeActivity loads its interstitial once the config has turned the unit on
            assertTrue(AdPresenter.getInstance().hasValidAd("17025_69416"));
            // HomeActivity made exactly one config request.
            assertEquals(1, server.getRequestCount());
        } finally {
            // Cleared and stopped even on failure, so later tests do not read a URL whose server
            // is gone.
            System.clearProperty("strategy.server.url");
            server.stop();
        }
    }

    @Test
    public void aPushMessageShowsTheInAppDialog() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        Map<String, String> data = new HashMap<>();
        data.put("type", "inappsdialog");
        data.put("title", "New clock faces");
        data.put("content", "Five new skins are waiting.");
        // Hands a data message of type inappsdialog straight to the listener, as FCM delivery
        // would; idle() lets the dialog that this posts be shown.
        AdSdkManager.getInstance().getFCMServiceListener().onMessageReceived(new RemoteMessage(data));
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New clock faces", shadowOf(dialog).getTitle().toString());
        assertEquals("Five new skins are waiting.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void anOfferedUpdateReachesHomesCallbacksAndExitClosesHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // offerUpdate returns the shown dialog; its negative button leaves the home screen
        // running.
        UpdateLib.offerUpdate().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(home.isFinishing());

        // The neutral button is the exit choice and finishes HomeActivity.
        UpdateLib.offerUpdate().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(home.isFinishing());
    }
}
