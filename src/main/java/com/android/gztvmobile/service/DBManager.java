/*
 * Stores search-history strings in the SQLite table SearchHistory, which DataBaseHelper creates,
 * and supports inserting, deleting by id, counting and listing them newest first. The constructor
 * opens a writable handle at once. Each operation calls open() first, so the handle is reopened if
 * close() was called between uses. addSearchHistory writes on a new background thread, so a list
 * read right after the call may not yet contain the new entry.
 */
package com.android.gztvmobile.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.gztvmobile.model.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private static DBManager mDb;
	private DataBaseHelper dbHelper = null;
	private SQLiteDatabase db = null;

	/**
	 * getWritableDatabase runs the helper's onCreate when the database file is new, so the table
	 * exists before any query.
	 */
	public DBManager(Context context) {
		dbHelper = new DataBaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Only the first call's context is used; later calls return the same instance whatever context
	 * they pass.
	 */
	public static DBManager getInstance(Context mContext) {
		if (mDb == null) {
			mDb = new DBManager(mContext);
		}
		return mDb;
	}

	/**
	 * Reopens through the helper when close() has shut the handle; every query method calls this
	 * first.
	 */
	public void open() {
		if (!db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
	}

	public void close() {

		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
		}

	}

	public long getSearchHistoryCount() {
		open();
		long count = 0;
		// count(*) always yields exactly one row, so moveToFirst and getLong(0) read the total,
		// for example 3 after three inserts.
		Cursor cursor = db.rawQuery("select count(*) from " + "SearchHistory",
				null);
		cursor.moveToFirst();
		count = cursor.getLong(0);
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	public void addSearchHistory(final String content) {
		// Each call starts its own thread and returns before the insert runs, so the order of rows
		// from calls made close together is not fixed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getSearchHistoryCount();
				open();
				ContentValues content_values = new ContentValues();
				content_values.put("content", content);
				db.insert("SearchHistory", "", content_values);
			}
		}).start();
	}

	public void delete(final String id) {
		open();
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("delete from ").append("SearchHistory");
		stringBuffer.append(" where _id = ?");
		// The id is bound as an argument rather than concatenated into the SQL; if no row matches,
		// nothing is deleted.
		db.execSQL(stringBuffer.toString(), new Object[] { id });
	}

	public List<SearchHistory> getSearchHistoryList() {
		List<SearchHistory> list = new ArrayList<SearchHistory>();
		open();
		// _ID autoincrements, so descending order puts the newest entry first: ids 1, 2 and 3 come
		// back as 3, 2, 1.
		Cursor cursor = db.rawQuery("SELECT * FROM " + "SearchHistory"
				+ " order by _id desc", null);
		int columnCount = cursor.getColumnCount();
		try {
			while (cursor.moveToNext()) {
				SearchHistory model = null;
				model = new SearchHistory();
				for (int i = 0; i < columnCount; i++) {
					String column_name = cursor.getColumnName(i);
					// The table declares _ID in upper case, and the equalsIgnoreCase match works
					// with either case.
					if ("_ID".equalsIgnoreCase(column_name)) {
						model.id = cursor.getString(i);
					}
					if ("content".equalsIgnoreCase(column_name)) {
						model.content = cursor.getString(i);
					}
				}
				if (null != model) {
					list.add(model);
				}
			}
		} catch (Exception e) {
			// If reading fails partway, the rows gathered so far are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

}
