/*
 * Tests reward videos, videos and interstitials through AdManager2, VideoAdLoader and
 * InterstitialAdLoader, with StubAdNetwork answering. Every listener appends a string to events,
 * so each test asserts the full ordered list of callbacks. TestAdConfig.install or seed sets the
 * config, and idling the main looper runs posted callbacks. StubAdNetwork's fill and fail switches
 * are static, so tearDown resets both after each test.
 */
package com.torreza.core;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adnetwork.StubAdNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardAdsTest {
    /**
     * JUnit makes a new instance for each test, so the list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        StubAdNetwork.setFill(true);
        StubAdNetwork.setFail(false);
    }

    private AdManager2.LoadListener loadListener() {
        return new AdManager2.LoadListener() {
            @Override
            public void onAdLoaded(String placementId) {
                events.add("loaded " + placementId);
            }

            @Override
            public void onAdLoadError(String placementId, String error) {
                events.add("load error " + placementId + ": " + error);
            }
        };
    }

    private VideoAdLoader.VideoAdListener videoListener() {
        return new VideoAdLoader.VideoAdListener() {
            @Override
            public void onResult(boolean completed) {
                events.add("video " + completed);
            }
        };
    }

    @Test
    public void rewardVideoLoadsIsReadyShowsAndClosesCompleted() throws Exception {
        TestAdConfig.install();
        AdManager2.load("00609", loadListener());
        ShadowLooper.idleMainLooper();
        // After the looper runs the load, the slot reports an ad ready.
        assertTrue(AdManager2.isReady("00609"));

        AdManager2.show("00609", new AdManager2.ShowListener() {
            @Override
            public void onAdShown(String placementId) {
                events.add("shown " + placementId);
            }

            @Override
            public void onAdClosed(String placementId, boolean complete) {
                events.add("closed " + placementId + " " + complete);
            }

            @Override
            public void onAdError(String placementId, String error) {
                events.add("error " + error);
            }
        });
        ShadowLooper.idleMainLooper();

        // Showing gives shown and then closed with completion true, after the earlier load.
        assertEquals(Arrays.asList("loaded 00609", "shown 00609", "closed 00609 true"), events);
        // Showing used up the ready ad.
        assertFalse(AdManager2.isReady("00609"));
    }

    @Test
    public void noConfigOrAClosedSlotOrNoStartedNetworkGivesTheLoadError() throws Exception {
        // Clearing the singleton leaves that network not started for this test.
        ReflectionHelpers.setStaticField(MopubRewardManager.class, "instance", null);
        // No config is set yet in this test, so this load answers "no config".
        AdManager2.load("00604", loadListener());

        JSONObject config = TestAdConfig.stubConfig();
        JSONArray slots = config.getJSONArray("slot_list");
        for (int i = 0; i < slots.length(); i++) {
            // open_status is false only for slot 00604 and true for every other slot.
            slots.getJSONObject(i).put("open_status", !"00604".equals(slots.getJSONObject(i).getString("slot_id")));
        }
        TestAdConfig.seed(config.toString());
        AdManager2.load("00604", loadListener());
        AdManager2.load("00602", loadListener()); // MoPub is not started yet: its flow refuses

        // The list is checked without idling the looper, so all three errors are reported
        // synchronously.
        assertEquals(Arrays.asList("load error 00604: no config", "load error 00604: slot not enable",
                "load error 00602: flow no ad load"), events);
        assertFalse(AdManager2.isReady("00604"));
    }

    @Test
    public void anUnknownNetworkBeforeAWorkingOneOnlyLoads() throws Exception {
        TestAdConfig.install();
        JSONObject config = TestAdConfig.stubConfig();
        JSONArray slots = config.getJSONArray("slot_list");
        for (int i = 0; i < slots.length(); i++) {
            if ("00609".equals(slots.getJSONObject(i).getString("slot_id"))) {
                // A flow naming dsp "foo" is put in front of the slot's existing first flow.
                JSONObject unknown = new JSONObject().put("dsp_name", "foo").put("ad_unit_id", "foo-1");
                slots.getJSONObject(i).put("sequence_flow", new JSONArray().put(unknown)
                        .put(slots.getJSONObject(i).getJSONArray("sequence_flow").get(0)));
            }
        }
        TestAdConfig.seed(config.toString());
        AdManager2.load("00609", loadListener());
        ShadowLooper.idleMainLooper();

        // The unknown flow adds no error callback; the load ends with a single loaded event from
        // the working flow.
        assertEquals(Collections.singletonList("loaded 00609"), events);
    }

    @Test
    public void aFailingNetworkLeavesNoVideoReady() throws Exception {
        TestAdConfig.install();
        // From here every stub network request fails.
        StubAdNetwork.setFail(true);
        VideoAdLoader loader = new VideoAdLoader(RuntimeEnvironment.getApplication(), "00605", true);
        loader.show(videoListener()); // a video loaded at start fails to play
        ShadowLooper.idleMainLooper();

        loader.load();
        ShadowLooper.idleMainLooper();
        // A failed load leaves nothing ready for the slot.
        assertFalse(AdManager2.isReady("00605"));
        // Showing with nothing ready answers false.
        loader.show(videoListener());

        // the coin row's loader, which plays what it loads: the failed load answers once
        VideoAdLoader row = new VideoAdLoader(RuntimeEnvironment.getApplication(), "00605", false);
        row.setListener(videoListener());
        row.load();
        ShadowLooper.idleMainLooper();
        // One false from each show on the first loader, and one from the row loader's failed load.
        assertEquals(Arrays.asList("video false", "video false", "video false"), events);
    }

    @Test
    public void videoWithoutPreloadPlaysWhenLoadedAndTheNextIsLoaded() throws Exception {
        TestAdConfig.install();
        // With false, the loader plays the video as soon as it has loaded.
        VideoAdLoader loader = new VideoAdLoader(RuntimeEnvironment.getApplication(), "00602", false);
        loader.setListener(videoListener());
        loader.load();
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList("video true"), events);
        // After playing, another video has been loaded and is ready.
        assertTrue(AdManager2.isReady("00602"));
    }

    @Test
    public void interstitialLoadsAndShowsOnce() throws Exception {
        TestAdConfig.install();
        InterstitialAdLoader loader = new InterstitialAdLoader(RuntimeEnvironment.getApplication(), "00619");
        loader.setListener(new InterstitialAdLoader.InterstitialAdLoaderListener() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                events.add("loaded");
                ad.show();
                // Calling show twice still gives only one closed event.
                ad.show();
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onError(AdError error) {
                events.add("error " + error);
            }
        });
        loader.load();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("loaded", "closed"), events);
    }
}
