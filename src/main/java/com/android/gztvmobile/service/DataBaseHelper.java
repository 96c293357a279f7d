/*
 * Opens the SQLite file bxgz.db at version 1 and creates a SearchHistory table with an
 * autoincrement _ID key and a text content column. onUpgrade runs the same create-if-not-exists
 * statement, so an existing table keeps its rows.
 */
package com.android.gztvmobile.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "bxgz.db";
	public static final int DB_VERSION = 1;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTable("SearchHistory"));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(createTable("SearchHistory"));
	}

	private String drop() {
		String drop = "DROP TABLE IF EXISTS SearchHistory";
		return drop;
	}

	private String createTable(String createTableName) {
		// For "SearchHistory" this builds: create table if not exists SearchHistory (_ID INTEGER
		// PRIMARY KEY AUTOINCREMENT NOT NULL,content TEXT);
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("create table if not exists ");
		sBuffer.append(createTableName);
		sBuffer.append(" (_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		sBuffer.append("content TEXT");
		sBuffer.append(");");
		return sBuffer.toString();
	}

}
