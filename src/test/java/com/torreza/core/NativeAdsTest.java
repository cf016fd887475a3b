/*
 * Tests loading native ads into containers through NativeAdLoader, AdSlot, AdManager and
 * AdCacheManager, with StubAdNetwork answering the ad requests. TestAdConfig.install sets a known
 * config. StubAdNetwork.setFill switches filling for all networks or just one, and that switch is
 * static, so tearDown turns filling back on. Posted work is run by idling the main looper before
 * the container's views are checked, and Analytics events show how many requests were made.
 */
package com.torreza.core;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import adnetwork.StubAdNetwork;
import analytics.Analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Fill is static state in StubAdNetwork, so a test that turns it off would otherwise leave
        // it off for the next one.
        StubAdNetwork.setFill(true);
    }

    private static String title(FrameLayout container) {
        return ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString();
    }

    @Test
    public void withoutConfigTheLoadEndsInConfigError() {
        // the Application's download found no server on 127.0.0.1:9
        final AdError[] error = new AdError[1];
        // A loader for slot 00608 that inflates R.layout.dq for the ad.
        NativeAdLoader loader = new NativeAdLoader(app, "00608", R.layout.dq);
        loader.setListener(new NativeAdLoader.NativeAdLoaderListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
            }

            @Override
            public void onError(AdError adError) {
                error[0] = adError;
            }

            @Override
            public void onAdClicked() {
            }
        });
        loader.loadAds(1);
        // The error is checked right after loadAds without idling the looper, so the missing
        // config is reported synchronously.
        assertEquals(AdErrorCode.CONFIG_ERROR, error[0].getCode());
        assertEquals("no config", error[0].getMessage());
    }

    @Test
    public void firstFlowNoFillSecondFillsAndTheAdLandsInTheContainer() throws Exception {
        TestAdConfig.install();
        // Only the network of the first flow returns no fill; the second flow's network still
        // fills.
        StubAdNetwork.setFill(StubAdNetwork.FACEBOOK, false);
        FrameLayout container = new FrameLayout(app);
        // A placeholder child and GONE visibility let the test see both being replaced.
        container.addView(new View(app));
        container.setVisibility(View.GONE);

        new AdSlot("19001").showIn(container);
        ShadowLooper.idleMainLooper();

        // The placeholder is gone, leaving only the ad view, and the container has been made
        // visible.
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("admob ad", title(container));
    }

    @Test
    public void preloadFillsAWaitingContainerOrIsShownLater() throws Exception {
        TestAdConfig.install();
        FrameLayout waiting = new FrameLayout(app);
        // Clears earlier events so the checks below see only this test's requests.
        Analytics.clear();
        AdManager.getInstance().load("19001");
        new AdSlot("19001").showIn(waiting);
        ShadowLooper.idleMainLooper();
        assertEquals("facebook ad", title(waiting));
        // the waiting container took the preload's ad: no second request was made
        assertFalse(Analytics.events().contains("ad_slot_event|19001|try|1"));
        assertTrue(Analytics.events().contains("ad_slot_event|19001|try|2"));

        // This time the preload finishes before any container asks, so showIn fills the new
        // container at once without idling.
        AdManager.getInstance().load("19001");
        ShadowLooper.idleMainLooper();
        FrameLayout later = new FrameLayout(app);
        new AdSlot("19001").showIn(later);
        assertEquals("facebook ad", title(later));
        // Once the cached ad has been shown, the cache no longer holds it for this slot.
        assertNull(AdCacheManager.getInstance().get("19001", 1));
    }

    @Test
    public void guideAdShowsTheFirstAppNotInstalledAndOpensItsStorePage() throws Exception {
        TestAdConfig.install();
        // With no network filling, the slot shows a guide ad for another app instead.
        StubAdNetwork.setFill(false);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.stub.notes";
        // The notes app is installed and the weather app is not, so the guide ad chosen is the
        // weather one.
        shadowOf(app.getPackageManager()).installPackage(installed);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        // Registers a store activity for the weather app's market URI so the click can start it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.stub.weather")), store);

        FrameLayout container = new FrameLayout(app);
        new AdSlot("19001").showIn(container);
        // Loading finishes off the main thread, so each round idles the looper and sleeps, for at
        // most 500 rounds, about five seconds.
        for (int i = 0; i < 500 && container.getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("Stub Weather", title(container));
        // Both the icon and the cover must end up holding a decoded bitmap.
        for (int id : new int[]{R.id.native_ad_icon, R.id.native_ad_cover}) {
            ImageView image = container.findViewById(id);
            assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        }

        container.getChildAt(0).performClick();
        // The click starts an activity whose data is the weather app's market URI.
        assertEquals("market://details?id=com.example.stub.weather",
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
