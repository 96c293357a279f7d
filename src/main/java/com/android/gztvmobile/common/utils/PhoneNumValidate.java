/*
 * Validates mobile numbers against one precompiled pattern that must match the whole string; null
 * is rejected instead of throwing.
 */
package com.android.gztvmobile.common.utils;

import java.util.regex.Pattern;

/**
 * 手机号码校验
 */
public class PhoneNumValidate {

	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

	/**
	 * 以1开头的11位数字才是手机号码
	 */
	public static boolean checkPhoneNumber(String aPhoneNum) {
		return aPhoneNum != null && MOBILE.matcher(aPhoneNum).matches();
	}
}
