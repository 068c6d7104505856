/*
 * Static list of keys whose ads were closed without a click; loadAd refuses these keys.
 */
package com.lorvirio.smartclock.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * 已经被关闭的广告key
 */
public class AdClosedKeys {
    public static final List<String> closedKeys = new ArrayList<>();
}
