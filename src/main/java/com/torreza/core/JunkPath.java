/*
 * Holds one delete_junk_path row: package, path and creation time, read from a cursor by column
 * name.
 */
package com.torreza.core;

import android.database.Cursor;

public class JunkPath {
    private long id;
    private String pkgName;
    private String junkPath;
    private long createTime;

    public JunkPath() {
    }

    public JunkPath(Cursor cursor) {
        // Each of these columns must be in the cursor's projection; JunkPathDao's column list
        // supplies all four.
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
        junkPath = cursor.getString(cursor.getColumnIndex("pkg_junk_path"));
        createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getJunkPath() {
        return junkPath;
    }

    public long getCreateTime() {
        return createTime;
    }
}
