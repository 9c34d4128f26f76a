/*
 * Draws a stripe image that slides under three equal-width tabs. Call initCursorAnimation first,
 * because it sets bmpW and offset from the screen width. Until then both are 0, and the animation
 * distances are computed from zeros. animationAnPageSelected then animates from the page stored in
 * currIndex to the new index and records the new page.
 */
package com.galmetra.android.defaults.km.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.galmetra.android.defaults.R;

public class TabSliderCursor extends ImageView {
    private int offset;//动画图片偏移量
    private int currIndex;//当前页编号
    private int bmpW;// 动画图片宽度


    /**
     * All constructors start on page 0 with no offset, and bmpW stays 0 until initCursorAnimation
     * runs.
     */
    public TabSliderCursor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        offset = 0;
        currIndex = 0;
    }

    public TabSliderCursor(Context context, AttributeSet attrs) {
        super(context, attrs);
        offset = 0;
        currIndex = 0;
    }

    public TabSliderCursor(Context context) {
        super(context);
        offset = 0;
        currIndex = 0;
    }


    public void initCursorAnimation() {
        // The drawable is decoded only to measure its width.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.km_sliding_stripe);
        bmpW = bmp.getWidth();// 获取图片宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;// 获取分辩率宽度
        // The stripe is centred within one third of the screen. For example, with a 1080-pixel
        // screen and a 120-pixel stripe, (360 - 120) / 2 = 120.
        offset = ((screenW / 3) - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        this.setImageMatrix(matrix);// 设置动画初始位置
    }

    public void animationAnPageSelected(int index) {
        Animation animation = null;
        // One tab step is two margins plus the stripe. With the numbers above, one = 360 and two =
        // 720, so each step is a third of the screen.
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        switch (index) {
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, one, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, one, 0, 0);
                }

                break;
            case 2:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, two, 0, 0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(one, two, 0, 0);
                }

                break;
            default:
                break;
        }

        // If index equals currIndex or is out of range, animation stays null and nothing is
        // started.
        currIndex = index;
        if (animation == null) {
            return;
        }
        // Without fill-after the stripe would jump back once the animation ends. With it, the
        // stripe stays where the next animation starts from.
        animation.setFillAfter(true);
        // Each slide between tabs lasts 300 milliseconds.
        animation.setDuration(300);
        this.startAnimation(animation);
    }

}
