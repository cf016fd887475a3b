/*
 * Holds one package's junk size, sort value and row id, and orders instances by junk size, largest
 * first.
 */
package com.torreza.core;

import android.database.Cursor;
import android.provider.BaseColumns;

public class JunkSizeInfo implements Comparable {
    private long rowId;
    private String pkgName;
    private long junkSize;
    private int sort;

    @Override
    public int compareTo(Object o) {
        // Any argument that is not a JunkSizeInfo throws ClassCastException.
        JunkSizeInfo js = (JunkSizeInfo) o;
        return this.compareJunkSize(js);
    }

    public JunkSizeInfo() {
    }

    public JunkSizeInfo(Cursor cs) {
        rowId = cs.getLong(cs.getColumnIndex(BaseColumns._ID));
        pkgName = cs.getString(cs.getColumnIndex("pkg_name"));
        junkSize = cs.getLong(cs.getColumnIndex("pkg_junk_size"));
        sort = cs.getInt(cs.getColumnIndex("sort"));
    }

    public int getSort() {
        return sort;
    }

    public long getJunkSize() {
        return junkSize;
    }

    public void setJunkSize(long junkSize) {
        this.junkSize = junkSize;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int compareJunkSize(JunkSizeInfo js) {
        // Larger sizes sort first. With 100 against 50, both 100 < 50 and 100 == 50 are false, so
        // the result is -1 and 100 comes before 50.
        if (this.junkSize < js.getJunkSize()){
            return 1;
        } else if (this.junkSize == js.getJunkSize()){
            return 0;
        } else {
            return -1;
        }

    }

}
