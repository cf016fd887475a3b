package com.torreza.core;

import android.content.Context;

import mobi.melvono.g.marquee.MarqueeActivity;
import mobi.melvono.g.scratch.ScratchActivity;
import mobi.melvono.g.slotomania.TigerManchineActivity;
import mobi.melvono.g.wheel.WheelViewGameActivity;

/**
 * The gold module's entry: opens its games, and holds the host's redirect settings that the games
 * read after a gift.
 */
public class GoldGames {

    /** A host activity that Marquee and Tiger open after a gift instead of an ad; null for none. */
    public static Class<?> transferTarget = null;

    /** Host activities the cash wheel opens for its gift sectors (1: [0]; 3: [1] or [2]). */
    public static Class<?>[] transferActivities = new Class<?>[0];

    public static void openMarquee(Context context, String source) {
        ActivityLauncher.launch(context, MarqueeActivity.class, source);
    }

    public static void openScratch(Context context, String source) {
        ActivityLauncher.launch(context, ScratchActivity.class, source);
    }

    public static void openSlotomania(Context context, String source) {
        ActivityLauncher.launch(context, TigerManchineActivity.class, source);
    }

    /** Opens the cash wheel. */
    public static void openWheel(Context context, String source) {
        ActivityLauncher.launch(context, WheelViewGameActivity.class, source);
    }
}
