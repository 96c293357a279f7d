/*
 * Holds one keyword entry with its id, the id it belongs to, its text and its pinyin, stored as a
 * row of t_keyword. The SQL constants create, empty or drop that table, and fields lists the
 * columns in the same order TABLE_CREATE declares them. The constructor gives zero ids and empty
 * strings so getters never start out null.
 */
package com.android.gztvmobile.model;

import java.io.Serializable;

public class KEYWORD_ITEM  implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * ID
	 */
	public final static String FIELD_ID = "Id";
	
	/**
	 * 隶属ID
	 */
	public final static String FIELD_KWID = "kwId";
	
	
	/**
	 * 关键词名称
	 */
	public final static String FIELD_KWVALUE = "kwValue";
	
	
	/**
	 * 关键词拼音
	 */
	public final static String FIELD_KWPY = "kwPY";
	

	/**
	 * 数组
	 */
	public final static String[] fields = { FIELD_ID, FIELD_KWID, FIELD_KWVALUE, FIELD_KWPY};
	
	/**
	 * 表名
	 */
	public final static String TABLE_NAME = "t_keyword";

	/**
	 * 创建数据库表
	 */
	public final static String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" 
			+ FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ FIELD_KWID + " INTEGER, "
			+ FIELD_KWVALUE + " varchar, "
			+ FIELD_KWPY + " varchar"
			+ " );";
	
	/**
	 * Deletes all keyword rows but leaves the table in place; TABLE_DROP removes it entirely.
	 */
	public final static String TABLE_TRUNCATE = "DELETE FROM "
			+ TABLE_NAME;
	
	public final static String TABLE_DROP = "DROP TABLE IF EXISTS "
			+ TABLE_NAME;
	
	/**
	 * ID
	 */
	protected long Id;
	
	/**
	 * 关键词所属ID
	 */
	protected long kwId;
	
	
	/**
	 * 名称
	 */
	protected String  kwValue;
	
	/**
	 * 拼音
	 */
	protected String  kwPY;
	
	/**
	 * 构造
	 */
	public KEYWORD_ITEM() {
		// Id is the table key, declared AUTOINCREMENT, so 0 here only marks an entry that has not
		// been read from the table.
		kwValue = "";
		kwId =  0;
		Id = 0;
		kwPY = "";
		kwValue = "";
	}
	/**
	 * @return the id
	 */
	public long getId() {
		return Id;
	}
	
	public long getKwID(){
		return kwId;
	}
	
	public String getKwValue(){
	    return kwValue;
	}
	
	public String getKwPY(){
	    return kwPY;
    }
	
	public void setId(long id) {
		this.Id = id;
	}

	public void setKwID(long kwId) {
		this.kwId = kwId;
	} 
	
	public void setKwValue(String kwValue){
		this.kwValue = kwValue;
	}
	
	/**
	 * Accepts any object and stores its String.valueOf text, so setKwPY(12) stores "12" and a null
	 * argument stores the four letters "null".
	 */
	public void setKwPY (Object kwPY){
		this.kwPY = String.valueOf(kwPY);
	}

	@Override
    public String toString() {
    	StringBuffer sb = new StringBuffer("{KEYWORD_ITEM:");
    	sb.append(" Id="+ Id);
    	sb.append(" kwId="+ kwId);
    	sb.append(" kwValue="+ kwValue);
    	sb.append(" kwPY="+ kwPY);
    	sb.append("}");
    	
    	return sb.toString();
    }	
	
}
