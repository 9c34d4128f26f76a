/*
 * A ListView that measures tall enough to show all of its rows, for use inside a scrolling parent.
 */
package com.galmetra.android.defaults.util.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在可滚动容器里的ListView：高度展开显示全部项
 */
public class NestListView extends ListView {

	public NestListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST bound this large lets the list report the full height of its content. The
		// right shift keeps the size clear of the two mode bits in a measure spec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
