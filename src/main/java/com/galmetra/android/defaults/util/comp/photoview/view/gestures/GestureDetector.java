/*
 * Contract for a gesture detector that takes MotionEvents, reports whether scaling is underway,
 * and holds one listener.
 */
package com.galmetra.android.defaults.util.comp.photoview.view.gestures;

import android.view.MotionEvent;

/**
 * 功能描述：对应不同手势的detector都需要实现的接口
 */
public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);
	
}
