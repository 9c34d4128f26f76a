/*
 * A plain ViewPager subclass with only the inflation constructor, so it can be declared in XML but
 * not created from a Context alone.
 */
package com.galmetra.android.defaults.common.ctrl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页、应用广场左右滑动翻页的ViewPager（自动翻页由页面定时setCurrentItem）
 */
public class SlidingViewPager extends ViewPager {

	public SlidingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
