/*
 * Gives the screen width in pixels, taken from the context's current display metrics.
 */
package com.galmetra.android.mc.util;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class DensityUtils {

	/** 屏幕宽度 (像素) */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
