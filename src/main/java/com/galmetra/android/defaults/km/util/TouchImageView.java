/*
 * Lets the user drag an image view, resize it with a two-finger pinch, and on release slide it
 * back so it stays inside, or covers, the screen size given to the constructor. onTouchEvent
 * drives all of this through the mode field: a primary down starts DRAG, a second pointer far
 * enough away switches to ZOOM, and a pointer up ends it. Dragging re-lays the view out under the
 * finger, and resizing goes through setScale, which moves all four frame edges. A tap that does
 * not move reaches the superclass, which fires onClick, and onClick tells the owning activity
 * through HideAndShowListener.
 */
package com.galmetra.android.defaults.km.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

@SuppressLint("FloatMath")
public class TouchImageView extends ImageView implements View.OnClickListener {

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * BIGGER and SMALLER hold the same values 3 and 4 that setScale takes as its flag.
	 */
	static final int BIGGER = 3;
	static final int SMALLER = 4;
	private int mode = NONE;

	/**
	 * Finger spacing at the last zoom step taken; each new spacing is compared against it.
	 */
	private float beforeLenght;
	private float afterLenght;

	private Activity activity;

	private int screenW;
	private int screenH;

	/**
	 * Fraction of the current width and height moved per side on each zoom step.
	 */
	private float scale = 0.04f;

	private int UP_x;
	private int UP_y;

	private int DownX;
	private int DownY;

	private TranslateAnimation trans;

	public TouchImageView(Activity context, int screenW, int screenH) {
		super(context);

		this.activity = context;
		this.setPadding(0, 0, 0, 0);

		this.screenW = screenW;
		this.screenH = screenH;

		// 点击时通知Activity切换显示状态
		this.setOnClickListener(this);
	}

	/**
	 * start_x and start_y hold the finger's offset from the view's left and top edges at the down
	 * event; stop_x and stop_y hold the raw screen point of the latest handled event.
	 */
	private int start_x, start_y, stop_x, stop_y;

	// 触碰两点间距离
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	// 在OnTouch中处理拖动和多点放大
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 主点按下 
		case MotionEvent.ACTION_DOWN:

			DownX = (int) event.getX();
			DownY = (int) event.getY();// 获取程序界面的坐标
			mode = DRAG;

			stop_x = (int) event.getRawX();
			stop_y = (int) event.getRawY();// 获取手机屏幕的坐标

			start_x = stop_x - this.getLeft();
			start_y = stop_y - this.getTop();
			if (event.getPointerCount() == 2) {
				beforeLenght = spacing(event);
			}
			break;
		// 副点按下
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger less than 10 px from the first is ignored, and mode stays DRAG.
			if (spacing(event) > 10f) {
				mode = ZOOM;
				beforeLenght = spacing(event);// 获取两点的距离
			}
			break;
		// 副点抬起
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Keeps the finger's offset from the edge. Example: a down at raw x 300 on a view
				// with left 100 gives start_x 200, and a stored point of 350 moves left to 150.
				// The layout uses the point saved on the previous event; the current point is
				// stored afterwards.
				int ll = stop_x - start_x;// 左边界
				int ur = stop_y - start_y;// 上边界
				int rr = stop_x + this.getWidth() - start_x;// 右边界
				int bb = stop_y - start_y + this.getHeight();// 下边界
				setPosition(ll, ur, rr, bb);// 设置显示范围

