/*
 * Once setImageBtm supplies a bitmap, the view draws it through matrix and lets one finger drag it
 * and two fingers pinch-zoom it. When a finger goes down, matrix is copied into savedMatrix. Each
 * move rebuilds actionMatrix from that snapshot plus the whole gesture delta and copies it into
 * matrix, which onDraw uses. A zoom step is dropped when the resulting bitmap width leaves a range
 * based on screen width. Without a bitmap, ImageView's own drawing applies and touches are not
 * consumed.
 */
package com.galmetra.android.mc.comp.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可缩放的ImageView
 */
public class ZoomImageView extends ImageView {

    /**
     * onDraw uses matrix. actionMatrix holds the candidate for the current move, and savedMatrix
     * holds the state from when the current gesture began.
     */
    Matrix matrix = new Matrix();
    Matrix actionMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    private boolean matrixCheck = false;

    /**
     * 标识触屏点模式
     */
    private int mode = NONE;

    /**
     * 无触点
     */
    private static final int NONE = 0;

    /**
     * 单触点拖动
     */
    private static final int DRAG = 1;

    /**
     * 双触点缩放
     */
    private static final int ZOOM = 2;

    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * These are pixel widths, not factors. The transformed bitmap width may range from screenWidth
     * / 5 to screenWidth * 3, for example 216 to 3240 on a 1080px-wide screen.
     */
    private int zoomInScale = 1;
    private int zoomOutScale = 1;

    private Bitmap imageBtm = null;
    private int btmWidth = 0;
    private int btmHeight = 0;

    /**
     * 初始化触点
     */
    PointF start = new PointF();

    /**
     * 双触点中点坐标
     */
    PointF mid = new PointF();
    int x_down = 0;
    int y_down = 0;

    /**
     * Finger spacing when the second finger went down; it is the divisor of each zoom ratio.
     */
    float oldDist = 1f;
    float oldRotation = 0;

    public ZoomImageView(Context context) {
        super(context);
        init();
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 重置变换矩阵
     */
    private void init() {
        matrix = new Matrix();
    }

    /**
     * 重写ImageView的onDraw方法来完成画图功能 通过使用matrix的变换来对视图进行缩放
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (imageBtm == null) {
            super.onDraw(canvas);
        } else {

            canvas.save();

            canvas.drawBitmap(imageBtm, matrix, null);
            canvas.restore();
        }
    }

    /**
     * 获取Matrix的9个值
     * 
     * @param matrix
     * @return
     */
    private float[] getMatrixValues(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);

        return values;
    }

    /**
     * 获取当前长度
     * 
     * @return
     */
    private double getCurWidth() {
        // Reads actionMatrix, so the limit is checked on the proposed transform before it reaches
        // matrix. The width is the length of the vector (scaleX·w, skewY·w). At scale 2 with no
        // rotation, a 500px bitmap gives 1000.
        float[] values = getMatrixValues(actionMatrix);

        int xWidthDif = (int) (values[Matrix.MSCALE_X] * btmWidth);
        int yWidthDif = (int) (values[Matrix.MSKEW_Y] * btmWidth);

        // 变换后图片宽度向量的长度
        double width = Math.sqrt((xWidthDif * xWidthDif) + (yWidthDif * yWidthDif));

        return width;
    }

    /**
     * 缩放能达到的临界点
     * 
     * @return
     */
    private boolean scaleLimit() {
        double width = getCurWidth();

        return (width < zoomOutScale || width > zoomInScale);
    }

    /** 计算双触点的距离 **/
    private float spacing(MotionEvent event) {
        // Only the first two pointers are measured, so a third finger has no effect.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /** 计算双触点的中点 **/
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 单点按下触屏
     * 
     * @param event
     */
    private void down(MotionEvent event) {

        mode = DRAG;
        x_down = (int) event.getX();
        y_down = (int) event.getY();
        savedMatrix.set(matrix);
    }

    /**
     * 触屏点触发
     * 
     * @param event
     */
    private void move(MotionEvent event) {
        if (mode == ZOOM) {
            zoom(event);
        } else if (mode == DRAG) {
            drag(event);
        }
    }

    /**
     * 多点按下触屏
     */
    private void pointerDown(MotionEvent event) {
        mode = ZOOM;
        oldDist = spacing(event);
        savedMatrix.set(matrix);
        midPoint(mid, event);
    }

    private void zoom(MotionEvent event) {
        actionMatrix.set(savedMatrix);
        float newDist = spacing(event);
        // The ratio is taken against the spacing at gesture start and applied to savedMatrix, so
        // steps do not compound. For example, oldDist 200 and newDist 300 scale the snapshot by
        // 1.5 about the midpoint.
        float scale = newDist / oldDist;
        actionMatrix.postScale(scale, scale, mid.x, mid.y);
        matrixCheck = scaleLimit();
        // A rejected step leaves matrix at the last accepted size while the fingers keep moving.
        if (!matrixCheck) {
            matrix.set(actionMatrix);
            invalidate();
        }
    }

    private void drag(MotionEvent event) {
        actionMatrix.set(savedMatrix);
        // Applies the offset from the down point to the snapshot; drags are not bounded.
        actionMatrix.postTranslate(event.getX() - x_down, event.getY() - y_down);
        matrix.set(actionMatrix);
        invalidate();
    }

    /**
     * 根据触屏事件捕获事件改变变换矩阵的值
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //是否处理了触屏事件
        boolean isTouched = false;

        if (imageBtm != null) {
            // Masking drops the pointer-index bits, so POINTER_DOWN and POINTER_UP match whichever
            // finger changed.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //单点按下
            case MotionEvent.ACTION_DOWN:
                down(event);
                break;
            //双触点中任意一个点抬起
            case MotionEvent.ACTION_POINTER_UP:
            //单点抬起
            case MotionEvent.ACTION_UP:
                // Lifting either of two fingers ends the whole gesture, so the remaining finger
                // does not drag until a new ACTION_DOWN.
                mode = NONE;
                break;
            //双点按下
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerDown(event);
                break;
            //触屏事件触发
            case MotionEvent.ACTION_MOVE:
                move(event);
                break;
            }
            //事件结束
            isTouched = true;
        }

        // Returning true while a bitmap is set keeps the rest of the gesture coming to this view;
        // super.onTouchEvent is never called.
        return isTouched;
    }

    /**
     * 外部调用设置显示图片
     * 
     * @param btm
     */
    public void setImageBtm(Bitmap btm, Display display) {
        imageBtm = btm;

        btmWidth = btm.getWidth();
        btmHeight = btm.getHeight();

        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        zoomInScale = screenWidth * 3;
        zoomOutScale = screenWidth / 5;

        layoutToCenter();
    }

    /**
     * 将图片至于屏幕中心
     */
    public void layoutToCenter() {

        // For example, a 500x800 bitmap on a 1080x1920 screen is moved by 290, 560. A side larger
        // than the screen gets a negative shift that centres its overflow, and if both sides are
        // larger nothing moves. The shift adds to whatever transform actionMatrix already holds.
        int fill_width = screenWidth - btmWidth;
        int fill_height = screenHeight - btmHeight;

        if (fill_width > 0 || fill_height > 0) {

            int tran_width = (fill_width) / 2;
            int tran_height = (fill_height) / 2;

            actionMatrix.postTranslate(tran_width, tran_height);
            matrix.set(actionMatrix);
            invalidate();
        }
    }
}
