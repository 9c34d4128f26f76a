/*
 * Wraps a full-screen popup window built from one inflated message layout, with setters that look
 * up views inside that layout to set the message text, the two button listeners and whether the
 * cancel button shows. The constructor inflates the layout and builds the popup at once, so any
 * setter may be called before show. show places the popup relative to a parent view, and isShowing
 * and dismiss pass straight through to the popup.
 */
package com.galmetra.android.defaults.common.view;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.util.ApplicationContext;

public class MessageDialog {
	
	/** 确认对话框 */
	PopupWindow messageDialog = null;
    
	/**
	 * Root of the inflated layout; every setter finds its views under it, which works only because
	 * the constructor fills it first.
	 */
	private View   contentView  = null;

	public MessageDialog() {
		super();
		createDialog();
	}
	
	/**
	 * 创建Dialog
	 */
	private void createDialog() {
		// Inflated without a parent, so its size comes from the match-parent width and height
		// passed when the popup is built below.
		contentView = ApplicationContext.INFLATER.inflate(R.layout.eim_message_dialog, null);
		messageDialog = EimUtil.createPopWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,R.style.DialogAnimation);
		
	}
	
	/**
	 * Writes the text into the messageTv view; the view is looked up again on every call rather
	 * than cached.
	 */
	public void setTitle(String message){
		TextView messageTv = (TextView) contentView.findViewById(R.id.messageTv);
		messageTv.setText(message);
	}
	
	
	public void setOkBtnOnClickListener(OnClickListener onClickListener) {
		TextView okBtn = (TextView) contentView.findViewById(R.id.eim_modify_group_name_ok_btn);
		okBtn.setOnClickListener(onClickListener);
	}
	
	public void setCancelBtnOnClickListener(OnClickListener onClickListener) {
		TextView cancelBtn = (TextView) contentView.findViewById(R.id.eim_modify_group_name_cancel_btn);
		cancelBtn.setOnClickListener(onClickListener);	
	}
	
	public void show(View parent, int gravity, int x, int y) {
		messageDialog.showAtLocation(parent, gravity, x, y);
	}
	
	/**
	 * @Title: setCancelBtnVisibility
	 * @Description: 控制是否显示取消按钮
	 * @param visibility
	 */
	public void setCancelBtnVisibility(int visibility){
		// The lineV divider takes the same visibility as the cancel button, so the two always show
		// or hide together.
		TextView cancelBtn = (TextView) contentView.findViewById(R.id.eim_modify_group_name_cancel_btn);
		View lineV = contentView.findViewById(R.id.lineV);
		cancelBtn.setVisibility(visibility);
		lineV.setVisibility(visibility);
	}
	
	public boolean isShowing(){
		return messageDialog.isShowing();
	}
	
	public void dismiss() {
		messageDialog.dismiss();
	}
	
}
