/*
 * Reports whether the Wi-Fi radio is switched on, not whether a Wi-Fi network is connected, so
 * true can come with no connection.
 */
package com.lorvirio.smartclock.function.bedsideclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

/**
 * On each connectivity change tells the listener whether Wi-Fi is on; registered in code.
 */
public class NetWordBroadcastReceiver extends BroadcastReceiver {
    private WifiChangeListener listener;

    public NetWordBroadcastReceiver(WifiChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are dropped.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // The application context is used for WifiManager, and a missing service reports
            // false.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            listener.onWifiChange(wifiManager != null && wifiManager.isWifiEnabled());
        }
    }
}
