/*
 * Converts a dp count to pixels by multiplying it by the display density; 10 at a density of 2.0
 * gives 20.0.
 */
package com.galmetra.android.defaults.tam.util.wheel;

import android.content.Context;

/**
 * 滚轮选择器的工具方法
 */
public class Utils {

	/** 把 dp 值换算成像素（名称沿用调用方） */
	public static float pixelToDp(Context context, int dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
