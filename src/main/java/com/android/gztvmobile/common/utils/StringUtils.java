/*
 * Small string helpers: a null-or-empty test and an MD5 hex digest.
 */
package com.android.gztvmobile.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String aStr) {
		return aStr == null || aStr.length() == 0;
	}

	public static boolean isNullOrEmpty(String aStr) {
		return isEmpty(aStr);
	}

	/**
	 * 计算MD5，返回小写的十六进制字符串
	 */
	public static String md5(byte[] aBytes) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(aBytes);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte gives two lowercase hex digits, high nibble first. Example: byte 0x3A
				// becomes "3a", so a 16-byte digest yields 32 characters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 is always present on Android, so this checked exception is rethrown unchecked
			// instead of being passed to callers.
			throw new IllegalStateException(e);
		}
	}
}
