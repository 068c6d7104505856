package com.lorvirio.smartclock.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdConfigTest {

    @Test
    public void initFilterAdTurnsUnitsOnFromTheConfig() throws Exception {
        AdConfig.initFilterAd(new JSONObject(
                "{\"service_119\":{\"configs\":[{\"history_banner\":\"1\",\"setting_native\":\"0\"}]}}"));
        assertTrue(AdConfig.canLoad("17025_84387"));
        assertFalse(AdConfig.canLoad("17025_69416"));
        assertFalse(AdConfig.canLoad("17025_50776"));

        AdConfig.setCanLoad("17025_84387", false);
        assertFalse(AdConfig.canLoad("17025_84387"));
    }

    @Test(expected = Exception.class)
    public void initFilterAdRefusesAConfigWithoutConfigs() throws Exception {
        AdConfig.initFilterAd(new JSONObject("{\"service_119\":{}}"));
    }
}
