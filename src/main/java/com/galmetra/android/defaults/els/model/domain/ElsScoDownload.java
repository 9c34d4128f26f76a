/*
 * Holds the download record for one unit's video and turns it into a DownloaderBean.
 * parseDownloaderBean copies the unit id as the thread key, along with the URL and the local save
 * path. It also sets the start position from the size already downloaded and the end position from
 * the total size. The size getters replace null with 0 and store it, so a record that was never
 * sized yields a bean with start and end both 0.
 */
package com.galmetra.android.defaults.els.model.domain;

import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.mc.file.downloader.DownloaderBean;

import java.util.Date;

public class ElsScoDownload {

	// 脚本ID
	protected String scoId;
	// 脚本名称
	protected String scoName;
	// 课程ID
	protected String courseId;
	// 脚本下载地址
	protected String videoUrl;
	// 脚本下载本地地址
	protected String videoLocalPath;
	// 脚本下载大小
	protected Long videoSize;
	// 脚本下载已下载过大小
	protected Long videoDownloadSize;
	// 脚本文件头部
	protected byte[] videoHeader;
	// 下载时间
	protected Date downloadTime;
	// 脚本下载状态
	protected String downloadState;
	// 员工ID
	protected String userId;
	//课程名
	protected String courseName;
	//脚本个数
	protected Integer scoCount;
	//备用字段1
	private String backupAttribute1;
	//备用字段2
	private String backupAttribute2;
	//备用字段3
	private String backupAttribute3;
	/**
	 * 将ElsScoDownload对象解析为DownloaderBean实例对象
	 */
	public static DownloaderBean parseDownloaderBean(ElsScoDownload scoDownload){
		// Reads through the getters, not the fields, so null sizes become 0 here and are also
		// written back into scoDownload.
		DownloaderBean downloaderBean = new DownloaderBean();
		downloaderBean.setThreadKey(scoDownload.getScoId());
		downloaderBean.setUrl(scoDownload.getVideoUrl());
		downloaderBean.setFileSavePath( scoDownload.getVideoLocalPath());
		// The downloaded size becomes the start, so with videoDownloadSize 3000 and videoSize
		// 10000 the bean is given start 3000 and end 10000.
		downloaderBean.setStartPosition(scoDownload.getVideoDownloadSize());
		downloaderBean.setEndPosition(scoDownload.getVideoSize());
		return downloaderBean;
	}
	public String getScoId() {
		return scoId;
	}
	public void setScoId(String scoId) {
		this.scoId = scoId;
	}
	public String getScoName() {
		return scoName;
	}
	public void setScoName(String scoName) {
		this.scoName = scoName;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getVideoLocalPath() {
		return videoLocalPath;
	}
	public void setVideoLocalPath(String videoLocalPath) {
		this.videoLocalPath = videoLocalPath;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public Long getVideoSize() {
		if(videoSize == null) {
			videoSize = 0L;
		}
		return videoSize;
	}
	public void setVideoSize(Long videoSize) {
		this.videoSize = videoSize;
	}
	public Long getVideoDownloadSize() {
		if(videoDownloadSize == null) {
			videoDownloadSize = 0L;
		}
		return videoDownloadSize;
	}
	public void setVideoDownloadSize(Long videoDownloadSize) {
		this.videoDownloadSize = videoDownloadSize;
	}
	public byte[] getVideoHeader() {
		return videoHeader;
	}
	public void setVideoHeader(byte[] videoHeader) {
		// The array is kept by reference, so later changes the caller makes to it show through
		// getVideoHeader.
		this.videoHeader = videoHeader;
	}
	public Date getDownloadTime() {
		return downloadTime;
	}
	public void setDownloadTime(Date downloadTime) {
		this.downloadTime = downloadTime;
	}
	public DownloadState getDownloadState() {
		// No null fallback here, unlike ElsSco: a null field makes valueOf throw
		// NullPointerException, and text that is not a constant name throws
		// IllegalArgumentException.
		return DownloadState.valueOf(downloadState);
	}
	public void setDownloadState(DownloadState downloadState) {
		// A null argument throws NullPointerException at toString, so the state cannot be cleared
		// through this setter.
		this.downloadState = downloadState.toString();
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public Integer getScoCount() {
		return scoCount;
	}
	public void setScoCount(Integer scoCount) {
		this.scoCount = scoCount;
	}
	public String getBackupAttribute1() {
		return backupAttribute1;
	}
	public void setBackupAttribute1(String backupAttribute1) {
		this.backupAttribute1 = backupAttribute1;
	}
	public String getBackupAttribute2() {
		return backupAttribute2;
	}
	public void setBackupAttribute2(String backupAttribute2) {
		this.backupAttribute2 = backupAttribute2;
	}
	public String getBackupAttribute3() {
		return backupAttribute3;
	}
	public void setBackupAttribute3(String backupAttribute3) {
		this.backupAttribute3 = backupAttribute3;
	}
}
