package com.lorvirio.smartclock.function.bedsideclock;

/**
 * Called on each connectivity change with whether Wi-Fi is on.
 */
public interface WifiChangeListener {
    void onWifiChange(boolean isChecked);
}
