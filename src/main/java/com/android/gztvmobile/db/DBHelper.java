/*
 * Creates and versions the app's SQLite file, which holds a news list table and a focus news
 * table. onCreate builds both tables through createTables. onUpgrade drops both tables and
 * rebuilds them empty, so a version change discards every cached row instead of migrating it.
 */
package com.android.gztvmobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.gztvmobile.common.utils.LogControl;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Passed to SQLiteOpenHelper as the schema version, so raising it makes the next open of an
	 * existing file run onUpgrade.
	 */
	public static int DATABASE_VER = 4; // 数据库版本号

	private DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DBHelper(Context context) {
		this(context, "GZTVMobile.db", null, DATABASE_VER);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogControl.d("onCreate()", "DBHelper");
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		try {
			// IF NOT EXISTS lets the same statements run both on first creation and after
			// onUpgrade's drops.
			String sql = "CREATE TABLE IF NOT EXISTS tb_news_list(id INTEGER PRIMARY KEY AUTOINCREMENT, news_id int, pic1_url varchar,description varchar,title varchar,type_id varchar,release_date varchar,new_url varchar,ClickNum varchar,video_url varchar,create_user varchar);";
			db.execSQL(sql);
			sql = "CREATE TABLE IF NOT EXISTS tb_focus_news (id INTEGER PRIMARY KEY AUTOINCREMENT, new_id int, type_id int , news_pic varchar, news_title varchar, news_page_url varchar );";
			db.execSQL(sql);
		} catch (Exception e) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogControl.d("onUpgrade()", "DBHelper");
		db.execSQL("DROP TABLE IF EXISTS tb_news_list");
		db.execSQL("DROP TABLE IF EXISTS tb_focus_news");
		createTables(db);
	}
}
