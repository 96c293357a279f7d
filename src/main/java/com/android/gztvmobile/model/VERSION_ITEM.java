/*
 * Holds the version name, version code, force flag and download address as public fields with no
 * constructor. Unset fields are null, 0 or false, and toString prints all four fields.
 */
package com.android.gztvmobile.model;

import java.io.Serializable;

public class VERSION_ITEM implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 版本名称(V1.0 ...)
	 */
	public String mVersionName;

	/**
	 * 版本号
	 */
	public int mVersionCode;

	/**
	 * 是否强制
	 */
	public boolean mForce;

	/**
	 * 下载地址
	 */
	public String mAppDownUrl;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{VERSION_ITEM:");
		sb.append(" mVersionName=" + mVersionName);
		sb.append(" mVersionCode=" + mVersionCode);
		sb.append(" mForce=" + mForce);
		sb.append(" mAppDownUrl=" + mAppDownUrl);
		sb.append("}");
		return sb.toString();
	}

}
