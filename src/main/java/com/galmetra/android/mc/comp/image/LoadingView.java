/*
 * An ImageView that uses the loading drawable when the layout gives none. show makes it visible
 * and starts a rotation, loading the animation again on every call; dismiss clears the animation
 * and hides the view.
 */
package com.galmetra.android.mc.comp.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galmetra.android.mc.R;

/**
 * 加载中图标：show() 显示并旋转，dismiss() 隐藏
 */
public class LoadingView extends ImageView {

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getDrawable() == null) {
			setImageResource(R.drawable.loading_anim);
		}
	}

	/** 显示并开始旋转 */
	public void show() {
		setVisibility(View.VISIBLE);
		startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
	}

	/** 停止旋转并隐藏 */
	public void dismiss() {
		clearAnimation();
		setVisibility(View.GONE);
	}
}
