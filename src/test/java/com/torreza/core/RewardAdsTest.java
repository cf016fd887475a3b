package com.torreza.core;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adnetwork.StubAdNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardAdsTest {
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestAdConfig.install();
    }

    @After
    public void tearDown() {
        StubAdNetwork.setFill(true);
        StubAdNetwork.setFail(false);
    }

    @Test
    public void rewardVideoLoadsIsReadyShowsAndClosesCompleted() {
        AdManager2.load("00609", loadListener());
        ShadowLooper.idleMainLooper();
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

        assertEquals(Arrays.asList("loaded 00609", "shown 00609", "closed 00609 true"), events);
        assertFalse(AdManager2.isReady("00609"));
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
}
