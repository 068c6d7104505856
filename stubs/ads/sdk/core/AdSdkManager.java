package ads.sdk.core;

import android.app.Application;

import ads.sdk.core.config.AdSdkConfig;

/**
 * Stand-in for the ad SDK's entry point, which no registry serves. No ad service is rebuilt: init
 * only stores what it is given, and the push listener is kept so that a caller (or a test) can
 * hand it a message through getFCMServiceListener.
 */
public class AdSdkManager {

    private static AdSdkManager instance;

    private Application application;
    private AdSdkConfig config;
    private FcmServiceListener fcmServiceListener;

    public static synchronized AdSdkManager getInstance() {
        if (instance == null) {
            instance = new AdSdkManager();
        }
        return instance;
    }

    /**
     * The third argument is always null in the app, so its type is left open.
     */
    public void init(Application application, AdSdkConfig config, Object unused, boolean debug) {
        this.application = application;
        this.config = config;
    }

    public void setFCMServiceListener(FcmServiceListener listener) {
        this.fcmServiceListener = listener;
    }

    public FcmServiceListener getFCMServiceListener() {
        return fcmServiceListener;
    }

    public void onDestroy(Application application) {
        this.application = null;
        this.config = null;
        this.fcmServiceListener = null;
    }
}
