/*
 * Thin wrappers that send analytics events to CategoryEventTracker.track under the fixed category
 * "flash_light", each method supplying an action name and, where it takes an argument, a label
 * from it.
 */
package com.torreza.core;

public class FlashEvents {

    /**
     * Every caller in this class passes null for count and extra, and the last track argument is
     * always null.
     */
    private static void logEvent(String action, String label, String count, String extra) {
        CategoryEventTracker.track("flash_light", action, label, count, extra, null);
    }

    /**
     * The feedback text itself is sent as the event label.
     */
    public static void logFeedbackContent(String content) {
        logEvent("Feed_back_content", content, null, null);
    }

    public static void logSwitchFlashlight() {
        logEvent("Click_Switch_Flashlight", null, null, null);
    }

    public static void logFlashlightPosition(String position) {
        logEvent("Click_Flashlight_Position", position, null, null);
    }

    public static void logSwitchBright() {
        logEvent("Click_Switch_Bright", null, null, null);
    }

    public static void logClean(String scene) {
        logEvent("Click_Clean", scene, null, null);
    }

    public static void logReward() {
        logEvent("Click_Reward", null, null, null);
    }

    public static void logThemeClick(String name) {
        logEvent("Click_Themes", name, null, null);
    }

    public static void logThemeUsing(String name) {
        logEvent("Themes_Using", name, null, null);
    }

    public static void logVideoPlay(String name) {
        logEvent("Video_Play", name, null, null);
    }

    public static void logNotificationClick(String name) {
        logEvent("Click_Notification", name, null, null);
    }

    public static void logPermissionPopShow() {
        logEvent("Permission_POP_Show", null, null, null);
    }

    public static void logPermissionFlashShow() {
        logEvent("Permission_Flash_Show", null, null, null);
    }

    /**
     * The boolean becomes the label text "true" or "false" through string concatenation.
     */
    public static void logPermissionGot(boolean isYes) {
        logEvent("Permission_Got", isYes + "", null, null);
    }

    /**
     * Same label rule as logPermissionGot, but under a separate action name.
     */
    public static void logPermissionGotDau(boolean isYes) {
        logEvent("Permission_Got_Dau", isYes + "", null, null);
    }

}
