/*
 * EditText that shows its right-hand compound drawable only while it holds text, and reports taps
 * on that icon through OnDrawableListener. init keeps the drawables set in XML. If a right one
 * exists, it registers a watcher that shows or hides the icon on every text change. onTouchEvent
 * treats an ACTION_UP beyond a right-edge threshold as an icon tap. With no right drawable in XML,
 * neither the watcher nor tap detection is set up.
 */
package com.galmetra.android.mc.comp.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.galmetra.android.mc.character.StringUtils;

public class EditTextAttach extends EditText {
	/**
	 * Compound drawables captured once at construction, in left, top, right, bottom order. Index 2
	 * is restored whenever text appears, and every show or hide sets the other three sides to
	 * null.
	 */
	private Drawable[] drawable;

	/**
	 * Width of the tap zone: the right icon's intrinsic width plus interval pixels. It stays 0
	 * when there is no right icon, which disables tap detection.
	 */
	private int drawableTouchRect = 0;
	/**
	 * X position beyond which a release counts as an icon tap. For a 400px-wide view and a 32px
	 * icon it is 400 - (32 + 10) = 358.
	 */
	private int touchLimit = 0;
	private int interval = 10;

	private OnDrawableListener drawableListener = null;

	// ***************************************************构造方法***************************************************

	public EditTextAttach(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	// ***************************************************初始化***************************************************

	private void init() {
		drawable = getCompoundDrawables();
		if (drawable[2] != null) {
			drawableTouchRect = drawable[2].getIntrinsicWidth() + interval;

			addTextChangedListener(new BaseTextWatcher());

			if (StringUtils.isEmpty(getText().toString())) {
				setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				setCompoundDrawablesWithIntrinsicBounds(null, null, drawable[2], null);
			}
		}
	}

	// ***************************************************触摸监听***************************************************

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		// Computed on the first touch, once layout has given the view a width.
		if (touchLimit == 0) {
			touchLimit = getWidth() - drawableTouchRect;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (drawableTouchRect != 0) {
				int curX = (int) event.getX();
				// 判断触摸点是否在水平范围内
				if (curX > touchLimit && !TextUtils.isEmpty(getText())) {
					performDrawableListener(); // 调用附加提示监听器
				}
			}
			break;
		default:
			break;
		}

		// Every event is consumed after the EditText's own handling.
		return true;
	}

	// ***************************************************附加提示监听器***************************************************

	/**
	 * 使附加提示生效
	 */
	private void performDrawableListener() {
		if (drawableListener != null) {
			drawableListener.onClick();
		}
	}

	/**
	 * 获取附加提示监听器
	 */
	public OnDrawableListener getTouchListener() {
		return drawableListener;
	}

	/**
	 * 设置附加提示监听器
	 */
	public void setOnDrawableListener(OnDrawableListener drawableListener) {
		this.drawableListener = drawableListener;
	}

	/**
	 * 附加提示监听接口
	 */
	public interface OnDrawableListener {
		/** 监听点击事件 **/
		void onClick();
	}

	// ***************************************************动态改变附加提示图标状态***************************************************

	public void setDrawableState(Editable s) {
		// Public so callers can resync the icon with text set from outside the watcher.
		if (TextUtils.isEmpty(s)) { // 文本框中不包含文字
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else { // 文本框中包含文字
			setCompoundDrawablesWithIntrinsicBounds(null, null, drawable[2], null);
		}
	}

	class BaseTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			setDrawableState(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
