/*
 * Shows a bitmap in a TouchImageView sized from the screen dimensions and adds it to this
 * FrameLayout. Both branches of the orientation test end with the same size: the image width
 * becomes the screen width and the height is scaled by the same factor. For example, a 2000x1000
 * image on a 1080-wide screen is laid out as 1080x540. A 500x1000 image is laid out as 1080x2160,
 * so narrow images are enlarged and may end up taller than the screen.
 */
package com.galmetra.android.defaults.km.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * 将TouchImageView加入到FrameLayout中，按屏幕宽度缩放后显示整张图片
 */
public class FrameLayoutViewArea extends FrameLayout {

    // 当前需要操作的imageView
    private TouchImageView touchImageView;
    // 获取的图片资源宽度与高度
    private int imgW, imgH;

    /**
     * 根据屏幕的显示宽度、高度设置图片的显示大小
     *
     * @param ak             Activity
     * @param bitmap         Bitmap
     * @param screenDisplayW 宽度
     * @param screenDisplayH 高度
     */
    @SuppressWarnings("deprecation")
    public FrameLayoutViewArea(Activity ak, Bitmap bitmap, int screenDisplayW, int screenDisplayH) {
        super(ak);

        // The view receives the screen size as well as the bitmap.
        touchImageView = new TouchImageView(ak, screenDisplayW, screenDisplayH);
        touchImageView.setImageBitmap(bitmap); // 将获取的资源设置到imageView中

        // 获取宽度与高度
        imgW = bitmap.getWidth();
        imgH = bitmap.getHeight();

        // 获取资源的显示宽度与高度(进行动态的改变)
        int layout_w = imgW >= screenDisplayW ? screenDisplayW : imgW;
        int layout_h = imgH >= screenDisplayH ? screenDisplayH : imgH;

        // The two conditions cover every pair of sizes, so one of the branches below always sets
        // the final layout size.
        if (imgW >= imgH) {
            // 图片为横向缩放
            if (layout_w == screenDisplayW) {
                // 缩小后的高度
                layout_h = (int) (imgH * ((float) screenDisplayW / imgW));
            } else {
                // A smaller image is stretched up to the screen width, and its height grows by the
                // same ratio.
                layout_w = screenDisplayW;
                // 缩小后的高度
                layout_h = (int) (imgH * ((float) screenDisplayW / imgW));
            }
        } else if (imgH > imgW) {
            // 图片为纵向缩放
            if (layout_w == screenDisplayW) {
                layout_h = (int) (imgH * ((float) screenDisplayW / imgW));
            } else {
                // 缩小后的高度
                layout_w = screenDisplayW;
                // The cast to float comes before the multiplication, so integer division cannot
                // truncate the ratio to 0 or 1. The final int cast drops any fraction.
                layout_h = (int) (((float) screenDisplayW / imgW) * imgH);
            }
        }

        // The image is centred vertically only when the screen is taller than it is wide.
        // Otherwise no gravity is given and the frame's default placement applies.
        if (screenDisplayH > screenDisplayW) {
            //设置gravity为Gravity.CENTER_VERTICAL
            touchImageView.setLayoutParams(new FrameLayout.LayoutParams(layout_w, layout_h, Gravity.CENTER_VERTICAL));
        } else {
            touchImageView.setLayoutParams(new FrameLayout.LayoutParams(layout_w, layout_h));
        }

        this.addView(touchImageView);
    }

}
