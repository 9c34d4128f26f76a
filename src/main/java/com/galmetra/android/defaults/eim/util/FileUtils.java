/*
 * Writes a decoded bitmap as a JPEG at quality 90 into the image cache directory and returns its
 * path.
 */
package com.galmetra.android.defaults.eim.util;

import android.graphics.Bitmap;

import com.galmetra.android.defaults.util.AppFilePath;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 聊天图片文件
 */
public class FileUtils {

	/**
	 * 把图片以jpg存到图片缓存目录，返回文件路径
	 */
	public static String saveBitmap(Bitmap bitmap, String fileName) throws IOException {
		// A null bitmap, which is what Bimp returns for a file that is not an image, becomes an
		// IOException here.
		if (bitmap == null) {
			throw new IOException("not an image: " + fileName);
		}
		String path = AppFilePath.getImageCachePath() + fileName + ".jpg";
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return path;
	}
}
