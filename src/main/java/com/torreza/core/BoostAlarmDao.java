/*
 * Maps BoostAlarm to rows of tb_boost_alarm. The table's only key is the autoincrement _id, which
 * fillValues never writes. So each insertAll through replace appends new rows rather than
 * overwriting earlier alarms.
 */
package com.torreza.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BoostAlarmDao extends AbstractDao<BoostAlarm> {

    private static final String tableName = "tb_boost_alarm";
    private static final String ALARM_TIME = "boost_alarm_time";
    private static final String ALARM_STATUS = "boost_alarm_status";
    /**
     * These names must match the strings that BoostAlarm's cursor constructor reads.
     */
    public static final String[] columns = new String[]{_ID, ALARM_TIME, ALARM_STATUS};

    public BoostAlarmDao(Context context, SQLiteDatabase database) {
        super(context, database);
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public BoostAlarm fromCursor(Cursor cursor) {
        return mapRow(cursor);
    }

    public BoostAlarm mapRow(Cursor cursor) {
        return new BoostAlarm(cursor);
    }

    @Override
    public void fillValues(ContentValues values, BoostAlarm t) {
        // Only time and status are stored; endTime is derived again when a row is read.
        values.put(ALARM_TIME, t.getAlarmTime());
        values.put(ALARM_STATUS, t.getAlarmStatus());
    }
}
