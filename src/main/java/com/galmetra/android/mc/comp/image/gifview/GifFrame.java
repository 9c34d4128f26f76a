package com.galmetra.android.mc.comp.image.gifview;

import android.graphics.Bitmap;

/**
 * GIF帧数据结构
 */
public class GifFrame {
	
	/**
	 * 图片资源
	 */
	public Bitmap image;
	
	/**
	 * 当前帧延续时间
	 */
	public int delay;
	
	/**
	 * 下一帧
	 */
	public GifFrame nextFrame = null;
	
	/**
	 * 构造帧数据
	 * @param im 图片资源
	 * @param del 当前帧延续时间
	 */
	public GifFrame(Bitmap im, int del) {
		// The bitmap is stored by reference and the frame holds no recycling responsibility of its
		// own.
		this.image = im;
		this.delay = del;
	}
}
