/*
 * Maps JunkSizeInfo to rows of tb_app_junk_size, which hold a junk size and a sort value per
 * package. Because pkg_name is that table's primary key, insertAll's replace overwrites an
 * existing package's row, and findByPkgName reads it back through queryByColumn.
 */
package com.torreza.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class AppJunkSizeDao extends AbstractDao<JunkSizeInfo> {

    private static final String tableName = "tb_app_junk_size";
    private static final String PKG_NAME = "pkg_name";
    private static final String JUNK_SIZE = "pkg_junk_size";
    private static final String SORT = "sort";
    /**
     * Column order does not affect mapping, because JunkSizeInfo looks each column up by name;
     * every column it reads must be listed here.
     */
    public static final String[] columns = new String[] { _ID, PKG_NAME, JUNK_SIZE,
                SORT };

    public AppJunkSizeDao(Context context, SQLiteDatabase db){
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
    public JunkSizeInfo fromCursor(Cursor cursor) {
        return mapRow(cursor);
    }

    public JunkSizeInfo mapRow(Cursor cursor) {
        return new JunkSizeInfo(cursor);
    }

    @Override
    public void fillValues(ContentValues values, JunkSizeInfo t) {
        // _id is not written, so rows stored here have a null _id; that column is a plain INTEGER,
        // not the key.
        values.put(PKG_NAME, t.getPkgName());
        values.put(JUNK_SIZE, t.getJunkSize());
        values.put(SORT, t.getSort());
    }

    public JunkSizeInfo findByPkgName(String pkgName){
        List<JunkSizeInfo> list = queryByColumn(PKG_NAME, pkgName);
        // Returns the first matching row or null. With pkg_name as the key there is at most one
        // match, and a failed query also gives null.
        if (!list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

}
