/*
 * Reads and writes FOCUS_NEWS_ITEM rows in tb_focus_news. Each public method except fetchData
 * opens the database through DB_Base, does its work and closes it again before returning.
 * fetchData leaves open, close and the returned cursor to its caller. Beans and rows are converted
 * by fieldData2Data and getContentValues over the same six columns. List inserts and deletes each
 * run in one transaction per call.
 */
package com.android.gztvmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.gztvmobile.common.utils.LogControl;
import com.android.gztvmobile.common.utils.StringUtils;
import com.android.gztvmobile.model.FOCUS_NEWS_ITEM;

import java.util.ArrayList;
import java.util.List;

public class DB_Focus_New extends DB_Base {
	/**
	 * Hides DB_Base's field of the same name and is passed as the log tag.
	 */
	private final String mModuleName = "DB_Focus_New";

	public DB_Focus_New(Context context) {
		super(context);
	}

	public int getCount() {
		int count = 0;
		super.open();
		// Counts by selecting every row and taking the cursor's row count.
		Cursor cursor = fetchData(null);
		if (cursor != null) {
			count = Math.max(cursor.getCount(), 0);
		}
		closeCursor(cursor);
		super.close();
		return count;
	}

	public FOCUS_NEWS_ITEM getOne(long adId) {
		// Matches the primary key id, whereas delete(long) matches new_id.
		String where = "id=" + adId;
		return getOneByWhere(where);
	}

