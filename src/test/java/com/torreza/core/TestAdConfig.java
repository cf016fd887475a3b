package com.torreza.core;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import adnetwork.StubAdNetwork;
import configserver.StubConfigServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * For tests that need ads: serves stubs/configserver's ad config (every placement of the app) from
 * the stand-in config server on 127.0.0.1, lets the app download it as at start, and waits until
 * the MoPub stand-in is started and has loaded its reward videos. The stand-in networks fill again.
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
        StubAdNetwork.setFill(true);
        StubAdNetwork.setFail(false);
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
}
