/*
 * Shows a centered toast whose custom view, inflated from toast_with_img_layout, carries an image
 * and a text. The resource-id overloads look up the text through ResourcesUtils and pass it to the
 * String overloads, which build the view themselves. Both Toast and the inflater are built from
 * ApplicationCache.context.
 */
package com.galmetra.android.defaults.km.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmetra.android.defaults.R;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;

public class ToastUtil {
	
	/**
	 * Looks up the string for contentResourceId and shows it next to the image for the long
	 * duration.
	 */
	public static void showLongMsgWithImg(int contentResourceId,int imgResourceId){
		String msg = ResourcesUtils.getString(contentResourceId);
		showLongMsgWithImg(msg, imgResourceId);
	}
	
	/**
	 * Same lookup as above, shown for the short duration.
	 */
	public static void showShortMsgWithImg(int contentResourceId,int imgResourceId){
		String msg = ResourcesUtils.getString(contentResourceId);
		showShortMsgWithImg(msg, imgResourceId);
	}
	
	/**
	 * 展示Toast扩展
	 * 
	 * @param msg
	 */
	public static void showLongMsgWithImg(String msg,int imgResourceId) {
		// The view is inflated with no parent, so layout parameters set on the root of
		// toast_with_img_layout are not applied.
		Toast toast = new Toast(ApplicationCache.context);
		LayoutInflater inflater = (LayoutInflater) ApplicationCache.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.toast_with_img_layout, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.toast_with_img_layout_img);
		TextView toastTextView = (TextView) view.findViewById(R.id.toast_with_img_layout_tv);
		imageView.setImageResource(imgResourceId);
		toastTextView.setText(msg);
		// Zero offsets keep the toast exactly at the screen center.
		toast.setGravity(Gravity.CENTER, 0, 0);  
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}
	
	/**
	 * 展示Toast扩展
	 * 
	 * @param msg
	 */
	public static void showShortMsgWithImg(String msg,int imgResourceId) {
		Toast toast = new Toast(ApplicationCache.context);
		LayoutInflater inflater = (LayoutInflater) ApplicationCache.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.toast_with_img_layout, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.toast_with_img_layout_img);
		TextView toastTextView = (TextView) view.findViewById(R.id.toast_with_img_layout_tv);
		imageView.setImageResource(imgResourceId);
		toastTextView.setText(msg);
		toast.setGravity(Gravity.CENTER, 0, 0);  
		// Only the duration differs from showLongMsgWithImg.
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
}