	/**
	 * 根据where语句查询,
	 * 
	 * @param where
	 * @return 焦点新闻bean
	 */
	public FOCUS_NEWS_ITEM getOneByWhere(String where) {
		FOCUS_NEWS_ITEM itemData = null;
		Cursor cursor = null;
		super.open();
		try {
			cursor = fetchData(where);
			// fetchData has already moved to the first row, so only the first match is turned into
			// a bean and any further matches are ignored.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				itemData = fieldData2Data(cursor);
			}
		} catch (Exception e) {
			LogControl
					.e("getOneByWhere(): Exception error. where=" + where
							+ " err=" + e.getMessage(),mModuleName);
		}
		closeCursor(cursor);
		super.close();
		return itemData;
	}

	public List<FOCUS_NEWS_ITEM> getRow() {
		List<FOCUS_NEWS_ITEM> list = new ArrayList<FOCUS_NEWS_ITEM>();
		Cursor cursor = null;
		super.open();
		try {
			cursor = fetchData(null);
			if (cursor != null && cursor.getCount() > 0) {

				// Relies on fetchData's moveToFirst; the count check above skips the loop for an
				// empty table.
				while (!cursor.isAfterLast()) {
					list.add(fieldData2Data(cursor));
					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			LogControl.e("getRow(): Exception" + e.getMessage(),mModuleName);
		}
		closeCursor(cursor);
		super.close();
		return list;
	}

	/**
	 * 往数据库中添加一条新数据
	 * 
	 * @param item
	 * @return
	 */
	public boolean insert(FOCUS_NEWS_ITEM item) {
		boolean successed = false;
		super.open();
		// On success, savaData writes the generated id back into item.
		successed = savaData(item);
		super.close();
		return successed;
	}

	/**
	 * 批量添加数据
	 * 
	 * @param list
	 */
	public synchronized void insertList(List<FOCUS_NEWS_ITEM> list) {
		// savaData's result is not checked, so an item whose insert returns -1 is skipped while
		// the others still commit. Only a thrown exception rolls the whole batch back.
		try {
			super.open(); // 只读情况得到的是读实例。在open内已处理
			mSqliteDB.beginTransaction();
			for (FOCUS_NEWS_ITEM item : list) {
				savaData(item);
			}
			mSqliteDB.setTransactionSuccessful();
		} catch (Exception e) {
			LogControl.e("insertList(): Exception" + e.getMessage(),mModuleName);
		} finally {
			mSqliteDB.endTransaction();
			super.close();
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param item
	 * @return
	 */
	public boolean update(FOCUS_NEWS_ITEM item) {
		// Rows are matched by new_id, so every row sharing that new_id gets the same values.
		String where = "new_id=" + item.getNewId();
		ContentValues content = getContentValues(item);
		boolean successed = false;
		// getContentValues puts id as NULL; removing it keeps the update from touching the primary
		// key.
		content.remove("id");
		super.open();
		successed = updateData(content, where);
		super.close();
		return successed;
	}

	/**
	 * 根据new_id删除表里面相应的记录
	 * 
	 * @param adId
	 */
	public boolean delete(long adId) {
		boolean successed = false;
		super.open();
		// Returns true only if at least one row with this new_id was removed.
		String where = "new_id=" + adId;
		successed = deleteData(where);
		super.close();
		return successed;
	}

	/**
	 * 将数据删除
	 * 
	 * @param item
	 * @return
	 */
	public boolean delete(FOCUS_NEWS_ITEM item) {
		boolean successed = false;
		super.open();
		// Matches the primary key, so item needs an id from a query or from a prior savaData.
		successed = deleteData("id="
				+ item.getId());
		super.close();
		return successed;
	}

	public void deleteAll() {
		super.open();
		// The AUTOINCREMENT counter is not reset here, so ids of later inserts continue past the
		// old maximum.
		mSqliteDB.delete("tb_focus_news", null, null);
		super.close();
	}

	public void deleteList(List<FOCUS_NEWS_ITEM> list) {
		try {
			super.open(); // 打开数据库
			mSqliteDB.beginTransaction();
			for (FOCUS_NEWS_ITEM item : list) {
				// A list item with no matching row just yields false, which is ignored, so the
				// other deletes still commit.
				deleteData("id=" + item.getId());
			}

			mSqliteDB.setTransactionSuccessful();
		} catch (Exception e) {
			LogControl.e("deleteList(): Exception" + e.getMessage(),mModuleName);
		} finally {
			mSqliteDB.endTransaction();
			super.close();
		}

	}

	/**
	 * 跟据where语句查询
	 * 
	 * @param where
	 * @return
	 */
	public Cursor fetchData(String where) {
		where = StringUtils.isEmpty(where) ? null : where;
		// A null or empty where becomes null, which selects every row. The cursor is moved to its
		// first row before being returned.
		Cursor cursor = mSqliteDB.query("tb_focus_news",
				FOCUS_NEWS_ITEM.fields, where, null, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 插入一条数据，成功后把新行的id写回item
	 * 
	 * @param item
	 *            存放数据的FOCUS_NEWS_ITEM实例
	 * @return
	 */
	private boolean savaData(FOCUS_NEWS_ITEM item) {
		long nowId = -1;
		// Because id is put as NULL, SQLite assigns the next AUTOINCREMENT key; insert reports
		// failure as -1.
		nowId = mSqliteDB.insert("tb_focus_news", null, getContentValues(item));
		if (nowId > -1) {
			item.setId((int) nowId);
		}
		return nowId > -1;
	}

	/**
	 * 跟新数据
	 * 
	 * @param cv
	 *            更改后的值
	 * @param where
	 *            查询语句
	 * @return
	 */
	private boolean updateData(ContentValues cv, String where) {
		where = StringUtils.isEmpty(where) ? null : where;
		// A where that matches nothing gives 0 rows and therefore false.
		int rowCount = mSqliteDB.update("tb_focus_news", cv, where, null);
		return rowCount > 0;
	}

	/**
	 * 删除数据
	 * 
	 * @param where
	 * @return
	 */
	private boolean deleteData(String where) {
		where = StringUtils.isEmpty(where) ? null : where;
		int rowCount = mSqliteDB.delete("tb_focus_news", where, null);
		return rowCount > 0;
	}

	/**
	 * 关闭cursor
	 */
	private void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 将Cursor格式的数据转换成FOCUS_NEWS_ITEM类的实例
	 * 
	 * @param cursor
	 *            存放查询数据的cursor
	 * @return FOCUS_NEWS_ITEM类的实例
	 */
	private FOCUS_NEWS_ITEM fieldData2Data(Cursor cursor) {
		FOCUS_NEWS_ITEM itemData = new FOCUS_NEWS_ITEM();
		// Columns are looked up by name, so the order of FOCUS_NEWS_ITEM.fields doesn't matter,
		// but it must contain each name read here.
		itemData.setId(cursor.getLong(cursor
				.getColumnIndex("id")));
		itemData.setNewId(cursor.getLong(cursor
				.getColumnIndex("new_id")));
		itemData.setTypeId(cursor.getLong(cursor
				.getColumnIndex("type_id")));
		// The news_pic column maps to the bean's NewsPic2 property, both here and in
		// getContentValues.
		itemData.setNewsPic2(cursor.getString(cursor
				.getColumnIndex("news_pic")));
		itemData.setNewsTitle(cursor.getString(cursor
				.getColumnIndex("news_title")));
		itemData.setNewsPageUrl(cursor.getString(cursor
				.getColumnIndex("news_page_url")));
		return itemData;
	}

	/**
	 * 将FOCUS_NEWS_ITEM的的数据转化成相应的ContentValues格式
	 * 
	 * @param item
	 *            存放数据的FOCUS_NEWS_ITEM实例
	 * @return ContentValues格式的数据
	 */
	private ContentValues getContentValues(FOCUS_NEWS_ITEM item) {
		ContentValues content = new ContentValues();
		// Lets insert have SQLite generate the key; update removes this entry before writing.
		content.putNull("id");
		content.put("new_id", item.getNewId());
		content.put("type_id", item.getTypeId());
		content.put("news_pic", item.getNewsPic2());
		content.put("news_title", item.getNewsTitle());
		content.put("news_page_url", item.getNewsPageUrl());
		return content;
	}

}
