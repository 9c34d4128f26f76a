/*
 * A GridView that measures tall enough to show every cell, so it can sit inside a list item.
 */
package com.galmetra.android.defaults.util.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 九宫格图片：嵌在列表项里，高度展开显示全部图片
 */
public class PhotoGridView extends GridView {

	public PhotoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A very large AT_MOST bound makes the grid report its full content height. The shift
		// keeps the size out of the measure spec's mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
