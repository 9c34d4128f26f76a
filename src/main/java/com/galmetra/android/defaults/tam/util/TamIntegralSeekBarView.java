/*
 * Wraps a SeekBar and a row of TextView labels found in a root view, and turns the bar position
 * into a score. The constructor only looks the views up. init must be called afterwards to set the
 * range, attach the listener and report the starting score once.
 */
package com.galmetra.android.defaults.tam.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/**
 * 积分选择条（1～5 分），由页面根视图中的 tam_integral_seekbar 与 tam_integral_labels 组成
 */
public class TamIntegralSeekBarView {

	/** 选中积分的回调 */
	public interface OnclickDot {
		void onclicScore(int gainIntegral);
	}

	private SeekBar seekBar;
	private ViewGroup labels;

	public TamIntegralSeekBarView(View rootView) {
		seekBar = (SeekBar) rootView.findViewById(R.id.tam_integral_seekbar);
		labels = (ViewGroup) rootView.findViewById(R.id.tam_integral_labels);
	}

	/**
	 * 默认选中 1 分并立即回调一次
	 */
	public void init(final Activity activity, final OnclickDot onclickDot) {
		// Progress runs from 0 to FIVE_INTEGRAL minus ONE_INTEGRAL, one step per score, so each
		// progress value matches exactly one label.
		seekBar.setMax(TamConstrants.FIVE_INTEGRAL - TamConstrants.ONE_INTEGRAL);
		SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Highlights the label whose child index equals progress and dims the rest. Every
				// child of labels must be a TextView, and the children must appear in score order.
				for (int i = 0; i < labels.getChildCount(); i++) {
					((TextView) labels.getChildAt(i)).setTextColor(activity.getResources().getColor(
							i == progress ? R.color.tam_integral_bright_tx_color : R.color.tam_integral_dark_tx_color));
				}
				// Maps progress back to a score: progress 0 reports ONE_INTEGRAL, and each further
				// step adds one.
				onclickDot.onclicScore(progress + TamConstrants.ONE_INTEGRAL);
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		};
		seekBar.setOnSeekBarChangeListener(listener);
		seekBar.setProgress(0);
		// setProgress does not notify the listener when progress is already 0, so this direct call
		// makes sure the first highlight and callback happen.
		listener.onProgressChanged(seekBar, 0, false);
	}
}
