/*
 * Handles the install-referrer broadcast. Unless a utm source is already stored, it saves the raw
 * referrer string and extracts its utm_source value into common shared preferences, where
 * StrategyManager.getUtmSource reads it. It then calls StrategyStorage.clear. A separate helper
 * checks the app's manifest for two specific receiver class names.
 */
package com.dorbetor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dorbetor.base.c.Logger;
import com.dorbetor.base.c.StrategyStorage;

public class StrategyReceiver extends BroadcastReceiver {

    private static final String TAG = StrategyReceiver.class.getName();


    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            handleReferrer(context, intent.getStringExtra("referrer"));
            // Runs after handleReferrer on every referrer broadcast, including when the referrer
            // was empty or was ignored.
            clearStrategyData(context);
        }

    }

    private void clearStrategyData(Context context) {
        Logger.devD(TAG, "clear strategy data");
        StrategyStorage.clear(context);
    }

    private void handleReferrer(Context context, String referrerString) {
        Logger.i(TAG, "receive referrer:" + referrerString);
        if (TextUtils.isEmpty(referrerString)) {
            return;
        }
        String utmSource = StrategyStorage.getCommonSP(context).getString("sp_key_install_utm_source", "");
        // A stored utm source takes precedence: the new referrer is then neither saved nor parsed.
        if (!TextUtils.isEmpty(utmSource)) {
            Logger.devD(TAG, "utm no empty:" + utmSource);
            return;
        }
        StrategyStorage.setCommonSP(context, "sp_key_install_referrer", referrerString);
        extractUtmSource(context, referrerString, "utm_source=", "utm_source%3D");
    }

    private void extractUtmSource(Context context, String referrerString, String source, String encodeSource) {
        // The URL-encoded marker is searched first, then the plain one; index ends just past
        // whichever marker matched, or stays -1 when neither is present.
        int index = referrerString.indexOf(encodeSource);
        if (index < 0) {
            index = referrerString.indexOf(source);
            if (index > -1) {
                index += source.length();
            }
        } else {
            index += encodeSource.length();
        }
        if (index > 0) {
            referrerString = referrerString.substring(index);
            // The value ends at an encoded or plain ampersand: "utm_source%3Dabc%26utm_medium%3Dx"
            // and "utm_source=abc&x=1" both give abc.
            int endIndex = referrerString.indexOf("%26");
            if (endIndex < 0) {
                endIndex = referrerString.indexOf("&");
            }
            // Without a delimiter the value runs to the end; an empty value is not stored.
            if (endIndex < 0) {
                endIndex = referrerString.length();
            }
            if (endIndex < 1) {
                return;
            }
            referrerString = referrerString.substring(0, endIndex);
            StrategyStorage.setCommonSP(context, "sp_key_install_utm_source", referrerString);
        }
    }


    /**
     * True if the app's own manifest declares either of the two receiver class names. Any
     * exception yields false, including the one from a null receivers array when the app declares
     * no receivers.
     */
    public boolean isExsistAppsflyerReceiver(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            for (ActivityInfo info : packageinfo.receivers) {
                String receiverName = info.name;
                if ("com.appsflyer.MultipleInstallBroadcastReceiver".equals(receiverName) || "com.appsflyer.SingleInstallBroadcastReceiver".equals(receiverName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
