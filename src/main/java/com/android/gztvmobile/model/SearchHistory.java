package com.android.gztvmobile.model;

/**
 * 	<br>功能描述:查询历史记录
 */
public class SearchHistory {
	/** 主键id */
	public String id;
	/** 内容 */
	public String content;
}
