package com.galmetra.android.mc.file.downloader;

/**
 * 下载任务回调 (在下载线程中调用)
 */
public interface DownloaderListener {

	/** 开始下载 */
	void start(String threadKey);

	/**
	 * 下载进度
	 * @param completeSize 文件已下载的字节数 (含之前断点前的部分)
	 * @param totalSize 文件总字节数，未知时为-1
	 */
	void progress(String threadKey, long completeSize, long totalSize);

	/**
	 * 下载结束
	 * @param complete true为下载完成，false为被取消
	 */
	void stop(String threadKey, boolean complete);

	/** 下载出错 */
	void error(String threadKey, Exception e);
}
