/*
 * Works out power-of-two BitmapFactory sample sizes, either from a size already read into the
 * options or by first reading the bounds of a content or file URI.
 */
package com.galmetra.android.mc.file;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Pair;

import java.io.InputStream;

/**
 * 图片工具类
 */
public class ImageUtils {

	/**
	 * 计算读取图片时的采样率，使读出的图片接近目标大小
	 * @param uriPath 图片uri (content:// 或 file://)
	 * @param target 目标宽、高
	 */
	public static int getBitmapFactorySampleSize(Context context, String uriPath,
			Pair<Integer, Integer> target) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(Uri.parse(uriPath));
		try {
			// Only the bounds are read, so no pixels are loaded before the stream is closed.
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		return sampleSize(options, target.first, target.second);
	}

	/** 取2的幂，缩小后宽高仍不小于目标宽高 */
	static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int size = 1;
		if (width > 0 && height > 0) {
			// Keeps doubling while a further halving still leaves both sides at or above the
			// target. A 4000x3000 image with target 1000x700 gives 4 (1000x750), because 8 would
			// give 500x375. Targets that are not positive give 1.
			while (options.outWidth / (size * 2) >= width && options.outHeight / (size * 2) >= height) {
				size *= 2;
			}
		}
		return size;
	}
}
