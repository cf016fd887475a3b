/*
 * Lazily builds one instance per process, which opens the writable spc.db database and gives the
 * same SQLiteDatabase to its three DAOs. DatabaseHelper creates the three tables and migrates them
 * when the stored schema version is below 6. The instance is created on the first getInstance call
 * by the holder class's static initializer, which the JVM runs once and thread-safely.
 */
package com.torreza.core;

import com.torreza.torchlight.sarah.PowerLightApplication;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager {
    private AppJunkSizeDao junkSizeDao;
    private JunkPathDao junkPathDao;
    private BoostAlarmDao alarmDao;

    static class SingletonHolder {
        // 唯一实例
        private static DatabaseManager instance = new DatabaseManager();
    }

    // 单例方法
    public static DatabaseManager getInstance() {
        return SingletonHolder.instance;
    }

    private DatabaseManager() {
        DatabaseHelper helper = new DatabaseHelper(PowerLightApplication.getAppContext());
        // Opening here runs onCreate or onUpgrade before any DAO exists. A failure to open
        // surfaces from getInstance as an ExceptionInInitializerError.
        SQLiteDatabase database = helper.getWritableDatabase();
        this.junkSizeDao = new AppJunkSizeDao(PowerLightApplication.getAppContext(), database);
        this.junkPathDao = new JunkPathDao(PowerLightApplication.getAppContext(), database);
        this.alarmDao = new BoostAlarmDao(PowerLightApplication.getAppContext(), database);
    }

    public AppJunkSizeDao getJunkSizeDao() {
        return junkSizeDao;
    }

    public JunkPathDao getJunkPathDao() {
        return junkPathDao;
    }

    public BoostAlarmDao getAlarmDao() {
        return alarmDao;
    }

    static class DatabaseHelper extends SQLiteOpenHelper {
        private static final int DATABASE_VERSION = 6;
        private static final String DATABASE_NAME = "spc.db";

        private final String tag = getClass().getSimpleName();

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            AppLog.log(new Object[]{tag + " onCreate "});
            // pkg_name is the primary key and _id a plain column, so replace keys junk-size rows
            // by package.
            String create_junk_size_sql = "CREATE TABLE IF NOT EXISTS tb_app_junk_size ( _id INTEGER , pkg_name TEXT NOT NULL PRIMARY KEY,sort  INTEGER default 0 ,pkg_junk_size long );";
            db.execSQL(create_junk_size_sql);

            // pkg_junk_path is UNIQUE, so replacing a row whose path already exists deletes the
            // old row and inserts a new one with a fresh _id.
            String create_junk_path_sql = "CREATE TABLE IF NOT EXISTS delete_junk_path ( _id INTEGER PRIMARY KEY AUTOINCREMENT, pkg_name TEXT ,pkg_junk_path TEXT NOT NULL UNIQUE ,create_time long );";
            db.execSQL(create_junk_path_sql);

            // Only the autoincrement _id is unique in this table.
            String create_boost_alarm_sql = "CREATE TABLE IF NOT EXISTS tb_boost_alarm ( _id INTEGER PRIMARY KEY AUTOINCREMENT, boost_alarm_time int, boost_alarm_status int );";
            db.execSQL(create_boost_alarm_sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            AppLog.log(new Object[]{tag + " onUpgrade oldVersion:" + oldVersion + " newVersion:" + newVersion});

            // Moving to version 6 from any lower version rebuilds only tb_boost_alarm, dropping
            // its rows; both junk tables are kept.
            if (newVersion == 6 && newVersion > oldVersion) {
                db.execSQL("drop table if exists tb_boost_alarm");
                String create_boost_alarm_sql = "CREATE TABLE IF NOT EXISTS tb_boost_alarm ( _id INTEGER PRIMARY KEY AUTOINCREMENT, boost_alarm_time int, boost_alarm_status int );";
                db.execSQL(create_boost_alarm_sql);
            } else {
                // Drops the two junk tables. onCreate then recreates them, and its IF NOT EXISTS
                // leaves tb_boost_alarm and its rows in place.
                db.execSQL("drop table if exists tb_app_junk_size");
                db.execSQL("drop table if exists delete_junk_path");
                onCreate(db);
            }

        }
    }
}
