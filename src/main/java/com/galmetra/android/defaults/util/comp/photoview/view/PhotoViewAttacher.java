/*
 * Adds pinch zoom, dragging, double-tap zoom, single-tap and long-press callbacks to an ImageView
 * by taking over its touch events and drawing it through a matrix. The image is always drawn with
 * baseMatrix, which fits the drawable centred in the view, followed by suppMatrix, which holds the
 * user's zoom and pan. Each gesture changes suppMatrix and then calls applyMatrix, which clamps
 * the pan and sends the combined matrix to the view. A change in layout size calls update, which
 * fits the image again and resets the zoom.
 */
package com.galmetra.android.defaults.util.comp.photoview.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给ImageView加上双指缩放、拖动、双击放大、单击和长按回调
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	/**
	 * 单击图片的回调，x、y为点击处在图片内的相对位置(0~1)
	 */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	/**
	 * Upper limit of the user zoom in suppMatrix, relative to the fitted size; the lower limit is
	 * 1.
	 */
	private static final float MAX_SCALE = 3f;

	private ImageView imageView;
	/** 图片适应控件的矩阵 */
	private Matrix baseMatrix = new Matrix();
	/** 用户缩放、拖动的矩阵 */
	private Matrix suppMatrix = new Matrix();
	/**
	 * Scratch matrix reused for base followed by supp, so no new matrix is made on each gesture
	 * step.
	 */
	private Matrix drawMatrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private OnPhotoTapListener photoTapListener;
	private View.OnLongClickListener longClickListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		// The MATRIX scale type is needed; otherwise the view ignores setImageMatrix.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						// Limits each step so the total zoom stays between 1 and MAX_SCALE. At
						// scale 2.5, a pinch factor of 1.5 is cut to 3/2.5 = 1.2; at scale 1, any
						// factor below 1 becomes 1.
						float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
						suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Panning is skipped while a pinch is in progress, so moving two fingers only
				// zooms.
				if (!scaleDetector.isInProgress()) {
					// Scroll distances run opposite to the finger's movement, so they are negated
					// to move the image with the finger.
					suppMatrix.postTranslate(-dx, -dy);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles the zoom: above scale 1 the factor 1/scale returns the image to its
				// fitted size; otherwise the image doubles around the tapped point.
				float factor = getScale() > 1f ? 1f / getScale() : 2f;
				suppMatrix.postScale(factor, factor, e.getX(), e.getY());
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				// Only taps on the drawn picture are reported, as fractions of its width and
				// height. A tap 50 px right of the left edge of a picture 200 px wide gives x =
				// 0.25.
				if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
							(e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (longClickListener != null) {
					longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
				}
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		this.photoTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		this.longClickListener = listener;
	}

	/**
	 * 图片或控件大小改变后重新适应控件，并还原缩放
	 */
	public void update() {
		Drawable d = imageView.getDrawable();
		baseMatrix.reset();
		// Resetting suppMatrix throws away the user's zoom and pan.
		suppMatrix.reset();
		// With no drawable, or before the view has a width, baseMatrix stays the identity.
		if (d != null && d.getIntrinsicWidth() > 0 && imageView.getWidth() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// Only a change in width or height fits the image again; a move that keeps the size also
		// keeps the zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// 放大后由图片处理拖动，不让外层ViewPager翻页
		if (ev.getAction() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			// Decided once per gesture, at finger down. While zoomed in, the parent is told not to
			// intercept, so drags pan the image. At scale 1 the parent may take the swipe and turn
			// the page.
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		}
		// Both detectors see every event, and returning true keeps the rest of the gesture coming
		// to this listener.
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		return true;
	}

	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// Reads only the x scale. This class only scales suppMatrix by equal factors on both axes
		// and only translates it otherwise, so this value is the user zoom.
		return values[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		// Maps the drawable's own bounds through base and then supp, giving where the picture sits
		// in view coordinates.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		drawMatrix.mapRect(rect);
		return rect;
	}

	/**
	 * 限制图片不拖出控件（比控件小时居中）后显示
	 */
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			// The clamp is added to suppMatrix as a translation, so it lasts and the next gesture
			// starts from the clamped position.
			suppMatrix.postTranslate(offset(rect.left, rect.right, imageView.getWidth()),
					offset(rect.top, rect.bottom, imageView.getHeight()));
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	/**
	 * Returns the shift needed along one axis. If the picture fits, it is centred: start 20, end
	 * 80, size 100 gives (100-60)/2-20 = 0. If it is larger, a gap at either edge is closed: start
	 * 10, end 310, size 200 gives -10; start -150, end 150, size 200 gives 50; otherwise the shift
	 * is 0.
	 */
	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		return start > 0 ? -start : (end < size ? size - end : 0);
	}
}
