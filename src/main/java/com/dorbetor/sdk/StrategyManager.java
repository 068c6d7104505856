/*
 * Process-wide singleton bound to the application context. Its first creation starts ThreadHelper
 * and records the install time and app version code in common shared preferences, each only when
 * no value is stored yet. It starts config loads through ConfigLoader. It also reads and writes
 * the utm source under the key that StrategyReceiver fills. The debug flag is static and is
 * forwarded to Logger.
 */
package com.dorbetor.sdk;

import android.content.Context;
import android.util.Log;

import com.dorbetor.base.b.ThreadHelper;
import com.dorbetor.base.c.Logger;
import com.dorbetor.base.c.SdkUtils;
import com.dorbetor.base.c.StrategyStorage;
import com.dorbetor.sdk.b.ConfigLoader;

public class StrategyManager {

    private Context context;

    private static volatile StrategyManager instance;
    private static boolean debugMode;


    StrategyManager(Context applicationContext) {
        this.context = applicationContext;
        initialize();
    }

    private void initialize() {
        ThreadHelper.init();
        long installTime = StrategyStorage.getCommonSP(context).getLong("sp_key_install_time", 0);
        // Values below 1 mean the key is absent (default 0), so the first recorded install time is
        // never overwritten.
        if(installTime < 1){
            StrategyStorage.setCommonSP(context, "sp_key_install_time", System.currentTimeMillis());
        }
        int version = StrategyStorage.getCommonSP(context).getInt("sp_key_app_previous_version", 0);
        // Stored only once, so after an app upgrade this key still holds the version code first
        // seen.
        if(version < 1) {
            version = SdkUtils.getAppVerCode(context);
            Log.i("StrategySdk", "save current version:" + version);
            StrategyStorage.setCommonSP(context, "sp_key_app_previous_version", version);
        }
    }

    public void loadStrategyCfg(StrategyRequest request) {
        ConfigLoader loader = new ConfigLoader(context, request);
        // Each call starts a new loader; nothing here merges or skips repeated requests.
        loader.execute();
    }


    public String getUtmSource() {
        return StrategyStorage.getCommonSP(context).getString("sp_key_install_utm_source", "");
    }

    public void setUtmSource(String utmSource) {
        StrategyStorage.setCommonSP(context, "sp_key_install_utm_source", utmSource);
    }


    /**
     * Double-checked locking on a volatile field. Only the application context is stored, and a
     * null argument throws even when the instance already exists.
     */
    public static StrategyManager getInstance(Context applicationContext) {
        if (applicationContext == null) {
            throw new RuntimeException("Context is null");
        }
        if (instance != null) {
            return instance;
        }
        synchronized (StrategyManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new StrategyManager(applicationContext.getApplicationContext());
        }
        return instance;
    }


    /**
     * Allowed print all logs
     *
     * @param debug true : allow print  false : disallow print
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        Logger.setDebug(debugMode);
    }

    /**
     * Is debug mode true yes false no
     */
    public static boolean isOpenDebug() {
        return debugMode;
    }

}
