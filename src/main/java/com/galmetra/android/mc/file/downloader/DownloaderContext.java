package com.galmetra.android.mc.file.downloader;

/**
 * 下载器配置
 */
public class DownloaderContext {

	/** 同时下载的任务数上限 (各下载中心提交任务前据此判断) */
	public static int THREAD_COUNT = 3;
}
