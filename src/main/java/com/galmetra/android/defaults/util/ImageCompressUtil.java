/*
 * Shrinks a picture file for upload. getSmallBitmap decodes it at a power-of-two sample size, and
 * compressImage encodes the result as JPEG, lowering the quality until the data fits the size
 * limit.
 */
package com.galmetra.android.defaults.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片压缩：上传前缩小尺寸并压成JPEG
 */
public class ImageCompressUtil {

	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;
	private static final int MAX_SIZE = 200 * 1024;

	/**
	 * 按480x800缩小后解码，路径无效时返回null
	 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the dimensions. For an unreadable file they are not positive, so the loop
		// below stops at once and the full decode returns null.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while the next halving still reaches a limit. For 1920x1080 the
		// sample becomes 2 (960 wide), then 4 (480 wide), then stops because 240 and 270 are below
		// both limits, so the image decodes at 480x270.
		while (options.outWidth / (sample * 2) >= MAX_WIDTH || options.outHeight / (sample * 2) >= MAX_HEIGHT) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 压缩后的JPEG数据（不超过约200KB），图片无法解码时返回null
	 */
	public static InputStream compressImage(String path) {
		Bitmap bitmap = getSmallBitmap(path);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality steps down by 10 from 90, so there are at most 9 encodes. At quality 10 the loop
		// ends even if the data is still over the limit.
		while (out.size() > MAX_SIZE && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// The bitmap is recycled once its bytes are copied out, so it must not be used afterwards.
		bitmap.recycle();
		return new ByteArrayInputStream(out.toByteArray());
	}
}
