/*
 * A ViewPager whose touch interception catches IllegalArgumentException and then declines to
 * intercept. A multi-finger gesture on a zoomable page can then carry on instead of crashing the
 * pager.
 */
package com.galmetra.android.defaults.util.comp.photoview.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大图片的ViewPager：多指缩放时ViewPager可能抛IllegalArgumentException，这里忽略
 */
public class ImageViewPager extends ViewPager {

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
