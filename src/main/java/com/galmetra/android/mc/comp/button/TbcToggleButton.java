/*
 * A Button subclass with no toggle state of its own; callers change its text to show each state.
 */
package com.galmetra.android.mc.comp.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 开关类型按钮：文字由调用方按状态设置 (如 关注/取消关注)
 */
public class TbcToggleButton extends Button {

	public TbcToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
