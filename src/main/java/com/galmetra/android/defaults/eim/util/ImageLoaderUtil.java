/*
 * Configures and initializes the shared Universal Image Loader instance with a bounded disk cache,
 * two loader threads and a weak-reference memory cache. It uses the context held in
 * ApplicationCache at the time of the call.
 */
package com.galmetra.android.defaults.eim.util;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.galmetra.android.mc.storage.ApplicationCache;

/**
 * 初始化图片加载工具类
 */
public class ImageLoaderUtil {
	
	public static void initImageLoader() {
        @SuppressWarnings("deprecation")
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(ApplicationCache.context);
        // 50 * 1024 * 1024 = 52,428,800 bytes; the file count limit on the next line caps the same
        // disk cache.
        builder.discCacheSize(50 * 1024 * 1024); // 设置缓存的大小（50M）
        builder.discCacheFileCount(1000); // 缓存同一目录下文件的最大数
        builder.threadPoolSize(2);
        
        //弱引用内存缓存
        builder.memoryCache(new WeakMemoryCache());
        // 初始化配置（必须）
        ImageLoaderConfiguration config = builder.build();
        // 初始化ImageLoader
        ImageLoader.getInstance().init(config);
    }
}
