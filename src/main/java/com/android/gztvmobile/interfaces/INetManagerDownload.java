package com.android.gztvmobile.interfaces;

import android.graphics.Bitmap;

/**
 * Image download callbacks. onEnd returns the source URL with the bitmap, so one listener can
 * serve several downloads.
 */
public interface INetManagerDownload {

	/**
	 * 结束下载
	 * 
	 * @param adurl 地址
	 * @param aBitmap 返回图片对象
	 */
	public void onEnd(String adurl, Bitmap aBitmap);
	
	/**
	 * 下载错误
	 */
	public void onError();
}
