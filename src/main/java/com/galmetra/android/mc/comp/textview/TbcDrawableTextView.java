/*
 * A TextView subclass that only has the two-argument constructor used when inflating layouts.
 */
package com.galmetra.android.mc.comp.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带图标的文字控件 (用作返回按钮等)
 */
public class TbcDrawableTextView extends TextView {

	public TbcDrawableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
