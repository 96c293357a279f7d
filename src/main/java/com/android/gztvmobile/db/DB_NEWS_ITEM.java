/*
 * Reads and writes NEW_ITEM rows in tb_news_list, following the same open, work and close pattern
 * per call as the focus news accessor. Keyed lookups, updates and deletes match news_id rather
 * than the primary key, and several of them bind it as a ? argument. getRowByLimit adds ordered,
 * paged reads, deleteType removes a whole type_id, and deleteAll also resets the table's
 * AUTOINCREMENT counter. fieldData2Data and getContentValues carry nine of the table's columns;
 * ClickNum and create_user are neither written nor read.
 */
package com.android.gztvmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.gztvmobile.common.utils.LogControl;
import com.android.gztvmobile.common.utils.StringUtils;
import com.android.gztvmobile.model.NEW_ITEM;

import java.util.ArrayList;
import java.util.List;

public class DB_NEWS_ITEM extends DB_Base {
	/**
	 * Hides DB_Base's field of the same name and serves as the log tag here.
	 */
	private final String mModuleName = "DB_NEWS_ITEM";

	public DB_NEWS_ITEM(Context context) {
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

	public NEW_ITEM getOne(long merchantId) {
		// The parameter is matched against news_id, not the primary key id.
		String where = "news_id=" + merchantId;
		return getOneByWhere(where);
	}

	/**
	 * 根据where语句查询,
	 * 
	 * @param where
	 * @return 新闻bean
	 */
	public NEW_ITEM getOneByWhere(String where) {
		NEW_ITEM itemData = null;
		Cursor cursor = null;
		super.open();
		try {
			cursor = fetchData(where);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				// fetchData has already moved to the first row, so only the first matching row is
				// returned.
				itemData = fieldData2Data(cursor);
			}
		} catch (Exception e) {
			LogControl.e("getOneByWhere(): Exception error. where=" + where
					+ " err=" + e.getMessage());
		}
		closeCursor(cursor);
		super.close();
		return itemData;
	}

