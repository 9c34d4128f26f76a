/*
 * Carries the parameters of one download task: the key that identifies it for cancelling, the
 * source URL, the target file path, and an optional resume offset and total size. Both positions
 * are boxed so that null can mean "start from zero" or "size unknown". The setters accept any
 * value without checking it.
 */
package com.galmetra.android.mc.file.downloader;

/**
 * 下载任务信息
 */
public class DownloaderBean {

	/** 任务标识，取消任务时使用 */
	private String threadKey;
	/** 下载地址 */
	private String url;
	/** 保存路径 */
	private String fileSavePath;
	/** 断点续传的起始位置 (已下载字节数)，null为从头下载 */
	private Long startPosition;
	/** 文件总大小，null为未知 */
	private Long endPosition;

	public String getThreadKey() {
		return threadKey;
	}

	public void setThreadKey(String threadKey) {
		this.threadKey = threadKey;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public Long getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(Long startPosition) {
		this.startPosition = startPosition;
	}

	public Long getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(Long endPosition) {
		this.endPosition = endPosition;
	}
}
