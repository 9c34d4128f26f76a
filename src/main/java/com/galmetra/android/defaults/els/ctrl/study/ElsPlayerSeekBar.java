/*
 * A SeekBar that is its own change listener and forwards only user drags to a single
 * ProgressListener. Changes made in code reach the listener only through setProgress(progress,
 * true).
 */
package com.galmetra.android.defaults.els.ctrl.study;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 播放器音量条：拖动或setProgress(progress, true)时通知ProgressListener
 */
public class ElsPlayerSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

	public interface ProgressListener {
		void change(int position);
	}

	private ProgressListener listener;

	public ElsPlayerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSeekBarChangeListener(this);
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	/**
	 * @param notify 是否通知监听器
	 */
	public void setProgress(int progress, boolean notify) {
		// setProgress triggers onProgressChanged with fromUser false, so the listener is not
		// called twice when notify is true.
		setProgress(progress);
		if (notify && listener != null) {
			listener.change(progress);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && listener != null) {
			listener.change(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