	public List<NEW_ITEM> getRow() {
		List<NEW_ITEM> list = new ArrayList<NEW_ITEM>();
		Cursor cursor = null;
		super.open();
		try {
			cursor = fetchData(null);
			if (cursor != null && cursor.getCount() > 0) {

				// Relies on fetchData's moveToFirst; the count check skips the loop for an empty
				// table.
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
	 * limit and orderBy go straight into SQLiteDatabase.query, and null for either means no limit
	 * or no ordering. For example, limit "20,10" with orderBy "id DESC" skips the 20 newest
	 * inserted rows and returns the next 10.
	 */
	public List<NEW_ITEM> getRowByLimit(String limit, String orderBy) {
		List<NEW_ITEM> list = new ArrayList<NEW_ITEM>();
		Cursor cursor = null;
		super.open();
		try {
			cursor = mSqliteDB.query("tb_news_list", NEW_ITEM.fields, null,
					null, null, null, orderBy, limit);
			cursor.moveToFirst();
			if (cursor != null && cursor.getCount() > 0) {
				// The cursor was moved to its first row above, so the loop reads every row the
				// limit allows, in the requested order.
				while (!cursor.isAfterLast()) {
					list.add(fieldData2Data(cursor));
					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			LogControl.e("getRowByLimit(): Exception" + e.getMessage(),mModuleName);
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
	public boolean insert(NEW_ITEM item) {
		boolean successed = false;
		super.open();
		successed = savaData(item);
		super.close();
		return successed;
	}

	/**
	 * 批量添加数据
	 * 
	 * @param list
	 */
	public synchronized void insertList(List<NEW_ITEM> list) {
		// savaData's result is not checked, so a failed insert is skipped while the rest still
		// commit. Only a thrown exception rolls the batch back.
		try {
			super.open(); // 只读情况得到的是读实例。在open内已处理
			mSqliteDB.beginTransaction();
			for (NEW_ITEM item : list) {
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
	public boolean update(NEW_ITEM item) {
		// news_id is bound as text; SQLite applies the column's integer affinity when comparing,
		// so "1024" matches a stored 1024.
		String where = "news_id=?";
		ContentValues content = getContentValues(item);
		boolean successed = false;
		// Drops the NULL id that getContentValues adds, so the primary key is left unchanged.
		content.remove("id");
		super.open();
		successed = updateData(content, where,
				new String[] { String.valueOf(item.getNewsId()) });
		super.close();
		return successed;
	}

	/**
	 * 根据news_id删除表里面相应的记录
	 * 
	 * @param merchantId
	 */
	public boolean delete(long merchantId) {
		boolean successed = false;
		super.open();
		// Returns true only if at least one row with this news_id was removed.
		String where = "news_id=" + merchantId;
		successed = deleteData(where);
		super.close();
		return successed;
	}

	public boolean deleteType(String typeId) {
		boolean successed = false;
		super.open();
		String where = "type_id=?";
		// String.valueOf of a null typeId gives the literal text "null", which is then bound as
		// the type_id.
		successed = deleteData(where, new String[] { String.valueOf(typeId) });
		super.close();
		return successed;
	}
	/**
	 * 将数据删除
	 * 
	 * @param item
	 * @return
	 */
	public boolean delete(NEW_ITEM item) {
		boolean successed = false;
		super.open();
		successed = deleteData("news_id=?",
				new String[] { String.valueOf(item.getNewsId()) });
		super.close();
		return successed;
	}

	public void deleteAll() {
		super.open();
		mSqliteDB.delete("tb_news_list", null, null);
		// With the table empty and seq back at 0, the next AUTOINCREMENT insert gets id 1 again.
		mSqliteDB.execSQL("UPDATE sqlite_sequence set seq=0 where name ='tb_news_list'");
		super.close();
	}

	public void deleteList(List<NEW_ITEM> list) {
		try {
			super.open(); // 打开数据库
			mSqliteDB.beginTransaction();
			for (NEW_ITEM item : list) {
				// A list item whose news_id matches no row just yields false, which is ignored.
				deleteData("news_id=?",
						new String[] { String.valueOf(item.getNewsId()) });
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
		// A null or empty where selects every row. The cursor is moved to its first row before
		// return, and the caller owns closing it.
		Cursor cursor = mSqliteDB.query("tb_news_list", NEW_ITEM.fields,
				where, null, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 插入一条数据，成功后把新行的id写回item
	 * 
	 * @param item
	 *            存放数据的NEW_ITEM实例
	 * @return
	 */
	private boolean savaData(NEW_ITEM item) {
		long nowId = -1;
		// id is put as NULL, so SQLite generates the key; a failed insert returns -1 and leaves
		// item's id untouched.
		nowId = mSqliteDB.insert("tb_news_list", null, getContentValues(item));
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
		// Passes null arguments, so the where must be complete SQL with no ? placeholders.
		return updateData(cv, where, null);
	}

	private boolean updateData(ContentValues cv, String where,
			String[] whereArgs) {
		where = StringUtils.isEmpty(where) ? null : where;
		// whereArgs fill the ? placeholders in order, and a match of zero rows returns false.
		int rowCount = mSqliteDB.update("tb_news_list", cv, where, whereArgs);
		return rowCount > 0;
	}

	/**
	 * 删除数据
	 * 
	 * @param where
	 * @return
	 */
	private boolean deleteData(String where) {
		return deleteData(where, null);
	}

	private boolean deleteData(String where, String[] whereArgs) {
		where = StringUtils.isEmpty(where) ? null : where;
		// Like updateData, this returns true only when at least one row was affected.
		int rowCount = mSqliteDB.delete("tb_news_list", where, whereArgs);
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
	 * 将Cursor格式的数据转换成NEW_ITEM类的实例
	 * 
	 * @param cursor
	 *            存放查询数据的cursor
	 * @return NEW_ITEM类的实例
	 */
	private NEW_ITEM fieldData2Data(Cursor cursor) {
		NEW_ITEM itemData = new NEW_ITEM();
		itemData.setId((int) cursor.getLong(cursor
				.getColumnIndex("id")));
		// The integer news_id column is read as a long and stored on the bean as its decimal
		// string, e.g. 1024 becomes "1024".
		itemData.setNewsId(""
				+ cursor.getLong(cursor.getColumnIndex("news_id")));
		itemData.setPic1(cursor.getString(cursor
				.getColumnIndex("pic1_url")));
		itemData.setDescription(cursor.getString(cursor
				.getColumnIndex("description")));
		itemData.setTitle(cursor.getString(cursor
				.getColumnIndex("title")));
		itemData.setTypeId(cursor.getString(cursor
				.getColumnIndex("type_id")));
		itemData.setReleaseDate(cursor.getString(cursor
				.getColumnIndex("release_date")));
		// The new_url column maps to the bean's NewsUrl property, both here and in
		// getContentValues.
		itemData.setNewsUrl(cursor.getString(cursor
				.getColumnIndex("new_url")));
		itemData.setVideo(cursor.getString(cursor
				.getColumnIndex("video_url")));
		return itemData;
	}

	/**
	 * 将NEW_ITEM的的数据转化成相应的ContentValues格式
	 * 
	 * @param item
	 *            存放数据的NEW_ITEM实例
	 * @return ContentValues格式的数据
	 */
	private ContentValues getContentValues(NEW_ITEM item) {
		ContentValues content = new ContentValues();
		// Lets insert have SQLite generate the key; update removes this entry before writing.
		content.putNull("id");
		content.put("news_id", item.getNewsId());
		content.put("pic1_url", item.getPic1());
		content.put("description", item.getDescription());
		content.put("title", item.getTitle());
		content.put("type_id", item.getTypeId());
		content.put("release_date", item.getReleaseDate());
		content.put("new_url", item.getNewsUrl());
		content.put("video_url", item.getVideo());
		return content;
	}

}
