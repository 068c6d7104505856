/*
 * Records the latest numeric state of each ad key; AdPresenter writes it on every load event and
 * reads it to detect requests already in flight.
 */
package com.lorvirio.smartclock.ad;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 记录广告加载状态的类
 */
public class AdStateStore {

    private AdStateStore() {
    }

    private static class InstanceHolder {
        private static AdStateStore instance = new AdStateStore();
    }

    public static AdStateStore getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 0: 初始, 1: 请求中, 2: 出错, 3: 已加载, 5: 已点击, 7: 已关闭, 8: 激励视频完成
     */
    private HashMap<String, Integer> states = new HashMap<>();

    /**
     * Empty or null keys, and keys never saved, read as 0, the initial state.
     */
    public int getState(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (states.containsKey(key)) {
                return states.get(key);
            }
        }
        return 0;
    }

    public void saveState(String key, int state) {
        // Writes for an empty or null key are ignored.
        if (!TextUtils.isEmpty(key)) {
            states.put(key, state);
        }
    }
}
