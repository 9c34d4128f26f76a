package com.galmetra.android.mc.comp.image.gifview;

/**
 * GIF图片播放回调接口
 */
public interface GifAction{
	
	/**
	 * 播放gif资源回调
	 * @param result 回调结果
	 * @param frameIndex 播放帧
	 */
	public void parseOk(boolean result,int frameIndex);
}
