/*
 * GifView that takes a gif resource id from its XML attributes and remembers the id last passed to
 * setGifImage.
 */
package com.galmetra.android.mc.comp.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.galmetra.android.mc.R;
import com.galmetra.android.mc.comp.image.gifview.GifView;

public class GifImageView extends GifView {

    /** gif图片的资源ID */
    private int gifImage;
    
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GifImageView);
        
        // Reads index 0 of the GifImageView styleable. The default 0 means no attribute was given,
        // so only a positive id is displayed.
        gifImage = typedArray.getResourceId(0, 0);
        
        typedArray.recycle();
        
        if (gifImage > 0) {
            
            /** 设置要显示的gif图片 */
            this.setGifImage(gifImage);            
        }
    }

    /**
     * 获取gif图片资源ID
     * @return gif图片资源ID
     */
    public int getGifImage() {
        return gifImage;
    }

    /**
     * 设置gif图片
     */
    @Override
    public void setGifImage(int gifImage) {
        // Storing the id before delegating keeps getGifImage in step with what GifView was given.
        this.gifImage = gifImage;
        
        super.setGifImage(gifImage);
    }
}
