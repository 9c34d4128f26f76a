/*
 * Shows a two-layer photo-source chooser from the bottom of the screen: a full-screen backdrop
 * popup and a full-screen option sheet with three buttons, both built once in the constructor and
 * reused afterwards. A caller opens it with fixedParamWindow, or with variableParamWindow to
 * relabel or hide buttons first. Both store the caller's OnClickPhotoWindow and show the two
 * popups at the bottom of the given view. A button tap goes through onClick to that callback and
 * then closes both popups. Any other dismissal of the option sheet also closes the backdrop
 * through its dismiss listener.
 */
package com.galmetra.android.defaults.util.comp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.comp.button.TbcButton;

/**
 * 点击头像弹出选择查看头像的方式
 */
public class PhotoSourceWindow implements View.OnClickListener {
	/**
	 * Full-screen backdrop shown behind the option sheet; it has no dismiss listener of its own,
	 * so it closes together with the sheet only through dismissPopWindow.
	 */
	PopupWindow pictureBackgroundWindow;
	PopupWindow pictureSourceWindow;
	TbcButton photographBtn;
	TbcButton selectPhotoBtn;
	TbcButton cancelBtn;
	View capacityView;
	View viewLine;
	private String photoPath;
	Activity activity;
	
	/**
	 * Replaced only when the popups are actually shown, so onClick reports to the callback passed
	 * by the call that opened the current showing.
	 */
	private OnClickPhotoWindow onClickPhotoWindow;

	/**
	 * 初始化弹出窗口
	 * 
	 * @param activity
	 */
	public PhotoSourceWindow(Activity activity){
		this.activity = activity;
		// Both popups must exist before initPopWindow runs, since it checks isShowing on each of
		// them.
		initBackgroundWindow();
		initCapacityWindow();

	}

	private void initBackgroundWindow() {
		@SuppressLint("InflateParams")
		View view = ApplicationContext.INFLATER.inflate(R.layout.me_transparency_image_fill, null);
		pictureBackgroundWindow = this.createBackgroundPopWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				R.style.BackgroundAnimation);
	}

	private void initCapacityWindow() {
		@SuppressLint("InflateParams")
		View view = ApplicationContext.INFLATER.inflate(R.layout.shoot_select_photo_way_index, null);
		this.capacityView = view;
		pictureSourceWindow = this.createCapacityPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, R.style.BottomAnimation);

		// The casts expect these ids to be TbcButton views in the sheet layout; all three buttons
		// share this object as listener, so onClick tells them apart by view id.
		photographBtn = (TbcButton) view.findViewById(R.id.photograph);
		selectPhotoBtn = (TbcButton) view.findViewById(R.id.select_photo);
		cancelBtn = (TbcButton) view.findViewById(R.id.cancel);
		viewLine = view.findViewById(R.id.line);
		// 监听器
		photographBtn.setOnClickListener(this);
		selectPhotoBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

	}

	/**
	 * create a custom popwindow
	 * 
	 * @param view
	 * @param width
	 * @param height
	 * @param style
	 * @return
	 */
	public PopupWindow createBackgroundPopWindow(View view, int width,
			int height, int style) {
		PopupWindow mPopupWindow;
		mPopupWindow = new PopupWindow(view, width, height);
		// On PopupWindow a non-null background, together with outside-touchable, is what lets a
		// touch outside the window or the back key dismiss it; focusable lets it receive that key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(style);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		return mPopupWindow;
	}

	/**
	 * create a custom popwindow
	 * 
	 * @param view
	 * @param width
	 * @param height
	 * @param style
	 * @return
	 */
	public PopupWindow createCapacityPopWindow(View view, int width,
			int height, int style) {
		PopupWindow mPopupWindow;
		mPopupWindow = new PopupWindow(view, width, height);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(style);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		// The only difference from createBackgroundPopWindow: whenever the sheet is dismissed, by
		// outside touch, back key or dismiss(), this listener closes the backdrop too.
		mPopupWindow.setOnDismissListener(new poponDismissListener());

		return mPopupWindow;
	}

	/**
	 * 创建固定参数的选择框
	 * 
	 * @param currView
	 * @param onClickPhotoWindow
	 */
	public void fixedParamWindow(View currView, OnClickPhotoWindow onClickPhotoWindow) {      
		// Shows the buttons with whatever labels and visibility they have now, including changes
		// left by an earlier variableParamWindow call.
		initPopWindow(currView, onClickPhotoWindow);//直接显示，不用设参
	}

	/**
	 * 创建动态参数编辑选择框
	 * 
	 * @param currView
	 * @param onClickPhotoWindow
	 * @param param
	 */
	public void variableParamWindow(View currView,
			OnClickPhotoWindow onClickPhotoWindow, String... param) {
		// Three or more values, e.g. ("Camera", "Album", "Cancel"), relabel all three buttons in
		// order; any values past the third are ignored.
		int length = param.length;
		if (length >= 3) {// 根据参数设置选项文字
			photographBtn.setText(param[0]);
			selectPhotoBtn.setText(param[1]);
			cancelBtn.setText(param[2]);
		} else if (length == 2) {
			photographBtn.setText(param[0]);
			selectPhotoBtn.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
			cancelBtn.setText(param[1]);
		} else if (length == 1) {
			cancelBtn.setText(param[0]);
			selectPhotoBtn.setVisibility(View.GONE);
			photographBtn.setVisibility(View.GONE);
		}
		initPopWindow(currView, onClickPhotoWindow);
	}

	private void initPopWindow(View currView,
			PhotoSourceWindow.OnClickPhotoWindow onClickPhotoWindow) {
		// If either popup is already showing, the call does nothing and the earlier callback stays
		// in place.
		if (!pictureBackgroundWindow.isShowing()
				&& !pictureSourceWindow.isShowing()) {
			// The backdrop is shown first so that the option sheet lies above it.
			pictureBackgroundWindow.showAtLocation(currView, Gravity.BOTTOM, 0, 0);
			pictureSourceWindow.showAtLocation(currView, Gravity.BOTTOM, 0, 0);
			this.onClickPhotoWindow = onClickPhotoWindow;
		}
	}

	public void dismissPopWindow() {
		// Dismissing the sheet fires poponDismissListener, which calls this method again, so one
		// call closes both windows whichever side starts it.
		if (pictureSourceWindow != null && pictureBackgroundWindow != null) {
			pictureSourceWindow.dismiss();
			pictureBackgroundWindow.dismiss();
		}
	}

	/**
	 * 监听器
	 */
	public interface OnClickPhotoWindow {
		public void clickOpenCamera();

		public void clickOpenSystemAlbum();

		public void clickCancel();
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			dismissPopWindow();
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A click from any other id calls no callback but still reaches the dismissal below.
		if (id == R.id.photograph) {
			this.onClickPhotoWindow.clickOpenCamera();
		} else if (id == R.id.select_photo) {
			this.onClickPhotoWindow.clickOpenSystemAlbum();
		} else if (id == R.id.cancel) {
			this.onClickPhotoWindow.clickCancel();
		}
		// Runs after the callback, so the callback is invoked while both popups are still showing.
		this.dismissPopWindow();
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
}
