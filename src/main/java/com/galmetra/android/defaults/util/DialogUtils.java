/*
 * Shows a two-button confirmation dialog. The shorter overloads fill in the ok and cancel strings
 * and pass everything to the full version, which wires both buttons to the Operation callback.
 */
package com.galmetra.android.defaults.util;

import android.app.Activity;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.util.comp.FlatDialog;
import com.galmetra.android.mc.util.ResourcesUtils;

/**
 * 确认对话框工具
 */
public class DialogUtils {

	/**
	 * 对话框按钮的操作
	 */
	public interface Operation {
		void positive();

		void negative();
	}

	public static void showConfirmDialog(Activity activity, Operation operation, String title, String message) {
		showConfirmDialog(activity, operation, title, message, ResourcesUtils.getString(R.string.ok));
	}

	public static void showConfirmDialog(Activity activity, Operation operation, String title, String message,
			String positiveText) {
		showConfirmDialog(activity, operation, title, message, positiveText, ResourcesUtils.getString(R.string.cancel));
	}

	/**
	 * 显示确认对话框，点击按钮后关闭对话框并回调operation
	 */
	public static void showConfirmDialog(Activity activity, final Operation operation, String title,
			String message, String positiveText, String negativeText) {
		// final so that both click listeners close this same dialog instance.
		final FlatDialog dialog = new FlatDialog(activity);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton(positiveText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the callback runs, so the callback can open another
				// dialog. operation must not be null, because neither listener checks it.
				dialog.dismiss();
				operation.positive();
			}
		});
		dialog.setNegativeButton(negativeText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				operation.negative();
			}
		});
		dialog.show();
	}
}
