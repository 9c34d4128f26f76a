/*
 * A Button subclass that only has the two-argument constructor used when inflating layouts.
 */
package com.galmetra.android.mc.comp.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 公共按钮控件
 */
public class TbcButton extends Button {

	public TbcButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
