/*
 * Robolectric tests build CleanedResultActivity from the resultType, resultSize and source extras.
 * They check its title and size text, the flashlight_phone_boost_time key in the default
 * preferences, the a7 group, the toolbar alpha and the ScrollAnimBehavior on its scroll view.
 * Every test goes through start, which settles posted work before any assertion runs. Types 3 and
 * 10 pick the title string and the toolbar's starting alpha.
 */
package com.torreza.torchlight.sarah.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torreza.core.TestAdConfig;
import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.custom.ScrollAnimBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CleanedResultActivityTest {

    /**
     * setup runs the lifecycle up to a resumed, visible activity; the one-second idle then runs
     * main-looper work posted with delays of up to that long.
     */
    private static CleanedResultActivity start(int type, String size) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CleanedResultActivity.class)
                .putExtra("resultType", type).putExtra("resultSize", size).putExtra("source", "home");
        CleanedResultActivity activity = Robolectric.buildActivity(CleanedResultActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the layout
     * lacks it.
     */
    private static String text(CleanedResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void boostResultShowsTheFreedSizeAndFadesTheToolbarInOnScroll() throws Exception {
        // Only this test installs TestAdConfig before the build, and only this test expects a7 to
        // gain children.
        TestAdConfig.install();
        CleanedResultActivity activity = start(3, "60.0MB");

        assertEquals(activity.getString(R.string.l8), text(activity, R.id.title));
        assertEquals("60.0MB", text(activity, R.id.uk));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).contains("flashlight_phone_boost_time"));
        ViewGroup card = activity.findViewById(R.id.a7);
        // Waits at most 500 rounds, about 10 s of real sleep, and stops once a7 has a child; the
        // sleep gives other threads real time and the idle runs what they post to the main looper.
        for (int i = 0; i < 500 && card.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(card.getChildCount() > 0);
        assertEquals(View.VISIBLE, card.getVisibility());

        View toolbar = activity.findViewById(R.id.toolbar);
        // With type 3 the toolbar starts fully transparent, while the type 10 test expects alpha 1
        // from the start.
        assertEquals(0f, toolbar.getAlpha(), 0f);
        NestedScrollView scroll = activity.findViewById(R.id.scrollView);
        scroll.scrollTo(0, 200);
        // A frame reports the scroll to the tree's listeners; Robolectric draws no frames here.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertTrue(toolbar.getAlpha() > 0f);
    }

    @Test
    public void aPulledHeaderSpringsBackAndAFooterAloneIsFound() {
        CleanedResultActivity activity = start(3, "60.0MB");
        NestedScrollView scroll = activity.findViewById(R.id.scrollView);
        CoordinatorLayout parent = (CoordinatorLayout) scroll.getParent();
        View toolbar = activity.findViewById(R.id.toolbar);
        ScrollAnimBehavior behavior = (ScrollAnimBehavior) ((CoordinatorLayout.LayoutParams) scroll.getLayoutParams()).getBehavior();
        View header = activity.findViewById(R.id.st);
        // Height of st after layout and before any pull; the spring-back must return exactly to
        // this value.
        int rest = header.getHeight();

        // layout passes before the pull and while the header is pulled
        behavior.onDependentViewChanged(parent, scroll, toolbar);
        // The last argument is dyUnconsumed: -100 means the content was dragged 100 px past its
        // top, which is the pull the test name refers to.
        behavior.onNestedScroll(parent, scroll, scroll, 0, 0, 0, -100);
        ShadowLooper.idleMainLooper();
        behavior.onDependentViewChanged(parent, scroll, toolbar);
        behavior.onStopNestedScroll(parent, scroll, scroll);
        // One second of looper time lets the spring-back finish before the heights are compared.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(rest, header.getHeight());

        // A bare scroll view whose only child has id ip, and which has no st header, must still
        // make a fresh behavior report a change.
        NestedScrollView footerOnly = new NestedScrollView(activity);
        View footer = new View(activity);
        footer.setId(R.id.ip);
        footerOnly.addView(footer);
        assertTrue(new ScrollAnimBehavior().onDependentViewChanged(parent, footerOnly, toolbar));
    }

    @Test
    public void emptySizeSaysNothingToBoost() {
        CleanedResultActivity activity = start(3, "");

        assertEquals(activity.getString(R.string.cb), text(activity, R.id.uk));
        // no ad server here: no empty ad card
        assertEquals(View.GONE, activity.findViewById(R.id.a7).getVisibility());
        // An empty size stores no boost time, the reverse of what the first test checks.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("flashlight_phone_boost_time"));
    }

    @Test
    public void powerResultShowsTheGainedTimeUnderAShownToolbar() {
        CleanedResultActivity activity = start(10, "3H36MIN");

        assertEquals(activity.getString(R.string.i2), text(activity, R.id.title));
        assertEquals("3H36MIN", text(activity, R.id.uk));
        // Unlike type 3, the toolbar here is fully opaque before any scroll, and the delta of 0
        // demands exactly 1.
        assertEquals(1f, activity.findViewById(R.id.toolbar).getAlpha(), 0f);
        activity.findViewById(R.id.at).performClick();
        assertTrue(activity.isFinishing());
    }
}
