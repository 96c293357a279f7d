/*
 * Supplies decode options that use two bytes per pixel and no alpha, half the memory of ARGB_8888.
 */
package com.android.gztvmobile.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码工具
 */
public class ImageTool {

	/**
	 * 解码图片时使用的参数，RGB_565每个像素只占两个字节
	 */
	public static BitmapFactory.Options getBitmapOption() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return options;
	}
}
