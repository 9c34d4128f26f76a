/*
 * Shows a dialog with the course synopsis layout as soon as it is constructed, setting the layout
 * after show() so it replaces AlertDialog's own content. Its single button, wired in the
 * constructor, cancels and closes the dialog.
 */
package com.galmetra.android.defaults.util.comp;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.mc.comp.button.TbcButton;

/**
 * 平面效果Dialog样式
 */
public class TmcCourseSynopsisDialog extends AlertDialog {
	TbcButton okBtn; // 确定按钮
	
	public TmcCourseSynopsisDialog(Context context) {
		super(context);
		initComponent();
		setPositiveButton();
	}

	private void initComponent() {
		show();
		setContentView(R.layout.tmc_course_synopsis_dialog);
		
		okBtn = (TbcButton) findViewById(R.id.tmc_synopsis_dialog_btn); 
		
		
	}

	private void setPositiveButton() {
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
				dismiss();
			}
		});
	}

}
