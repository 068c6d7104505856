package ads.sdk.core.config;

/**
 * Stand-in for the ad SDK's configuration builder, which no registry serves. Written from
 * FunctionInitManager's calls: fluent setters and build().
 */
public class AdSdkConfigBuilder {

    String appKey;
    String tcashKey;
    String vungleKey;
    String mopubKey;
    String ironSourceKey;
    String hillsmobiKey;
    int entranceId;

    public AdSdkConfigBuilder setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public AdSdkConfigBuilder setTcashKey(String tcashKey) {
        this.tcashKey = tcashKey;
        return this;
    }

    public AdSdkConfigBuilder setVungleKey(String vungleKey) {
        this.vungleKey = vungleKey;
        return this;
    }

    public AdSdkConfigBuilder setMopubKey(String mopubKey) {
        this.mopubKey = mopubKey;
        return this;
    }

    public AdSdkConfigBuilder setIronSourceKey(String ironSourceKey) {
        this.ironSourceKey = ironSourceKey;
        return this;
    }

    public AdSdkConfigBuilder setHillsmobiKey(String hillsmobiKey) {
        this.hillsmobiKey = hillsmobiKey;
        return this;
    }

    public AdSdkConfigBuilder setEntranceId(int entranceId) {
        this.entranceId = entranceId;
        return this;
    }

    public AdSdkConfig build() {
        return new AdSdkConfig(this);
    }
}
