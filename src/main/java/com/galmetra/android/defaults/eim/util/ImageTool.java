/*
 * Decodes a raw resource in RGB_565, which uses two bytes per pixel instead of the four of the
 * default ARGB_8888.
 */
package com.galmetra.android.defaults.eim.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageTool {

	/**
	 * 以较省内存的方式读取图片资源
	 */
	public static Bitmap getBitmap(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, options);
	}
}
