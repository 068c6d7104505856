/*
 * Process-wide singleton map from ad key to a cached load result. AdPresenter stores AdCacheEntry
 * objects here and reads them back through hasAd and get. Every access to the map runs under one
 * private lock, so calls from different threads see each other's writes.
 */
package com.lorvirio.smartclock.ad;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告加载结果缓存类
 */
public class AdCache {

    private static volatile AdCache instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check stops two threads that both saw null from each creating one.
     */
    public static AdCache getInstance() {
        if (instance == null) {
            synchronized (AdCache.class) {
                if (instance == null) {
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    private Object lock = new Object();

    private Map<String, Object> cache = new HashMap<>();

    public Object get(@NonNull String key) {
        synchronized (lock) {
            if (cache.containsKey(key)) {
                return cache.get(key);
            }
        }
        return null;
    }

    public void put(@NonNull String key, @NonNull Object adResult) {
        synchronized (lock) {
            cache.put(key, adResult);
        }
    }

    public boolean hasAd(@NonNull String key) {
        synchronized (lock) {
            return cache.containsKey(key);
        }
    }

    public Object remove(@NonNull String key) {
        synchronized (lock) {
            return cache.remove(key);
        }
    }
}
