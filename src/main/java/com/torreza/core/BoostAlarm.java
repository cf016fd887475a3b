/*
 * Holds the time and status of one alarm row, ordered by alarm time ascending through Comparable.
 */
package com.torreza.core;

import android.database.Cursor;

public class BoostAlarm implements Comparable {
    private int alarmTime;
    private int alarmStatus;
    private int endTime;

    @Override
    public int compareTo(Object o) {
        // The cast makes a comparison with anything other than a BoostAlarm throw
        // ClassCastException.
        BoostAlarm ba = (BoostAlarm) o;
        return this.compareAlarmTime(ba);
    }

    public int compareAlarmTime(BoostAlarm ba) {
        if (this.alarmTime > ba.alarmTime) return 1;
        else if (this.alarmTime < ba.alarmTime) return -1;
        else return 0;
    }

    public BoostAlarm(){

    }

    public BoostAlarm(Cursor cs) {
        alarmTime = cs.getInt(cs.getColumnIndex("boost_alarm_time"));
        alarmStatus = cs.getInt(cs.getColumnIndex("boost_alarm_status"));
        // endTime is alarmTime plus 60, so 480 gives 540; only this constructor sets it.
        endTime = alarmTime + 60;
    }

    public int getAlarmTime() {
        return alarmTime;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }
}
