/*
 * Confirmation dialog with no title bar. It remembers which list position was long-pressed, so the
 * OK listener can read that position back through getDeleteItemPos.
 */
package com.galmetra.android.defaults.util.comp;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.galmetra.android.defaults.R;

/**
 * 长按列表项弹出的删除对话框，记住要删除的列表位置
 */
public class DeleteDialog extends Dialog {

	private Button okBtn;
	/**
	 * Stays -1 until show(int) is called, and keeps the last position after the dialog is
	 * dismissed.
	 */
	private int deleteItemPos = -1;

	public DeleteDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delete_dialog);
		okBtn = (Button) findViewById(R.id.delete_dialog_ok_btn);
	}

	public void setOkBtnText(String text) {
		okBtn.setText(text);
	}

	public void setOkBtnListener(View.OnClickListener listener) {
		okBtn.setOnClickListener(listener);
	}

	/**
	 * 显示对话框，itemPos为要删除的列表位置
	 */
	public void show(int itemPos) {
		// Stored before showing, so any click on the shown dialog already sees the new position.
		deleteItemPos = itemPos;
		show();
	}

	public int getDeleteItemPos() {
		return deleteItemPos;
	}
}
