/*
 * An EditText that shows a clear icon as its right compound drawable whenever it holds text, and
 * empties itself when a touch is released over that icon. A TextWatcher updates the icon after
 * every change, and onTouchEvent checks that the icon is showing before treating a touch as a
 * clear.
 */
package com.galmetra.android.mc.comp.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.galmetra.android.mc.R;

/**
 * 带清除按钮的输入框：有文字时右侧显示清除图标，点击清空内容
 */
public class EditTextWithClear extends EditText {

	private Drawable clearIcon;

	public EditTextWithClear(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearIcon = getResources().getDrawable(R.drawable.edit_clear_normal);
		// Bounds are needed because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
		// draws nothing without them.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		updateClearIcon();
		addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				updateClearIcon();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	/** 有文字时显示清除图标，保留左侧等其他图标 */
	private void updateClearIcon() {
		Drawable[] ds = getCompoundDrawables();
		// Index 2 is the right-hand slot; the other three drawables are passed back unchanged.
		setCompoundDrawables(ds[0], ds[1], length() > 0 ? clearIcon : null, ds[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
