/*
 * Thin wrapper over one private SharedPreferences file named by SHARED_PREFERENCES_NAME: every
 * getter returns the caller's default when the key is absent, and every setData overload writes a
 * single key and commits it.
 */
package com.android.gztvmobile.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.gztvmobile.common.GZTVMobileContants;

/**
 * 共享参数存储：应用的配置和用户信息都保存在 SHARED_PREFERENCES_NAME 文件中
 */
public class AppShareData {

	private SharedPreferences mPreferences;

	public AppShareData(Context aContext) {
		mPreferences = aContext.getSharedPreferences(GZTVMobileContants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String aKey, String aDefault) {
		return mPreferences.getString(aKey, aDefault);
	}

	public boolean getBoolean(String aKey, boolean aDefault) {
		return mPreferences.getBoolean(aKey, aDefault);
	}

	public long getLong(String aKey, long aDefault) {
		return mPreferences.getLong(aKey, aDefault);
	}

	public int getInt(String aKey, int aDefault) {
		return mPreferences.getInt(aKey, aDefault);
	}

	/**
	 * 未保存过的key返回0
	 */
	public int getInt(String aKey) {
		return getInt(aKey, 0);
	}

	public void setData(String aKey, String aValue) {
		// commit() writes synchronously and blocks the calling thread until the value is stored,
		// so a read right after setData sees it.
		mPreferences.edit().putString(aKey, aValue).commit();
	}

	public void setData(String aKey, boolean aValue) {
		mPreferences.edit().putBoolean(aKey, aValue).commit();
	}

	public void setData(String aKey, long aValue) {
		mPreferences.edit().putLong(aKey, aValue).commit();
	}

	public void setData(String aKey, int aValue) {
		mPreferences.edit().putInt(aKey, aValue).commit();
	}
}
