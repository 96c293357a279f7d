/*
 * Holds one focus-image news entry, which is passed in memory as a Serializable object and also
 * stored as a row of tb_focus_news. The static strings give the column names and the SQL that
 * creates, empties and removes that table. Instance fields map to columns one to one, although the
 * picture field is stored in the news_pic column. The constructor fills defaults so that the
 * string getters return "" rather than null on a fresh instance.
 */
package com.android.gztvmobile.model;

import java.io.Serializable;

public class FOCUS_NEWS_ITEM implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * ID
	 */
	public final static String FIELD_ID = "id";
	
	/**
	 * 新闻id
	 */
	public final static String FIELD_NEW_ID = "new_id";
	
	
	/**
	 * 类型id
	 */
	public final static String FIELD_TYPE_ID = "type_id";
	
	
	/**
	 * 图片下载地址
	 */
	public final static String FIELD_PIC2 = "news_pic";

	/**
	 * 新闻title
	 */
	public final static String FIELD_TITLE = "news_title";
	
	/**
	 * 新闻页面url
	 */
	public final static String FIELD_NEWS_PAGE_URL = "news_page_url";
	
	/**
	 * 数组
	 */
	public final static String[] fields = { FIELD_ID, FIELD_NEW_ID,FIELD_TYPE_ID, FIELD_PIC2, FIELD_TITLE, FIELD_NEWS_PAGE_URL};
	
	/**
	 * 表名
	 */
	public final static String TABLE_NAME = "tb_focus_news";

	/**
	 * 创建数据库表
	 */
	public final static String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" 
			+ FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ FIELD_NEW_ID + " int, "
			+ FIELD_TYPE_ID + " int , "
			+ FIELD_PIC2 + " varchar, "
			+ FIELD_TITLE + " varchar, "
			+ FIELD_NEWS_PAGE_URL + " varchar"
			+ " );";
	
	/**
	 * Removes every row but keeps the table, so inserts can continue without running TABLE_CREATE
	 * again.
	 */
	public final static String TABLE_TRUNCATE = "DELETE FROM "
			+ TABLE_NAME;
	
	/**
	 * Removes the table itself, so TABLE_CREATE must run again before any insert or query.
	 */
	public final static String TABLE_DROP = "DROP TABLE IF EXISTS "
			+ TABLE_NAME;
	
	/**
	 * ID
	 */
	protected long id;
	
	/**
	 * 新闻id
	 * 
	 */
	protected long newId;
	
	/**
	 * 类型id
	 */
	protected long typeId;
	
	/**
	 * 图片下载地址
	 */
	protected String newsPic2;
	
	/**
	 * 标题
	 */
	protected String newsTitle;
	
	/**
	 * 页面url
	 */
	protected String newsPageUrl;
	
	/**
	 * 构造
	 */
	public FOCUS_NEWS_ITEM() {
		// The id field is not set here and keeps Java's default of 0; the autoincrement primary
		// key in TABLE_CREATE assigns the real id on insert.
		typeId =  0;
		newId =  0;
		newsPic2 = "";
		newsTitle = "";
		newsPageUrl = "";
	}
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the newId
	 */
	public long getNewId() {
		return newId;
	}

	/**
	 * @param newId the newId to set
	 */
	public void setNewId(long newId) {
		this.newId = newId;
	}

	/**
	 * @return the typeId
	 */
	public long getTypeId() {
		return typeId;
	}

	/**
	 * @param typeId
	 *            the typeId to set
	 */
	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	/**
	 * Holds the picture address stored in the news_pic column.
	 */
	public String getNewsPic2() {
		return newsPic2;
	}

	public void setNewsPic2(String newsPic2) {
		this.newsPic2 = newsPic2;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsPageUrl() {
		return newsPageUrl;
	}

	public void setNewsPageUrl(String newsPageUrl) {
		this.newsPageUrl = newsPageUrl;
	}

	@Override
    public String toString() {
    	// Builds a one-line dump of every field for logging; strings default to "", so an unset
    	// entry prints blank values rather than null.
    	StringBuffer sb = new StringBuffer("{AD_ITEM:");
    	sb.append(" id="+ id);
    	sb.append(" newId="+ newId);
    	sb.append(" typeId="+ typeId);
    	sb.append(" newsTitle="+ newsTitle);
    	sb.append(" newsPic2="+ newsPic2);
    	sb.append(" newsPageUrl="+ newsPageUrl);
    	sb.append("}");
    	
    	return sb.toString();
    }
}
