package ads.sdk.core.config;

/**
 * Stand-in for the ad SDK's configuration, which no registry serves: the values
 * AdSdkConfigBuilder collected. No ad service is contacted with them.
 */
public class AdSdkConfig {

    final String appKey;
    final String tcashKey;
    final String vungleKey;
    final String mopubKey;
    final String ironSourceKey;
    final String hillsmobiKey;
    final int entranceId;

    AdSdkConfig(AdSdkConfigBuilder builder) {
        appKey = builder.appKey;
        tcashKey = builder.tcashKey;
        vungleKey = builder.vungleKey;
        mopubKey = builder.mopubKey;
        ironSourceKey = builder.ironSourceKey;
        hillsmobiKey = builder.hillsmobiKey;
        entranceId = builder.entranceId;
    }
}
