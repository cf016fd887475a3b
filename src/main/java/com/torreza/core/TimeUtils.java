/*
 * Date helpers: a day-precision string for today, a check whether a timestamp falls on the
 * previous calendar day, and mm:ss formatting of a duration.
 */
package com.torreza.core;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    /**
     * Formats only year, month and day in the default time zone, so calls on the same local day
     * return equal strings. GoldPrefs compares these strings for its daily resets.
     */
    public static String currentDateString(){
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy年MM月dd日");
        Date date=new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }
    /**
     * Zeroes the time of day on now and steps back one day to get yesterday's midnight, then
     * zeroes the time of the given timestamp and compares the two. A timestamp from late in the
     * previous evening reduces to the same midnight and matches, while one from today does not.
     */
    public static boolean isYesterday(long date){
        Calendar calendar= Calendar.getInstance();
        int[] clearFields = new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
        clearTimeFields(calendar, clearFields);
        calendar.add(Calendar.DATE, -1);
        long yesterdayStart = calendar.getTimeInMillis();

        calendar.setTimeInMillis(date);
        clearTimeFields(calendar, clearFields);
        return yesterdayStart == calendar.getTimeInMillis();
    }
    private static void clearTimeFields(Calendar calendar, int... fields) {
        for (int field : fields) {
            calendar.set(field, 0);
        }
    }
    public static StringBuilder timeBuilder;

    /**
     * Builds "mm:ss" and pads each part to two digits: 125000 ms is 125 s, which gives "02:05".
     * Minutes above 99 print in full, so 6000000 ms gives "100:00". The static builder is reused
     * and cleared between calls.
     */
    public static String formatDuration(long duration) {
        int seconds = (int) duration / 1000;
        int minute = seconds / 60;
        int second = seconds % 60;
        if (timeBuilder == null) {
            timeBuilder = new StringBuilder();
        } else {
            timeBuilder.setLength(0);
        }
        if (minute < 10) {
            timeBuilder.append("0");
            timeBuilder.append(String.valueOf(minute));
        } else {
            timeBuilder.append(String.valueOf(minute));
        }

        timeBuilder.append(":");

        if (second < 10) {
            timeBuilder.append("0");
            timeBuilder.append(String.valueOf(second));
        } else {
            timeBuilder.append(String.valueOf(second));
        }

        return timeBuilder.toString();

    }
}
