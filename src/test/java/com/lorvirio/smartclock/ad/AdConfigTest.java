/*
 * Checks that AdConfig.initFilterAd turns units on or off from the entries of service_119's
 * configs array, and that a config with no configs array throws JSONException.
 */
package com.lorvirio.smartclock.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorvirio.smartclock.AppTestCase;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class AdConfigTest extends AppTestCase {

    @Test
    public void initFilterAdTurnsUnitsOnFromTheConfigAndRefusesAConfigWithoutConfigs() throws Exception {
        AdConfig.initFilterAd(new JSONObject(
                "{\"service_119\":{\"configs\":[{\"history_banner\":\"1\",\"setting_native\":\"0\"}]}}"));
        // With one entry at 1 and the other at 0, only 17025_84387 of the three units may load.
        assertTrue(AdConfig.canLoad("17025_84387"));
        assertFalse(AdConfig.canLoad("17025_69416"));
        assertFalse(AdConfig.canLoad("17025_50776"));

        try {
            AdConfig.initFilterAd(new JSONObject("{\"service_119\":{}}"));
            fail("a config without configs was taken");
        } catch (JSONException expected) {
            // HomeActivity logs it and loads no ad
        }
        // The rejected config changes nothing: the unit allowed by the first call is still
        // allowed.
        assertTrue(AdConfig.canLoad("17025_84387"));
    }
}
