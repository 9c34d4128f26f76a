/*
 * Extends DownloaderBean with a file name and a download state string, so one object serves both
 * the downloader and the attachment list. parseDownloaderBean only upcasts and returns the same
 * instance.
 */
package com.galmetra.android.defaults.qa.model.domain;

import com.galmetra.android.mc.file.downloader.DownloaderBean;

/**
 * 问答附件下载信息（仅内存），threadKey为附件地址的MD5
 */
public class QaAttachmentDownloadInfo extends DownloaderBean {

	// 附件名称
	private String fileName;
	// 下载状态（DownloadState的名称）
	private String downloadState;

	/**
	 * 下载信息本身即DownloaderBean
	 */
	public static DownloaderBean parseDownloaderBean(QaAttachmentDownloadInfo info) {
		return info;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getDownloadState() {
		return downloadState;
	}
	public void setDownloadState(String downloadState) {
		this.downloadState = downloadState;
	}
}
