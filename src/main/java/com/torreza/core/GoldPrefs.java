/*
 * Stores the player's gold total, reward and sign-in flags, wheel spins, quiz position and
 * per-module daily counters in the "gold_sp" store through SharedPrefsHolder. Each setter opens an
 * editor, puts one or two values and applies them, and each getter reads one key with a fixed
 * default. Sign-in streak keys are suffixed with a card name and daily counter keys with a module
 * id, so each card or module gets its own entry. setTimesLeft and getTimesLeft pair a count with
 * the date string from TimeUtils, so counts restart each day.
 */
package com.torreza.core;

import android.content.Context;

public class GoldPrefs {
    
    public static int getTotalGold(Context context) {
        return SharedPrefsHolder.getInstance().get(context, "gold_sp", "total_gold_key", 0);
    }

    public static void setTotalGold(Context context, int totalGold) {
        SharedPrefsHolder.Editor editor = SharedPrefsHolder.getInstance().edit(context, "gold_sp");
        editor.put("total_gold_key", totalGold);
        editor.apply();
    }

    public static void setBonusRewardStatus(Context context, Boolean isReceived){
        SharedPrefsHolder.Editor editor = SharedPrefsHolder.getInstance().edit(context, "gold_sp");
        editor.put("bonus_reward_status_key", isReceived);
        editor.apply();
    }

    public static Boolean getBonusRewardStatus(Context context){
        return SharedPrefsHolder.getInstance().get(context, "gold_sp", "bonus_reward_status_key", false);
    }
    public static void setSignInStatus(Context context,String currentDate){
        SharedPrefsHolder.Editor editor = SharedPrefsHolder.getInstance().edit(context, "gold_sp");
        editor.put("sign_in_status_key", currentDate);
        editor.apply();
    }

    public static String getSignInStatus(Context context){
        return SharedPrefsHolder.getInstance().get(context, "gold_sp", "sign_in_status_key", "");
    }
    /**
     * The card name is appended directly to the key, so each card name gives a separate entry
     * under the same prefix.
     */
    public static void setContinueSignInStatus(Context context,String card_name,long currentTime){
        SharedPrefsHolder.Editor editor = SharedPrefsHolder.getInstance().edit(context, "gold_sp");
        editor.put("continue_sign_in_status_key" + card_name, currentTime);
        editor.apply();
    }
    public static long getContinueSignInStatus(Context context,String card_name){
        return SharedPrefsHolder.getInstance().get(context, "gold_sp", "continue_sign_in_status_key" + card_name, 0L);
    }
    public static void setContinueSignInCounts(Context context,String card_name,int count){
        SharedPrefsHolder.Editor editor = SharedPrefsHolder.getInstance().edit(context, "gold_sp");
        editor.put("continue_sign_in_counts_key" + card_name, count);
        editor.apply();
    }
    public static int getContinueSignInCounts(Context context,String card_name){
        return SharedPrefsHolder.getInstance().get(context, "gold_sp", "continue_sign_in_counts_key" + card_name, 0);
    }
    
    /**
     * Reads -1 when nothing has been stored, so an unset count differs from a stored 0.
     */
    public static int getWheelTimes(Context context) {
        return SharedPrefsHolder.getInstance().get(context, "gold_sp", "wheel_times_key", -1);
    }

    public static void setWheelTimes(Context context, int wheelTimes) {
        SharedPrefsHolder.Editor editor = SharedPrefsHolder.getInstance().edit(context, "gold_sp");
        editor.put("wheel_times_key", wheelTimes);
        editor.apply();
    }

    
    public static String getWheelDate(Context context) {
        return SharedPrefsHolder.getInstance().get(context, "gold_sp", "wheel_date_key", "");
    }

    public static void setWheelDate(Context context, String date) {
        SharedPrefsHolder.Editor editor = SharedPrefsHolder.getInstance().edit(context, "gold_sp");
        editor.put("wheel_date_key", date);
        editor.apply();
    }
    
    
    /**
     * Reads the current total, adds amount and writes the sum back, then passes page and amount to
     * EventTracker2's record. A negative amount lowers the total.
     */
    public static void addGold(Context context, int page, int amount) {
        setTotalGold(context, getTotalGold(context) + amount);
        EventTracker2.getInstance(context).record(page, amount);
    }


    /**
     * Puts today's date next to the count in the same editor, so one apply stores both.
     * getTimesLeft relies on that date to decide whether the count still holds.
     */
    public static void setTimesLeft(Context context, int moduleId, int timesLeft) {
        String currentDate = TimeUtils.currentDateString();
        SharedPrefsHolder.Editor editor = SharedPrefsHolder.getInstance().edit(context, "gold_sp");
        editor.put("times_left_date" + moduleId, currentDate);
        editor.put("times_left_count" + moduleId, timesLeft);
        editor.apply();
    }

    /**
     * Returns the stored count only if it was saved today, and otherwise stores and returns
     * initTimes. Example: module 3 was saved with a count of 2 on an earlier day and initTimes is
     * 5, so the dates differ, today's date and 5 are written, and 5 is returned.
     */
    public static int getTimesLeft(Context context, int moduleId, int initTimes) {
        String currentDate = TimeUtils.currentDateString();
        String lastDate = SharedPrefsHolder.getInstance().get(context, "gold_sp", "times_left_date" + moduleId, "");
        if (!currentDate.equals(lastDate)) {
            setTimesLeft(context, moduleId, initTimes);
            return initTimes;
        }
        // -1 means no count is stored under today's date, and it is reset to initTimes in the same
        // way as a new day.
        int timesLeft = SharedPrefsHolder.getInstance().get(context, "gold_sp", "times_left_count" + moduleId, -1);
        if (timesLeft == -1) {
            setTimesLeft(context, moduleId, initTimes);
            return initTimes;
        }
        return timesLeft;
    }

    
    public static int getQuizIndex(Context context) {
        return SharedPrefsHolder.getInstance().get(context, "gold_sp", "quiz_index", 0);
    }

    public static void setQuizIndex(Context context, int index) {
        SharedPrefsHolder.Editor editor = SharedPrefsHolder.getInstance().edit(context, "gold_sp");
        editor.put("quiz_index", index);
        editor.apply();
    }
}
