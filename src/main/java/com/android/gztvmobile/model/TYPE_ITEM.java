/*
 * Serializable holder for one on-demand video category: a parent id, its own id, a name and a
 * picture address, all filled through setters. Being Serializable, it can travel whole inside a
 * Bundle. toString prints the two ids and the name but leaves out the picture address.
 */
package com.android.gztvmobile.model;

import java.io.Serializable;

/**
 * 点播的视频类型
 */
public class TYPE_ITEM implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 父类型id */
	private int parentID;

	/** 类型id */
	private int typeID;

	/** 类型名称 */
	private String typeName;

	/** 类型图片地址 */
	private String typePic;

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypePic() {
		return typePic;
	}

	public void setTypePic(String typePic) {
		this.typePic = typePic;
	}

	@Override
	public String toString() {
		return "{TYPE_ITEM: parentID=" + parentID + " typeID=" + typeID + " typeName=" + typeName + "}";
	}
}
