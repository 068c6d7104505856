/*
 * Holds one loaded ad result with its ad type and load time, and decides whether it is still fresh
 * enough to show.
 */
package com.lorvirio.smartclock.ad;

/**
 * 广告加载结果缓存项
 */
public class AdCacheEntry {
    /**
     * 加载时间
     */
    private long loadedTime;
    /**
     * 广告类型
     * 1: Native
     * 2: Banner
     * 3: Interstitial
     * 4: Video
     */
    private int type;

    private b.a.b.c adResult;

    public long getLoadedTime() {
        return loadedTime;
    }

    public void setLoadedTime(long loadedTime) {
        this.loadedTime = loadedTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public b.a.b.c getAdResult() {
        return adResult;
    }

    public void setAdResult(b.a.b.c adResult) {
        this.adResult = adResult;
    }

    /**
     * Fresh for 30 minutes (1000*60*30 = 1,800,000 ms) after loadedTime: loaded at time T, it is
     * valid at T+1,799,999 and invalid from T+1,800,000 on.
     */
    public boolean isValid() {
        return System.currentTimeMillis() - loadedTime < 1000 * 60 * 30;
    }
}
