package com.galmetra.android.mc.comp.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * 组件工具类
 */
public class CompUtils {
	/** 是否不可用 */
	public static final int DISABLE = 0;
	
	/**
	 * 判断点击位置是在View范围内还是外面
	 * @param event 事件
	 * @param view 视图
	 * @return 是否点击
	 */
	public static boolean isClick(MotionEvent event, View view){
		// Coordinates are view-relative, so the bounds are 0 to width and 0 to height, both edges
		// excluded.
		return event.getX() > 0 && event.getY() > 0 && event.getX() < view.getWidth() && event.getY() < view.getHeight();
	}
}
