/*
 * Loads an image file scaled down for a target size. A bounds-only decode reads the size,
 * ImageUtils.sampleSize picks a power-of-two factor, and a second decode reads the pixels at that
 * factor.
 */
package com.galmetra.android.mc.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩
 */
public class ImageCompress {

	/**
	 * 按目标宽高缩小采样读取图片 (采样率取2的幂，读出的图不小于目标宽高)
	 * @return 图片，读取失败返回null
	 */
	public static Bitmap compressImage(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = ImageUtils.sampleSize(options, width, height);
		// Must be reset; otherwise the second decode also reads only the bounds and returns no
		// bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
