/*
 * Base for table DAOs that share one SQLiteDatabase. Subclasses supply the table name, the
 * projection, and the two mappings between a row and T; this class drives writes and single-column
 * reads with them. insertAll turns each item into ContentValues through fillValues and writes it
 * with replace, so the table's own keys decide whether a row is added or overwritten. query builds
 * a one-argument selection and maps each cursor row through fromCursor.
 */
package com.torreza.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractDao<T> implements BaseColumns {

	protected Context context;
	protected SQLiteDatabase database;

	protected String tag = getClass().getSimpleName();

	public AbstractDao(Context context, SQLiteDatabase database) {
		this.context = context;
		this.database = database;
	}

	/**
	 * All rows go in one transaction: if fillValues or replace throws midway, endTransaction runs
	 * without the success mark and every row of this call is rolled back. An empty list commits
	 * nothing.
	 */
	public void insertAll(final List<T> list) {
		database.beginTransaction();
		try {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				T t = list.get(i);
				ContentValues values = new ContentValues();
				fillValues(values, t);

				database.replace(getTableName(), null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	// 返回查询到的列表
	public List<T> query(String field, String value, String op) {
		Cursor cs = null;
		// An empty or null field name gives an immutable empty list without touching the database.
		if (TextUtils.isEmpty(field)) {
			return Collections.emptyList();
		}

		List<T> resultList = new ArrayList<T>();
		try {
			// op is appended to the column name and value is bound as the only argument, so op
			// must hold exactly one placeholder; for example field "pkg_name" with op "=?" gives
			// selection "pkg_name=?".
			String selection = field + op;
			String[] selectionArgs = new String[] {
					value };

			cs = database.query(getTableName(), getColumns(), selection, selectionArgs, null,
					null, null);

			while (cs.moveToNext()) {
				T row = fromCursor(cs);
				resultList.add(row);
			}
		} catch (Exception e) {
			return Collections.emptyList();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}

		return resultList;
	}

	public List<T> queryByColumn(String column, String value) {
		return query(column, value, "=?");
	}

	/**
	 * 表名称
	 * @return
	 */
	public abstract String getTableName();

	/**
	 * 填充要插入的属性
	 * @param values
	 * @param t
	 */
	public abstract void fillValues(ContentValues values, T t);

	/**
	 * 根据cursor对象返回T
	 * @param cs
	 * @return
	 */
	public abstract T fromCursor(Cursor cs);

	/**
	 * cursor 要查询的字段名集合
	 * @return
	 */
	public abstract String[] getColumns();

}
