/*
 * Loads a picture for an ImageView on a new thread per request and shows it on the main thread.
 * The view first gets the default bitmap. mViewUrls remembers the last address asked for each
 * view, so when a recycled view is rebound, only its newest download may replace its picture.
 */
package com.android.gztvmobile.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.android.gztvmobile.common.utils.LogControl;

import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 异步下载图片并显示到ImageView上
 */
public class ImageDownloader {

	private static final String TAG = "ImageDownloader";

	/** 每个ImageView当前要显示的图片地址，列表复用的行只显示最后一次请求的图片 */
	private final Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void download(final String aUrl, final ImageView aView, Bitmap aDefaultBitmap) {
		aView.setImageBitmap(aDefaultBitmap);
		synchronized (mViewUrls) {
			mViewUrls.put(aView, aUrl);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(aUrl);
				// A failed or empty download leaves the default bitmap in place.
				if (bitmap == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (mViewUrls) {
							if (aUrl.equals(mViewUrls.get(aView))) {
								aView.setImageBitmap(bitmap);
							}
						}
					}
				});
			}
		}, TAG).start();
	}

	private Bitmap fetch(String aUrl) {
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			InputStream in = client.execute(aUrl);
			return in == null ? null : BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			LogControl.e(TAG, "download failed: " + aUrl + " " + e);
			return null;
		} finally {
			// The client is closed whether decoding succeeded or threw.
			client.close();
		}
	}
}
