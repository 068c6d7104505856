/*
 * Runs StrategyManager against a local stub server through three loads. The first fetches the
 * config, a repeat with the same ids is answered without a new request, and a forced load after
 * the server stops reports a network error. The listener appends each outcome to results in
 * arrival order, and await waits until a given count has arrived.
 */
package com.dorbetor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.lorvirio.smartclock.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import strategyserver.StrategyServer;

public class StrategyManagerTest extends AppTestCase {

    private final List<Object> results = new ArrayList<>();

    /**
     * Success is stored as JSON text and errors as the StrategyError object, so each index matches
     * one load.
     */
    private final StrategyListener listener = new StrategyListener() {
        @Override
        public void onStrategySuccess(JSONObject cfg) {
            results.add(cfg.toString());
        }

        @Override
        public void onStrategyError(StrategyError error) {
            results.add(error);
        }
    };

    @Test
    public void loadStrategyCfgReturnsTheServedConfigThenTheCachedOneAndANetworkErrorWhenTheServerIsDown()
            throws Exception {
        // Port 0 lets the system pick a free port; the real URL is published through the system
        // property.
        StrategyServer server = StrategyServer.start("127.0.0.1", 0,
                new File("stubs/strategyserver/strategy-config.properties"));
        System.setProperty("strategy.server.url", server.getUrl());
        Context context = RuntimeEnvironment.getApplication();
        try {
            StrategyManager.getInstance(context).loadStrategyCfg(new StrategyRequest("app", listener).setFunIds(119, 5));
            await(1);
            JSONObject cfg = new JSONObject((String) results.get(0));
            assertEquals("1", cfg.getJSONObject("service_119").getJSONArray("configs").getJSONObject(0)
                    .getString("scan_native"));
            // Only function 119 is in the served config; 5 is absent.
            assertFalse(cfg.has("service_5"));

            StrategyManager.getInstance(context).loadStrategyCfg(new StrategyRequest("app", listener).setFunIds(119, 5));
            await(2);
            assertEquals(results.get(0), results.get(1));
            // The repeat load must not reach the server, so the count stays 1.
            assertEquals(1, server.getRequestCount());

            // With the server gone, the forced load is expected to report NETWORK_ERROR instead of
            // the earlier config.
            server.stop();
            StrategyManager.getInstance(context).loadStrategyCfg(
                    new StrategyRequest("app", listener).setFunIds(119, 5).setForced(true));
            await(3);
            assertEquals(StrategyError.NETWORK_ERROR.getErrorCode(), ((StrategyError) results.get(2)).getErrorCode());
        } finally {
            // Runs even when an assertion fails, so the property and server do not outlive the
            // test.
            System.clearProperty("strategy.server.url");
            server.stop();
        }
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, calling idle() each round; then asserts the exact
     * count, so an extra callback also fails.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 100 && results.size() < count; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(count, results.size());
    }
}
