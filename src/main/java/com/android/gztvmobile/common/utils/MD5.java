/*
 * Hashes a string's UTF-8 bytes and returns the lowercase hex digest built by StringUtils.md5.
 */
package com.android.gztvmobile.common.utils;

import java.nio.charset.StandardCharsets;

/**
 * 字符串的MD5（UTF-8编码）
 */
public class MD5 {

	public static String encode(String aText) {
		return StringUtils.md5(aText.getBytes(StandardCharsets.UTF_8));
	}
}
