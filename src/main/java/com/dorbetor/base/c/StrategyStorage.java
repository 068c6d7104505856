package com.dorbetor.base.c;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences: install data (install time, first version, referrer, utm_source) in one
 * file, the cached strategy configs, keyed by StrategyRequest.getKey(), in another.
 */
public class StrategyStorage {

    private static final String COMMON_SP = "strategy_sdk_common";
    private static final String CACHE_SP = "strategy_sdk_cache";

    public static SharedPreferences getCommonSP(Context context) {
        return context.getSharedPreferences(COMMON_SP, Context.MODE_PRIVATE);
    }

    public static void setCommonSP(Context context, String key, long value) {
        getCommonSP(context).edit().putLong(key, value).commit();
    }

    public static void setCommonSP(Context context, String key, int value) {
        getCommonSP(context).edit().putInt(key, value).commit();
    }

    public static void setCommonSP(Context context, String key, String value) {
        getCommonSP(context).edit().putString(key, value).commit();
    }

    /**
     * The cached config JSON for a request key, or null.
     */
    public static String getStrategy(Context context, String key) {
        return context.getSharedPreferences(CACHE_SP, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setStrategy(Context context, String key, String json) {
        context.getSharedPreferences(CACHE_SP, Context.MODE_PRIVATE).edit().putString(key, json).commit();
    }

    /**
     * Drops the cached strategies; the install data stays.
     */
    public static void clear(Context context) {
        context.getSharedPreferences(CACHE_SP, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
