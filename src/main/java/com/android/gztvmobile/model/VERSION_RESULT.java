/*
 * Holds a version upgrade answer: a download url, the app name and type, a forced flag, a
 * description and the target version. It is Serializable so that onUpdateApp can place it in a
 * Bundle under "item". String fields stay null until set. The forced flag and the target version
 * are kept as an int and a string, so callers must interpret them themselves.
 */
package com.android.gztvmobile.model;

import java.io.Serializable;

public class VERSION_RESULT implements Serializable {


	private static final long serialVersionUID = 1025719338724585222L;
	private String url;
	private String AppName;
	private String AppType;
	/**
	 * Kept as an int, not a boolean, and left at 0 unless setIsForced is called.
	 */
	private int IsForced;
	private String UpdateDesc;
	/**
	 * The target version is text, so comparing it with an installed version needs parsing by the
	 * caller.
	 */
	private String UpdateToVersion;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getAppName() {
		return AppName;
	}
	public void setAppName(String appName) {
		AppName = appName;
	}
	public String getAppType() {
		return AppType;
	}
	public void setAppType(String appType) {
		AppType = appType;
	}
	public int getIsForced() {
		return IsForced;
	}
	public void setIsForced(int isForced) {
		IsForced = isForced;
	}
	public String getUpdateDesc() {
		return UpdateDesc;
	}
	public void setUpdateDesc(String updateDesc) {
		UpdateDesc = updateDesc;
	}
	public String getUpdateToVersion() {
		return UpdateToVersion;
	}
	public void setUpdateToVersion(String updateToVersion) {
		UpdateToVersion = updateToVersion;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("{VERSION_RESULT:");
		sb.append(" AppName=" + AppName);
		sb.append(" url=" + url);
		sb.append(" AppType=" + AppType);
		sb.append(" IsForced=" + IsForced);
		sb.append(" UpdateDesc=" + UpdateDesc);
		sb.append(" UpdateToVersion=" + UpdateToVersion);
		sb.append("}");

		return sb.toString();
	}	

}
