/*
 * Callbacks for recognized gestures: drag offsets, fling start point and velocity, and a scale
 * factor around a focus point.
 */
package com.galmetra.android.defaults.util.comp.photoview.view.gestures;

/**
 * 功能描述：监听手势事件的回调
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
    
}
