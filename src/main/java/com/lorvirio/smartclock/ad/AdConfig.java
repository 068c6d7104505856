/*
 * Keeps per-unit on/off switches fed by the server response. initFilterAd sets three flags,
 * canLoad answers AdPresenter.loadAd, and setCanLoad can later turn a unit off.
 */
package com.lorvirio.smartclock.ad;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
    private static final Map<String, Boolean> canLoadMap;

    static {
        canLoadMap = new HashMap<>();
    }

    /**
     * Without service_119 nothing changes; with it, configs and its first entry must exist or a
     * JSONException is thrown. A flag counts as on only when its text is "1", ignoring case; any
     * other or absent value stores false.
     */
    public static void initFilterAd(JSONObject response) throws JSONException {

        JSONObject service119 = response.optJSONObject("service_119");
        if (service119 !=null) {
            JSONArray configs = service119.getJSONArray("configs");
            JSONObject config = configs.getJSONObject(0);
            canLoadMap.put("17025_84387","1".equalsIgnoreCase(config.optString("history_banner")));
            canLoadMap.put("17025_69416","1".equalsIgnoreCase(config.optString("setting_native")));
            canLoadMap.put("17025_50776","1".equalsIgnoreCase(config.optString("scan_native")));
        }
    }

    public static boolean canLoad (String key) {
        // A unit absent from the map, for example before initFilterAd has run, is treated as not
        // loadable.
        return canLoadMap.containsKey(key) && canLoadMap.get(key);
    }

    public static void setCanLoad(String key, boolean canLoad) {
        // A true argument is ignored, so this can only switch a unit off; only initFilterAd turns
        // one on.
        if (!canLoad){
            canLoadMap.put(key,canLoad);
        }
    }

    /**
     * 是否是需要广告
     */
    public static boolean isNeededAd(String key) {
        // The same three unit ids that initFilterAd configures.
        return "17025_84387".equals(key) || "17025_69416".equals(key) || "17025_50776".equals(key);
    }
}
