/*
 * Decodes a drawable resource into a Bitmap through the shared ApplicationCache context, which
 * must already be set when getBitmap runs.
 */
package com.galmetra.android.defaults.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galmetra.android.mc.storage.ApplicationCache;

/**
 * Bitmap工具
 */
public class BitmapUtil {

	public static Bitmap getBitmap(int resId) {
		return BitmapFactory.decodeResource(ApplicationCache.context.getResources(), resId);
	}
}
