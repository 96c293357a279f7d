/*
 * Builds list thumbnails by scaling a bitmap down and then re-encoding it as JPEG at falling
 * quality until it fits a size limit.
 */
package com.android.gztvmobile.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 列表使用的缩略图
 */
public class ThumbnailUtils {

	/**
	 * 把图片缩小到aWidth x aHeight以内（保持比例），再压缩成不超过aMaxKb千字节的JPEG
	 * 
	 * @return 压缩后的图片，aBitmap为null时返回null
	 */
	public static Bitmap getCompressImage(Bitmap aBitmap, int aWidth, int aHeight, int aMaxKb) {
		if (aBitmap == null) {
			return null;
		}
		// Never upscales. Example: a 1000x500 bitmap limited to 200x200 gives min(0.2, 0.4) = 0.2,
		// so 200x100.
		float scale = Math.min(1f, Math.min((float) aWidth / aBitmap.getWidth(), (float) aHeight / aBitmap.getHeight()));
		Bitmap scaled = Bitmap.createScaledBitmap(aBitmap, Math.max(1, Math.round(aBitmap.getWidth() * scale)),
				Math.max(1, Math.round(aBitmap.getHeight() * scale)), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops 10 at a time and stops at 10, so an image still too large at quality 10 is
		// returned over the limit.
		while (out.size() > aMaxKb * 1024 && quality > 10) {
			out.reset();
			quality -= 10;
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
	}
}
