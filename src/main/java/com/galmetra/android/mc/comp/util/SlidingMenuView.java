/*
 * A FrameLayout that reads its open state from its last child: the menu counts as open when that
 * child's left edge is not at 0. With fewer than two children it is never open.
 */
package com.galmetra.android.mc.comp.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 侧滑菜单容器：第一个子View为菜单，最后一个子View为内容；内容被移开时菜单为打开状态
 */
public class SlidingMenuView extends FrameLayout {

	public SlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 菜单是否打开 */
	public boolean isOpen() {
		return getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() != 0;
	}
}
