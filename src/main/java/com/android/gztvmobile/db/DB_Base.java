/*
 * Base for the per-table accessors: it owns one DBHelper and the currently open SQLiteDatabase,
 * which subclasses use directly through mSqliteDB. open() must come before any query or statement
 * and close() after it; close() sets the handle to null, so these methods need a fresh open() each
 * time. execSQL turns an SQLException into a false result and a log entry instead of throwing.
 * batchSQL runs a list of statements through execSQL inside a single transaction.
 */
package com.android.gztvmobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.android.gztvmobile.common.utils.LogControl;

import java.util.Calendar;
import java.util.List;

public class DB_Base {
	/**
	 * Resolved at runtime to the concrete subclass name and used as the log tag.
	 */
	private final String mModuleName = getClass().getSimpleName();
	protected DBHelper mDBHelper;
	protected SQLiteDatabase mSqliteDB;

	public DB_Base(Context context) {
		mDBHelper = new DBHelper(context);
	}

	/**
	 * 打开数据库，取写实例失败时尝试取读实例
	 */
	public void open() {
		try {
			mSqliteDB = mDBHelper.getWritableDatabase();
		} catch (Exception e) {
			mSqliteDB = mDBHelper.getReadableDatabase();
		}
	}

	public void close() {
		if (mSqliteDB != null) {
			mSqliteDB.close();
			mSqliteDB.releaseReferenceFromContainer();
			mSqliteDB.releaseReference();
			mSqliteDB = null;

			// Sits inside the null check, so it only runs when a database was actually open.
			SQLiteDatabase.releaseMemory();
		}
	}

	/**
	 * 当前日期时间字符串
	 */
	public String getCurrDateString() {
		// Calendar.MONTH counts from 0, hence the + 1; no field is zero-padded, so 9:05 comes out
		// as "9:5".
		Calendar c = Calendar.getInstance();
		String date;
		date = c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/"
				+ c.get(Calendar.DAY_OF_MONTH) + " "
				+ c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
		return date;
	}

	/**
	 * 根据sql语句执行查询
	 * 
	 * @param sql
	 * @return
	 */
	public Cursor fetchDataBySql(String sql) {
		// The SQL runs exactly as given, with no bound arguments, and the caller must close the
		// returned cursor.
		return mSqliteDB.rawQuery(sql, null);
	}

	/**
	 * 执行insert、delete、update语句
	 * 
	 * @param sql
	 * @return
	 */
	public boolean execSQL(String sql) {
		boolean successed = false;
		try {
			mSqliteDB.execSQL(sql);
			successed = true;
		} catch (SQLException e) {
			LogControl.e("execSQL Exception:" + e.getMessage(), mModuleName);
		}
		return successed;
	}

	/**
	 * 批量执行sql语句，事务已经封装在函数内
	 * 
	 * @param sqlList
	 * @return
	 */
	public boolean batchSQL(List<String> sqlList) {
		// An empty list commits an empty transaction and returns true.
		mSqliteDB.beginTransaction();
		try {
			// A failing statement ends the batch: without setTransactionSuccessful the finally
			// block rolls every statement back.
			for (String sqlQuery : sqlList) {
				if (!execSQL(sqlQuery)) {
					return false;
				}
			}
			mSqliteDB.setTransactionSuccessful();
		} catch (Exception e) {
			LogControl.d("batchSQL Exception:" + e.getMessage(), mModuleName);
			return false;
		} finally {

			// Commits only when setTransactionSuccessful was reached; the early return and the
			// exception path both roll back here.
			mSqliteDB.endTransaction();
		}

		return true;
	}
}
