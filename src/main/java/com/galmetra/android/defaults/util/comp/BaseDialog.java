/*
 * A dialog with no title bar that puts a caller's layout inside a shared frame with a title, an OK
 * button and a cancel button. The constructor builds everything, and setTitle and
 * setPositiveButton fill in the frame afterwards.
 */
package com.galmetra.android.defaults.util.comp;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/**
 * 通用对话框：标题 + 指定布局的内容 + 确定/取消按钮
 */
public class BaseDialog extends Dialog {

	private TextView titleView;
	private Button okBtn;

	public BaseDialog(Activity activity, int layoutId) {
		super(activity);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_dialog);
		titleView = (TextView) findViewById(R.id.base_dialog_title);
		okBtn = (Button) findViewById(R.id.base_dialog_ok_btn);
		ViewGroup content = (ViewGroup) findViewById(R.id.base_dialog_content);
		// Inflated straight into the content container, which is why attachToRoot is true.
		LayoutInflater.from(activity).inflate(layoutId, content, true);
		// Cancel only dismisses the dialog; the OK button has no listener until setPositiveButton
		// is called.
		findViewById(R.id.base_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		okBtn.setText(text);
		okBtn.setOnClickListener(listener);
	}
}