				stop_x = (int) event.getRawX();
				stop_y = (int) event.getRawY();
			} else if (mode == ZOOM) {
				// 两点拉开的距离
				if (spacing(event) > 10f) {
					afterLenght = spacing(event);
					float gapLenght = afterLenght - beforeLenght;// 比较当前位置与上一位置的距离变化
					// 两个操作点间距改变 || 不能无限放大 ||不能无限缩小（可能会有BUG）
					if (gapLenght == 0 || Math.abs(gapLenght) <= 5
							|| this.getWidth() <= 70) {
						break;
					}
					if (gapLenght > 0) {// 放大
						this.setScale(scale, 3);
					} else {// 缩小
						this.setScale(scale, 4);
					}
					// Updated only after a step, so small movements add up until they pass 5 px.
					beforeLenght = afterLenght;
				}
			}
			break;
		// 主点抬起
		case MotionEvent.ACTION_UP:
			UP_x = (int) event.getRawX();
			UP_y = (int) event.getRawY();
			int disX = 0;
			int disY = 0;
			// 图片高或宽小于某页面的时候
			if (this.getHeight() <= screenH) {
				if (this.getTop() < 0) {
					disY = this.getTop();

					this.layout(this.getLeft(), 0, this.getRight(), this.getHeight() + 0);
				} else if (this.getBottom() >= screenH) {
					disY = this.getHeight() - screenH + this.getTop();
					this.layout(this.getLeft(), (screenH - this.getHeight()),
							                    this.getRight(), screenH);

				}
			} else {
				// Y1 is the gap above the view; Y2 is the bottom edge minus screenH, so a negative
				// Y2 means a gap below.
				int Y1 = this.getTop(); // 上下各出去多少
				int Y2 = this.getHeight() - screenH + this.getTop();
				if (Y1 > 0) {
					disY = Y1;
					this.layout(this.getLeft(), 0, this.getRight(), this.getHeight() + 0);
				} else if (Y2 < 0) {
					disY = Y2;

					this.layout(this.getLeft(), (screenH - this.getHeight()),
							                    this.getRight(), screenH);
				}
			}
			// Same rule for the horizontal axis, checked against screenW.
			if (this.getWidth() <= screenW) {
				if (this.getLeft() < 0) {
					disX = this.getLeft();
					this.layout(0, this.getTop(), this.getWidth() + 0,
							this.getBottom());
				} else if (this.getRight() > screenW) {
					disX = this.getWidth() - screenW + this.getLeft();
					this.layout((screenW - this.getWidth()), this.getTop(),
							screenW, this.getBottom());
				}
			} else {
				int X1 = this.getLeft();
				int X2 = this.getWidth() - screenW + this.getLeft();
				if (X1 > 0) {
					disX = X1;
					this.layout(0, this.getTop(), this.getWidth() + 0,
							this.getBottom());
				} else if (X2 < 0) {
					disX = X2;
					this.layout((screenW - this.getWidth()), this.getTop(),
							screenW, this.getBottom());
				}
			}
			// Grows the view until both sides reach 100 px; each step adds 8% of the size, and at
			// least 1 px on each side.
			while (this.getHeight() < 100 || this.getWidth() < 100) {
				int stepX = Math.max(1, (int) (this.getWidth() * scale));
				int stepY = Math.max(1, (int) (this.getHeight() * scale));
				this.setFrame(this.getLeft() - stepX, this.getTop() - stepY,
						this.getRight() + stepX, this.getBottom() + stepY);
			}

			if (disX != 0 || disY != 0) {
				// The view already sits at its snapped place, so the animation starts at the old
				// offset (disX, disY) and slides to zero over 500 ms.
				this.trans = new TranslateAnimation(disX, 0, 
                disY, 0);
				this.trans.setDuration(500);
				this.startAnimation(this.trans);
			}
			mode = NONE;
			// These are view-local coordinates, like DownX and DownY. For ints the check below
			// holds only when the up point equals the down point to the pixel.
			UP_x = (int) event.getX();
			UP_y = (int) event.getY();

			// 判断是否为点击事件，点击交给父类处理
			if ((Math.abs(DownX - UP_x) < 1 && Math.abs(DownY - UP_y) < 1))
				break;
			// Any movement consumes the up event, so the superclass never sees it and no click
			// fires.
			return true;
		}
		// Down events also reach this line. That lets the superclass track the press, which an
		// unmoved up then turns into a click.
		return super.onTouchEvent(event);
	}

	// 缩放
	/**
	 * @param temp
	 *            图片扩大的尺寸大小。
	 * @param flag
	 *            3：图片放大。4：图片缩小。
	 */
	private void setScale(float temp, int flag) {
		// Flag 3 pushes every edge outward and 4 pulls every edge inward, by temp times the
		// current width or height. Any other flag leaves the frame as it is.
		if (flag == 3) {
			this.setFrame(
					this.getLeft() - (int) (this.getWidth() * temp),
					this.getTop() - (int) (this.getHeight() * temp),
					this.getRight() + (int) (this.getWidth() * temp), 
					this.getBottom() + (int) (this.getHeight() * temp));
		} else if (flag == 4) {
			this.setFrame(
					this.getLeft() + (int) (this.getWidth() * temp), 
					this.getTop() + (int) (this.getHeight() * temp),
					this.getRight() - (int) (this.getWidth() * temp), 
					this.getBottom() - (int) (this.getHeight() * temp));
		}
	}

	// 与layout配合移动图片
	private void setPosition(int left, int top, int right, int bottom) {
		this.layout(left, top, right, bottom);
	}

	// 通知Activity切换显示状态
	@Override
	public void onClick(View v) {
		((HideAndShowListener) this.activity).hideAndShow();
	}
	
	public interface HideAndShowListener{
		void hideAndShow();
	}

}
