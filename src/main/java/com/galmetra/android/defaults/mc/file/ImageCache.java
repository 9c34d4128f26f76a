/*
 * Caches downloaded images as files on external storage, named by MD5Encrypt.getMD5 of the URL
 * plus a fixed suffix. Cached files are decoded into Bitmaps, full size or through ImageCompress
 * at a requested size. The synchronous overloads download and decode on the calling thread. The
 * four-argument overload runs that work in an AsyncTask and sets the result on an ImageView. The
 * overload taking a default image id does not use this file cache and hands the URL to Universal
 * Image Loader.
 */
package com.galmetra.android.defaults.mc.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.mc.character.MD5Encrypt;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.file.FileDownload;
import com.galmetra.android.mc.file.ImageCompress;
import com.galmetra.android.mc.log.LoggerUtils;

import java.io.File;

/**
 * 缓存图片。
 * <p>
 * 缓存的格式是.imgchache
 * </p>
 * 
 */
public class ImageCache {
	
	/**
	 * Built once when the class loads; it is public and mutable, and loadImg checks that it is not
	 * blank.
	 */
	public static String imageCachePath = Environment.getExternalStorageDirectory()
			+ File.separator + "tbc/cache/image/";
	private static String imgSuffix = ".imgchache";
	
	/**
	 * 加载并返回图片
	 * 如果图片在缓存中就直接返回，否则下载图片并返回图片
	 */
	public static Bitmap loadImg(String url){
		// null is returned for a blank URL or path (logged), a failed download or a file that
		// fails to decode. An existing cache file is reused with no expiry.
		Bitmap bitMap = null;
		if (StringUtils.isNotBlank(url) && StringUtils.isNotBlank(imageCachePath)) {
			String imgPath = imageCachePath + MD5Encrypt.getMD5(url) + imgSuffix;
			File file = new File(imgPath);
			if (file.exists()) {
				bitMap = BitmapFactory.decodeFile(imgPath);
			} else {
				boolean result = FileDownload.download(url, imgPath);
				if (result) {
					bitMap = BitmapFactory.decodeFile(imgPath);
				}
			}
		} else {
			LoggerUtils.error(ImageCache.class.getName(), new IllegalArgumentException("图片URL或图片存储路径不能为空"));
		}
		return bitMap;
	}
	
	/**
	 * 下载图片并加载到ImageView
	 * @param url
	 *            图片资源路径
	 * @param view
	 *            要加载到的ImageView
	 * @param defaultImgId
	 *            默认图片
	 */
	public static void loadImg(String url, ImageView view, int defaultImgId) {
		// defaultImgId is shown as the stub, for an empty URI and on failure; caching is done in
		// the library's own memory and disc caches.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(defaultImgId).showImageForEmptyUri(defaultImgId)
				.showImageOnFail(defaultImgId).cacheInMemory().cacheOnDisc()
				.displayer(new SimpleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(url, view, displayImageOptions);
	}
	
	/**
	 * 低分辨率加载并返回图片
	 * 如果图片在缓存中就直接返回，否则下载图片并返回图片
	 * @return 新的Bitmap
	 */
	public static Bitmap loadImg(String url, int imgWidth, int imgHeight){
		// This only makes sure the file is cached; its full-size Bitmap is dropped and the same
		// file is decoded again at the requested size.
		Bitmap bitmap = loadImg(url);
		if (bitmap != null) {
			String imgPath = imageCachePath + MD5Encrypt.getMD5(url) + imgSuffix;
			bitmap = ImageCompress.compressImage(imgPath, imgWidth, imgHeight);
		}
		return bitmap;
	}
	
	/**
	 * 异步下载图片流并加载到ImageView
	 * @param url 图片资源路径
	 * @param view 要加载到的ImageView
	 * @param w 读取后的宽度
	 * @param h 读取后的高度
	 */
	public static void loadImg(final String url, final ImageView view, final int w, final int h) {
		if (StringUtils.isBlank(url) || view == null) {
			LoggerUtils.error(ImageCache.class.getName(), new IllegalArgumentException("图片URL或图片控件不能为空"));
			return;
		}
		new AsyncTask<Object, Object, Bitmap>() {  
			
			@Override
			protected Bitmap doInBackground(Object... params) {
				// The tag records which URL the view is waiting for; if the view is given another
				// URL before the result arrives, the old result is dropped.
				view.setTag(url);
				return loadImg(url, w, h);	
			}
			
            @Override  
            protected void onPostExecute(Bitmap img) {
            	if(img != null && url.equals(view.getTag())){
            		view.setImageBitmap(img);
            	}
            }
        }.execute();
	}
	

}
