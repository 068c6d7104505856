/*
 * Holds the parameters of one strategy config request, set through chained setters, plus the
 * listener for its result. getFunIds renders the ids as a comma-separated list. getKey hashes the
 * parameters into an MD5 string, so requests with equal settings share a key.
 */
package com.dorbetor.sdk;

import com.dorbetor.base.c.SdkUtils;

public class StrategyRequest {

    private String appkey;
    private int[] funIds;
    private boolean openedStats;
    private boolean forced;
    private StrategyListener listener;
    private int entranceId;
    private String utmSource;

    public StrategyRequest(String appkey, StrategyListener listener) {
        this.listener = listener;
        this.appkey = appkey;
    }

    public StrategyRequest setFunIds(int... ids) {
        this.funIds = ids;
        return this;
    }

    public StrategyRequest setEntranceId(int id) {
        this.entranceId = id;
        return this;
    }

    public StrategyRequest setOpenedStats(boolean on) {
        this.openedStats = on;
        return this;
    }

    public boolean isOpenedStats() {
        return openedStats;
    }

    public int getEntranceId() {
        return entranceId;
    }

    public StrategyListener getListener() {
        return listener;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getFunIds() {
        // For ids {3, 7} each id gets a leading comma, giving ",3,7", and the first comma is then
        // deleted to give "3,7"; null or empty ids give "".
        StringBuilder builder = new StringBuilder();
        if (funIds != null && funIds.length > 0) {
            for (int id : funIds) {
                builder.append(',');
                builder.append(id);
            }
            builder.deleteCharAt(0);
        }
        return builder.toString();
    }


    public String getUtmSource() {
        return utmSource;
    }

    public StrategyRequest setUtmSource(String utmSource) {
        this.utmSource = utmSource;
        return this;
    }


    public String getKey() {
        // Joins appkey, ids, a fixed 1, entrance id, stats flag and utm source, e.g.
        // strategy_k_3,7_1_0_false_null, before hashing; forced and listener are left out, so they
        // never change the key.
        return SdkUtils.getMd5Value("strategy_" + getAppkey() + "_" + getFunIds() + "_" + 1 + "_" + getEntranceId() + "_" + isOpenedStats() + "_" + getUtmSource());
    }

    /**
     * Same key format, but with a caller-given ids string in place of this request's own ids.
     */
    public String getKey(String funIds) {
        return SdkUtils.getMd5Value("strategy_" + getAppkey() + "_" + funIds + "_" + 1 + "_" + getEntranceId() + "_" + isOpenedStats() + "_" + getUtmSource());
    }

    public boolean isForced() {
        return forced;
    }

    public StrategyRequest setForced(boolean forced) {
        this.forced = forced;
        return this;
    }
}
