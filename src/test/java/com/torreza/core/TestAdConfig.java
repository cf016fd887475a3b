package com.torreza.core;

import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import configserver.StubConfigServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * For tests that need ads. install(): serves stubs/configserver's ad config (every placement of
 * the app) from the stand-in config server on 127.0.0.1, lets the app download it as at start, and
 * waits until the MoPub stand-in is started and has loaded its reward videos. seed(json): starts
 * the app's ad config from a cached copy of json instead (no server answers).
 */
public final class TestAdConfig {
    private static StubConfigServer server;

    private TestAdConfig() {
    }

    /** The host of the running stand-in server (started on first use). */
    public static synchronized String host() throws Exception {
        if (server == null) {
            server = StubConfigServer.start(new File("stubs/configserver"));
        }
        return server.host();
    }

    public static void install() throws Exception {
        AdSdkConfig config = AdSdkConfig.forHost(host());
        AdConfigManager.init(RuntimeEnvironment.getApplication(), config);
        GuideConfigManager.init(RuntimeEnvironment.getApplication(), config);
        long end = System.currentTimeMillis() + 10000;
        while ((AdConfigManager.getConfig() == null || GuideConfigManager.getConfig() == null
                || !MopubRewardManager.getInstance().isInitialized()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!MopubRewardManager.getInstance().isInitialized()) {
            throw new AssertionError("no ad config from " + host());
        }
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    /** The stand-in server's ad config, to change before seeding. */
    public static JSONObject stubConfig() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/configserver/ad_config.json").toPath()), "UTF-8"));
    }

    /** The config the app holds after starting with json as its cached copy (null if rejected). */
    public static AdConfig seed(String json) {
        AdSdkConfig config = AdSdkConfig.forHost("http://127.0.0.1:9");
        AdUrlUtils.saveConfigBytes(RuntimeEnvironment.getApplication(), config.configUrl, json.getBytes());
        AdConfigManager.init(RuntimeEnvironment.getApplication(), config);
        return AdConfigManager.getConfig();
    }
}
