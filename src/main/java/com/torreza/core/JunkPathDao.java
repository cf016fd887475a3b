/*
 * Maps JunkPath to rows of delete_junk_path. Because the path column is UNIQUE, insertAll's
 * replace keeps one row per path; a new write replaces the older row's package and time. _id is
 * left to the autoincrement key.
 */
package com.torreza.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JunkPathDao extends AbstractDao<JunkPath> {

    private static final String tableName = "delete_junk_path";
    private static final String pkgName = "pkg_name";
    private static final String junkPath = "pkg_junk_path";
    private static final String createTime = "create_time";
    /**
     * Includes _id because JunkPath's cursor constructor reads it.
     */
    public static final String[] columns = new String[] { _ID, pkgName, junkPath,
                createTime };

    public JunkPathDao(Context context, SQLiteDatabase db) {
        super(context, db);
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
    public JunkPath fromCursor(Cursor cursor) {
        return mapRow(cursor);
    }

    public JunkPath mapRow(Cursor cursor) {
        return new JunkPath(cursor);
    }

    @Override
    public void fillValues(ContentValues values, JunkPath t) {
        // The constants here are column names, not values: pkgName holds "pkg_name".
        values.put(pkgName, t.getPkgName());
        values.put(junkPath, t.getJunkPath());
        values.put(createTime, t.getCreateTime());
    }
}
