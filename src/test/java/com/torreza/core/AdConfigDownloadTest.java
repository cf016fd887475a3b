/*
 * Tests parsing of the ad config JSON and its download at start-up. TestAdConfig.seed parses a
 * JSON string and returns null when the config is rejected, so the first test changes one field of
 * a known good config at a time to show each rejection. The second test starts a local config
 * server, initialises AdConfigManager against its host and polls until a config appears. It then
 * stops the server and initialises again, showing the config still loads without the network.
 */
package com.torreza.core;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import configserver.StubConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdConfigDownloadTest {

    @Test
    public void parseKeepsOnlyValidConfigsWithCodeZero() throws Exception {
        AdConfig good = TestAdConfig.seed(TestAdConfig.stubConfig().toString());
        assertNotNull(good);
        // Slot 19001 of the stub config has three sequence flows, a switch window of 10 and a
        // switch threshold of 5.
        assertEquals(3, good.findSlot("19001").getSequenceFlows().size());
        assertEquals(10, good.findSlot("19001").getSwitchWindow());
        assertEquals(5, good.findSlot("19001").getSwitchThreshold());
        assertTrue(good.getAdUnitIds(AdFormat.MOPUB_REWARD).contains("stub-reward-00604"));
        assertEquals("stub-mopub-app", good.findDsp("mopub_reward").getAppId());

        // Changing only update_interval to 59 makes seed return null.
        JSONObject badInterval = TestAdConfig.stubConfig().put("update_interval", 59);
        assertNull(TestAdConfig.seed(badInterval.toString()));

        JSONObject noAdUnit = TestAdConfig.stubConfig();
        // Dropping ad_unit_id from the first flow of the first slot rejects the whole config, not
        // just that flow.
        noAdUnit.getJSONArray("slot_list").getJSONObject(0).getJSONArray("sequence_flow").getJSONObject(0).remove("ad_unit_id");
        assertNull(TestAdConfig.seed(noAdUnit.toString()));

        // Any code other than zero, here 5, rejects an otherwise valid config.
        assertNull(TestAdConfig.seed(TestAdConfig.stubConfig().put("code", 5).toString()));
    }

    @Test
    public void downloadFromStandInServerIsHeldAndCachedForTheNextStart() throws Exception {
        StubConfigServer server = StubConfigServer.start(new File("stubs/configserver"));
        AdSdkConfig sdkConfig = AdSdkConfig.forHost(server.host());
        AdConfigManager.init(RuntimeEnvironment.getApplication(), sdkConfig);
        // init returns before the config arrives, so this polls up to 500 times at 10 ms, about
        // five seconds, before asserting.
        for (int i = 0; i < 500 && AdConfigManager.getConfig() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("stub", AdConfigManager.getConfig().getSegmentId());
        assertTrue(AdConfigManager.getConfig().findSlot("00619").isOpen());

        server.stop();
        // Clearing this static singleton lets the second init create it again, so the reward video
        // start below comes from this run.
        ReflectionHelpers.setStaticField(MopubRewardManager.class, "instance", null);
        AdConfigManager.init(RuntimeEnvironment.getApplication(), sdkConfig);
        // The server is stopped, yet the config is present right after init, so it was read from
        // what the first run stored.
        assertEquals("stub", AdConfigManager.getConfig().getSegmentId());
        // the cached config starts the reward videos too
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(AdManager2.isReady("00602"));
    }
}
