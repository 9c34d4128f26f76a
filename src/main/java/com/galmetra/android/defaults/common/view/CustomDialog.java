/*
 * Builds a dialog with no title around a given layout. The no-title request has to come before
 * setContentView, because the framework throws if a window feature is requested after content is
 * set.
 */
package com.galmetra.android.defaults.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 以指定布局为内容、无标题的对话框（如加载中）
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int layoutId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
	}
}
