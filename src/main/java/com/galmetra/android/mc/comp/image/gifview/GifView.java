/*
 * Plays a GIF resource in a loop with Movie. setGifImage decodes the GIF and records the start
 * time, onMeasure sizes the view to the GIF, and onDraw picks the frame from the time elapsed,
 * then invalidates itself to draw the next one.
 */
package com.galmetra.android.mc.comp.image.gifview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * GIF播放控件：用 android.graphics.Movie 解码资源并循环播放
 */
public class GifView extends View {

	/** 解码后的gif，解码失败时为null (不显示) */
	private Movie movie;

	/** 开始播放的时间 */
	private long startTime;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置要播放的gif资源
	 * @param resId gif资源ID (drawable或raw)
	 */
	public void setGifImage(int resId) {
		movie = Movie.decodeStream(getResources().openRawResource(resId));
		startTime = SystemClock.uptimeMillis();
		// requestLayout is needed because the measured size depends on the movie just decoded.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// resolveSize lets a parent's EXACTLY or AT_MOST limit override the GIF's own size.
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
					resolveSize(movie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		int duration = movie.duration();
		// Taking elapsed time modulo the duration makes the GIF loop: 2500 ms after start, a 1000
		// ms GIF shows its frame at 500 ms. A duration of 0 always shows time 0.
		movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
		movie.draw(canvas, 0, 0);
		if (duration > 0) {
			// Redraws itself only while there is an animation; a GIF with zero duration is drawn
			// just once.
			invalidate();
		}
	}
}
