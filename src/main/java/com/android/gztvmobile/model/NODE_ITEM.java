/*
 * Holds one node entry with its own id, a parentId, a name and a sort value, stored as a row of
 * t_node. The SQL constants create, empty or drop that table, and fields lists the columns in the
 * order TABLE_CREATE declares them. The sort value is held in the field sort but stored in the
 * column sortOrder. The constructor sets ids to 0, the name to "" and sort to 1.
 */
package com.android.gztvmobile.model;

import java.io.Serializable;

public class NODE_ITEM implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * ID
	 */
	public final static String FIELD_ID = "Id";
	
	/**
	 * 隶属ID
	 */
	public final static String FIELD_PARENTID = "parentId";
	
	
	/**
	 * 区域ID
	 */
	public final static String FIELD_NODEID = "nodeId";
	
	
	/**
	 * 节点名称
	 */
	public final static String FIELD_NODENAME = "nodeName";
	

	/**
	 * 排序值
	 */
	public final static String FIELD_SORT = "sortOrder";

	/**
	 * 数组
	 */
	public final static String[] fields = { FIELD_ID, FIELD_NODEID, FIELD_NODENAME, FIELD_SORT, FIELD_PARENTID};
	
	/**
	 * 表名
	 */
	public final static String TABLE_NAME = "t_node";

	/**
	 * 创建数据库表
	 */
	public final static String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" 
			+ FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ FIELD_NODEID + " INTEGER, "
			+ FIELD_NODENAME + " varchar, "
			+ FIELD_SORT + " INTEGER, "
			+ FIELD_PARENTID + " INTEGER"
			+ " );";
	
	/**
	 * Empties t_node while keeping the table, unlike TABLE_DROP, after which TABLE_CREATE must run
	 * again.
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
	 * 隶属ID
	 */
	protected long parentId;
	
	
	/**
	 * 区域ID
	 */
	protected long  nodeId;
	
	/**
	 * 名称
	 */
	protected String nodeName;
	
	/**
	 * 排序值
	 */
	protected int sort;
	
	/**
	 * 构造
	 */
	public NODE_ITEM() {
		// A new node starts with parentId 0, the same value as an id not yet assigned by the
		// autoincrement key.
		parentId = 0;
		nodeId =  0;
		Id = 0;
		nodeName = "";
		// Sort starts at 1 rather than 0, so an unsorted node holds the same value as one
		// explicitly given sort 1.
		sort = 1;
	}
	/**
	 * @return the id
	 */
	public long getId() {
		return Id;
	}
	
	public long getNodeId(){
		return nodeId;
	}
	
	public String getNodeName(){
	    return nodeName;
	}
	
	public long getParentId(){
	    return parentId;
    }
	
	public int getSort(){
		return sort;
	}

	public void setId(long id) {
		this.Id = id;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	} 
	
	public void setNodeName(String nodeName){
		this.nodeName = nodeName;
	}
	
	public void setParentId (long parentId){
		this.parentId =parentId;
	}
		
	public void setSort(int sort){
		this.sort = sort;
	}

	@Override
    public String toString() {
    	StringBuffer sb = new StringBuffer("{NODE_ITEM:");
    	sb.append(" Id="+ Id);
    	sb.append(" nodeId="+ nodeId);
    	sb.append(" nodeName="+ nodeName);
    	sb.append(" parentId="+ parentId);
    	sb.append(" sort="+ sort);
    	sb.append("}");
    	
    	return sb.toString();
    }	
}
