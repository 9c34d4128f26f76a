/*
 * Wraps AlertDialog with a flat custom layout holding a title, a message, and an OK and a cancel
 * button separated by an interval view. The constructor shows the dialog immediately, binds the
 * layout's views, and gives both buttons default labels and handlers that close it. Callers then
 * change text or listeners, or switch to a one-button layout, through the setters.
 */
package com.galmetra.android.defaults.util.comp;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.util.ResourcesUtils;

/*
 * 平面效果Dialog样式,支持一个按钮
 */
public class SystemAnnouncementDialog extends AlertDialog {
	TextView titleView;
	TextView contentView;
	TbcButton okBtn;
	TbcButton cancelBtn;
	View view;
	TextView interval;

	public SystemAnnouncementDialog(Context context) {
		super(context);
		initComponent();
		setPositiveButton(ResourcesUtils.getString(R.string.ok));
		setNegativeButton(ResourcesUtils.getString(R.string.cancel));
	}

	private void initComponent() {
		// AlertDialog builds its own content the first time it is shown, so show() comes first and
		// the custom layout then replaces it. Constructing this dialog therefore displays it, and
		// the view fields must be bound before the constructor's button setters use them.
		show();
		setContentView(R.layout.flat_dialog_1);
		titleView = (TextView) findViewById(R.id.flat_dialog_title);
		contentView = (TextView) findViewById(R.id.flat_dialog_content);
		okBtn = (TbcButton) findViewById(R.id.flat_dialog_ok_btn);
		cancelBtn = (TbcButton) findViewById(R.id.flat_dialog_cancel_btn);

		interval = (TextView) findViewById(R.id.flat_dialog_interval);

	}

	/**
	 * Sets both the custom title view and the dialog's own title; only the custom layout is on
	 * screen.
	 */
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		super.setTitle(title);
	}

	public void setMessage(CharSequence message) {
		contentView.setText(message);
		super.setMessage(message);
	}

	/**
	 * A null listener here clears the click handler, unlike setNegativeButton, where null falls
	 * back to closing the dialog.
	 */
	public void setPositiveButton(CharSequence text,
			View.OnClickListener listener) {
		okBtn.setText(text);
		okBtn.setOnClickListener(listener);
	}

	public void setPositiveButton(CharSequence text) {
		okBtn.setText(text);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() runs any cancel listener and closes the dialog; dismiss() follows.
				cancel();
				dismiss();
			}
		});
	}

	public void setNegativeButton(CharSequence text,
			View.OnClickListener listener) {
		cancelBtn.setText(text);
		if (listener == null) {
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
					dismiss();
				}
			});
		} else {
			cancelBtn.setOnClickListener(listener);
		}
	}

	public void setNegativeButton(CharSequence text) {
		cancelBtn.setText(text);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
				dismiss();
			}
		});
	}

	/* (non-Javadoc)
	* @see android.app.AlertDialog#onWindowAttributesChanged(android.view.WindowManager.LayoutParams)
	*/
	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
	}


	/**
	 * true hides the cancel button and the interval view and sizes OK from the mc_dp_100 and
	 * mc_dp_35 dimensions; false shows them again but leaves OK's layout params as they are.
	 */
	public void setOneBtn(boolean isFlag) {
		if (isFlag) {
			interval.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ResourcesUtils.getDimen((R.dimen.mc_dp_100)),ResourcesUtils.getDimen(R.dimen.mc_dp_35));
			okBtn.setLayoutParams(params);
		} else {
			interval.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
		}
	}
}
