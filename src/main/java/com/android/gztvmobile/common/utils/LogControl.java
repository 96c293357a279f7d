/*
 * Static logging front end: every call is dropped unless mLogType is ALL, and otherwise goes to
 * android.util.Log with mPrefix prepended to the message. The type and prefix are static fields
 * shared by every caller, so a change affects all later calls.
 */
package com.android.gztvmobile.common.utils;

import android.util.Log;

/**
 * 日志输出管理：按日志类型决定是否输出，每条日志都带上统一的前缀
 */
public class LogControl {

	public enum LogType {
		ALL, // 输出全部日志
		NONE // 不输出日志
	}

	private static LogType mLogType = LogType.ALL;

	private static String mPrefix = "";

	private static final String DEFAULT_TAG = "GZTVMobile";

	public static void setLogType(LogType aLogType) {
		mLogType = aLogType;
	}

	public static void setDefaultPrefix(String aPrefix) {
		mPrefix = aPrefix;
	}

	public static void v(String aTag, String aMsg) {
		if (mLogType == LogType.ALL) {
			Log.v(aTag, mPrefix + aMsg);
		}
	}

	public static void d(String aTag, String aMsg) {
		if (mLogType == LogType.ALL) {
			Log.d(aTag, mPrefix + aMsg);
		}
	}

	public static void d(String aTag, String aMsg, Object aObj) {
		// The object is joined by string concatenation, so a null prints as "null".
		d(aTag, aMsg + aObj);
	}

	public static void i(String aTag, Object aMsg) {
		if (mLogType == LogType.ALL) {
			Log.i(aTag, mPrefix + aMsg);
		}
	}

	public static void i(String aTag, String aMsg, Object aObj) {
		i(aTag, aMsg + aObj);
	}

	public static void e(String aMsg) {
		// Uses DEFAULT_TAG when the caller supplies no tag.
		e(DEFAULT_TAG, aMsg);
	}

	public static void e(String aTag, String aMsg) {
		if (mLogType == LogType.ALL) {
			Log.e(aTag, mPrefix + aMsg);
		}
	}
}
