package com.torreza.core;

/**
 * What the ad system needs to reach its config server. Empty strings mean "not known"; an empty
 * encryptKey means the server sends plain JSON.
 */
public class AdSdkConfig {
    public String appKey = "";
    public String configUrl = "";
    public String guideUrl = "";
    public String encryptKey = "";
    public String encryptIv = "";

    /**
     * The config and guide URLs on host, e.g. "http://127.0.0.1:8080" gives
     * "http://127.0.0.1:8080/adconfig" and ".../guideconfig".
     */
    public static AdSdkConfig forHost(String host) {
        AdSdkConfig config = new AdSdkConfig();
        config.configUrl = host + "/adconfig";
        config.guideUrl = host + "/guideconfig";
        return config;
    }
}
