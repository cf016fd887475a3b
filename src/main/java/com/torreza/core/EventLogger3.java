/*
 * Forwards each gold-module event straight to Analytics.event: a method either takes the event
 * name from its caller or fixes it, and passes its other arguments on in order as parameters.
 * Nothing is stored, counted or checked here, so calling a method twice logs two events, and
 * changing a fixed name changes the event sent.
 */
package com.torreza.core;

import java.util.Map;

import analytics.Analytics;

/**
 * Analytics facade for the gold module: games, quiz, reward dialogs and their ads. Events that
 * carry no name of their own are named after the method.
 */
public class EventLogger3 {

    // Plain and page/button events.

    public static void logEvent(String name) {
        Analytics.event(name);
    }

    /**
     * The page itself is the event name and action its one parameter, unlike logShow, whose name
     * is always "show".
     */
    public static void logEvent(String page, String action) {
        Analytics.event(page, action);
    }

    public static void logClick(String page, String button) {
        // One "click" event for all pages; page then button tell the clicks apart, in that order.
        Analytics.event("click", page, button);
    }

    public static void logShow(String page) {
        Analytics.event("show", page);
    }

    public static void logReward(String page, String amount) {
        // The amount goes as the caller's string, unparsed.
        Analytics.event("reward", page, amount);
    }

    public static void logEarnMore() {
        Analytics.event("earn_more");
    }

    public static void logDone() {
        Analytics.event("done");
    }

    // Dialogs.

    /**
     * Params may be null.
     */
    public static void logDialogEvent(String name, Map<String, String> params) {
        // The caller names the event; its params map is passed on whole.
        Analytics.event(name, params);
    }

    public static void logDialogOpen(String dialog) {
        Analytics.event("dialog_open", dialog);
    }

    public static void logDialogClick(String dialog, String button) {
        Analytics.event("dialog_click", dialog, button);
    }

    public static void logDialogShown(String page, String dialog) {
        // Page first, then dialog; logDialogOpen sends the dialog alone.
        Analytics.event("dialog_shown", page, dialog);
    }

    public static void logGiftShow(String page) {
        Analytics.event("gift_show", page);
    }

    /**
     * "gift_shown" and "gift_show" above are separate event names.
     */
    public static void logGiftShown(String page) {
        Analytics.event("gift_shown", page);
    }

    public static void logGiftDialogShown(String page) {
        Analytics.event("gift_dialog_shown", page);
    }

    public static void logTigerResultShow() {
        Analytics.event("tiger_result_show");
    }

    public static void logRewardContinueClicked() {
        Analytics.event("reward_continue_clicked");
    }

    public static void logRewardNoThanksClicked() {
        Analytics.event("reward_no_thanks_clicked");
    }

    // Game entries and buttons on the gold home page.

    public static void logMarqueeClick() {
        Analytics.event("marquee_click");
    }

    public static void logScratchClick() {
        Analytics.event("scratch_click");
    }

    public static void logSlotClick() {
        Analytics.event("slot_click");
    }

    /**
     * Extra may be null.
     */
    public static void logSlotButtonClick(String button, String extra) {
        Analytics.event("slot_button_click", button, extra);
    }

    /**
     * Times is the stored spin count (-1 before the first save).
     */
    public static void logWheelClick(int times) {
        // The count goes as an int, not a string.
        Analytics.event("wheel_click", times);
    }

    // Ads.

    public static void logAd(String placementId, String message) {
        Analytics.event("ad", placementId, message);
    }

    public static void logAdEvent(String placementId, String message) {
        // Sends the same "ad" event as logAd with the same parameters, so the two calls cannot be
        // told apart afterwards.
        Analytics.event("ad", placementId, message);
    }

    public static void logInterAdLoaded(String page) {
        // Each of the four inter_ad_* events carries the page as its one parameter.
        Analytics.event("inter_ad_loaded", page);
    }

    public static void logInterAdClicked(String page) {
        Analytics.event("inter_ad_clicked", page);
    }

    public static void logInterAdClosed(String page) {
        Analytics.event("inter_ad_closed", page);
    }

    public static void logInterAdError(String page) {
        Analytics.event("inter_ad_error", page);
    }

    public static void logInterstitialClick() {
        Analytics.event("interstitial_click");
    }

    public static void logInterstitialReward() {
        Analytics.event("interstitial_reward");
    }

    public static void logVideoClick() {
        Analytics.event("video_click");
    }

    public static void logVideoReward() {
        // "video_reward" and "video_rewarded" below are two separate names.
        Analytics.event("video_reward");
    }

    public static void logVideoRewarded() {
        Analytics.event("video_rewarded");
    }

    public static void logRewardVideoShown(String page) {
        // The only video event here that carries the page.
        Analytics.event("reward_video_shown", page);
    }
}
