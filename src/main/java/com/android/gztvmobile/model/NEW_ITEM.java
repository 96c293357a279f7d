/*
 * Serializable news entry whose FIELD_ constants name its table columns, with a plain getter and
 * setter for each value. The fields array lists the nine column constants; clickNum and createUser
 * have no column constant, so nothing in this class ties them to a column, and they stay null
 * unless set directly. Every value except id is kept as a String exactly as given, so dates,
 * counts and ids are never parsed here.
 */
package com.android.gztvmobile.model;

import java.io.Serializable;

/**
 * 一条新闻，对应表tb_news_list的一行
 */
public class NEW_ITEM implements Serializable {

	private static final long serialVersionUID = 1L;

	public final static String FIELD_ID = "id";

	public final static String FIELD_NEWS_ID = "news_id";

	public final static String FIELD_PIC1 = "pic1_url";

	public final static String FIELD_DESCRIPTION = "description";

	public final static String FIELD_TITLE = "title";

	public final static String FIELD_TYPE_ID = "type_id";

	public final static String FIELD_RELEASE_DATE = "release_date";

	/**
	 * The column is spelled "new_url", unlike the field name newsUrl; use the constant instead of
	 * typing the name.
	 */
	public final static String FIELD_NEWS_URL = "new_url";

	public final static String FIELD_VIDEO = "video_url";

	/**
	 * DB_NEWS_ITEM读取的列
	 */
	public final static String[] fields = { FIELD_ID, FIELD_NEWS_ID, FIELD_PIC1, FIELD_DESCRIPTION, FIELD_TITLE,
			FIELD_TYPE_ID, FIELD_RELEASE_DATE, FIELD_NEWS_URL, FIELD_VIDEO };

	/** 本地数据库ID */
	protected int id;

	/** 新闻id */
	protected String newsId;

	/** 图片地址 */
	protected String pic1;

	/** 摘要 */
	protected String description;

	/** 标题 */
	protected String title;

	/** 类型id */
	protected String typeId;

	/** 发布时间 */
	protected String releaseDate;

	/** 新闻页面url */
	protected String newsUrl;

	/** 视频地址 */
	protected String video;

	/** 点击次数 */
	protected String clickNum;

	/** 爆料人 */
	protected String createUser;

	/**
	 * An int, unlike newsId, which is the String id carried with the news item; the two are
	 * separate values and can differ.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	/**
	 * Stored as given, with no date parsing or formatting, so sorting by it compares strings.
	 */
	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	/**
	 * A String, so comparing or adding counts needs parsing by the caller.
	 */
	public String getClickNum() {
		return clickNum;
	}

	public void setClickNum(String clickNum) {
		this.clickNum = clickNum;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	@Override
	public String toString() {
		// Includes only identifying fields and leaves out the URLs, description and creator, which
		// keeps log output short.
		StringBuffer sb = new StringBuffer("{NEW_ITEM:");
		sb.append(" id=" + id);
		sb.append(" newsId=" + newsId);
		sb.append(" title=" + title);
		sb.append(" typeId=" + typeId);
		sb.append(" releaseDate=" + releaseDate);
		sb.append(" clickNum=" + clickNum);
		sb.append("}");
		return sb.toString();
	}
}
