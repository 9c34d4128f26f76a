/*
 * Decodes an image file scaled down by a power of two so that neither side exceeds size. A
 * bounds-only pass reads the dimensions, then a second pass decodes with that sample size.
 */
package com.galmetra.android.defaults.eim.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩
 */
public class Bimp {

	/**
	 * 按边长压缩图片：宽高都不超过size像素（按2的倍数缩小）；不是图片时返回null
	 */
	public static Bitmap compressBitmap(String path, int size) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(path);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sample = 1;
		// Example with size 1000 and a 3000x2000 image: 3000/2=1500 is still too wide, 3000/4=750
		// fits, so sample becomes 4.
		while (options.outWidth / sample > size || options.outHeight / sample > size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
