/*
 * A RadioButton subclass that only has the two-argument constructor used when inflating layouts.
 */
package com.galmetra.android.mc.comp.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 公共单选按钮控件 (用作标签页按钮)
 */
public class TbcRadioButton extends RadioButton {

	public TbcRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
