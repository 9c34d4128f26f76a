/*
 * A text view that shows a separate text colour while it is being pressed, restores its normal
 * colour on release, and fires a click only when the finger lifts inside its bounds. The pressed
 * colour comes from the first styled attribute when the view is built from XML, and is otherwise
 * -1 (opaque white as an ARGB int). The normal colour is captured once, when the view is
 * constructed. Because every touch event is consumed, the view always receives the full gesture.
 */
package com.galmetra.android.mc.comp.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.mc.R;

/**
 * 同步课程自定义文字显示类
 */
public class TbcTextView extends TextView{

	/**
	 * 点击时文字颜色
	 */
	private int textTouchColor;
	
	/**
	 * 正常状态文字颜色
	 */
	private int textColor;

	public TbcTextView(Context context) {
		super(context);
		textTouchColor = -1;
		textColor = this.getCurrentTextColor();
	}

	public TbcTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textTouchColor = -1;
		textColor = this.getCurrentTextColor();
	}
	
	/**
	 * TbcTextView构造函数
	 * @param context 上下文
	 * @param attr 属性集合
	 */
	public TbcTextView(Context context, AttributeSet attr) {
		super(context, attr);
		TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.TbcTextView);
		// Index 0 is the first attribute of the view's styleable array. When that attribute is
		// unset, -1 is used as the fallback.
		textTouchColor = ta.getColor(0, -1);
		// This is read after super() has applied any XML text colour. A later external
		// setTextColor call is overwritten on the next release.
		textColor = this.getCurrentTextColor();
		// The TypedArray must be recycled after reading, because the framework reuses these
		// arrays.
		ta.recycle();
	}
	
	/**
	 * 判断点击位置是在TextView范围内还是外面
	 * @param event 事件
	 * @param view TextView
	 * @return 是否点击
	 */
	public static boolean isClick(MotionEvent event, View view){
		// The bounds test is strict and in view-local coordinates. For a view 100 wide, x=50 is
		// inside, while x=0 and x=100 both count as outside.
		return event.getX() > 0 && event.getY() > 0 && event.getX() < view.getWidth() && event.getY() < view.getHeight();
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.setTextColor(textTouchColor);
				break;
			case MotionEvent.ACTION_UP:
				this.setTextColor(textColor);
				if (isClick(event, this)){
					this.performClick();
				}
			break;
			default:
				break;
		}
		// Returning true even for ACTION_DOWN is what makes the view receive the later ACTION_UP
		// of the same gesture.
		return true;
	}
}
