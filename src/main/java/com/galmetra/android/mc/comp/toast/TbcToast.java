/*
 * A Toast that, in one call, inflates a given layout, writes the message into one TextView in it,
 * applies duration and gravity, and shows itself.
 */
package com.galmetra.android.mc.comp.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 自定义布局的Toast
 */
public class TbcToast extends Toast {

	private Context context;

	public TbcToast(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 用指定布局显示消息 (设置后立即显示)
	 * @param layoutId 布局资源ID
	 * @param textViewId 布局中显示消息的TextView的ID
	 * @param msg 消息
	 * @param duration Toast.LENGTH_SHORT / Toast.LENGTH_LONG
	 * @param gravity 显示位置，如 Gravity.BOTTOM
	 */
	public void setView(int layoutId, int textViewId, String msg, int duration, int gravity) {
		// Inflated with a null parent because a toast view has no container.
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		((TextView) view.findViewById(textViewId)).setText(msg);
		setView(view);
		setDuration(duration);
		// Keeps the current vertical offset and sets the horizontal offset to 0.
		setGravity(gravity, 0, getYOffset());
		show();
	}
}
