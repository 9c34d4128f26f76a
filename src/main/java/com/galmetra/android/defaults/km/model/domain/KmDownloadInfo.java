/*
 * Stores one user's download record for a knowledge file. It holds descriptive fields like those
 * of KmKnowledge plus the url, local path, total and downloaded byte counts, the time and the
 * state. parseDownloaderBean turns a record into a DownloaderBean keyed by knowledgeId, so a
 * download can resume from the saved offset. The size getters map null to 0, and the state is kept
 * as the enum constant's name and converted back when read.
 */
package com.galmetra.android.defaults.km.model.domain;

import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.mc.file.downloader.DownloaderBean;

import java.util.Date;

/**
 * 知识下载记录，表km_download_info，每个用户一行，主键(knowledge_id,user_id)
 */
public class KmDownloadInfo {

	// 知识点ID，也是下载线程的key
	private String knowledgeId;
	// 用户ID
	private String userId;
	// 知识点名称
	private String knowledgeName;
	// 知识点编码
	private String knowledgeCode;
	// 知识点类型
	private String knowledgeType;
	// 文件后缀名
	private String fileType;
	// 分类名称
	private String categoryName;
	// 作者名称
	private String userName;
	// 权限
	private String auth;
	// 是否已收藏
	private Boolean collect;
	// 下载设置
	private String downloadSetting;
	// 平均评分
	private Float avgPoint;
	// 文件下载地址
	private String fileUrl;
	// 文件本地地址
	private String fileLocalPath;
	// 文件大小
	private Long fileSize;
	// 已下载大小
	private Long fileDownloadSize;
	// 下载时间
	private Date downloadTime;
	// 下载状态（DownloadState的名称）
	private String downloadState;

	/**
	 * 将KmDownloadInfo解析为DownloaderBean，从已下载处续传
	 */
	public static DownloaderBean parseDownloaderBean(KmDownloadInfo info) {
		// For example, fileSize 1000 and fileDownloadSize 400 give a range from 400 to 1000; a new
		// record with both sizes unset gives 0 to 0, because the getters turn null into 0.
		DownloaderBean bean = new DownloaderBean();
		// The thread key is the knowledge id, so two downloads of the same item share one key.
		bean.setThreadKey(info.getKnowledgeId());
		bean.setUrl(info.getFileUrl());
		bean.setFileSavePath(info.getFileLocalPath());
		bean.setStartPosition(info.getFileDownloadSize());
		bean.setEndPosition(info.getFileSize());
		return bean;
	}
	public String getKnowledgeId() {
		return knowledgeId;
	}
	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getKnowledgeName() {
		return knowledgeName;
	}
	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}
	public String getKnowledgeCode() {
		return knowledgeCode;
	}
	public void setKnowledgeCode(String knowledgeCode) {
		this.knowledgeCode = knowledgeCode;
	}
	public String getKnowledgeType() {
		return knowledgeType;
	}
	public void setKnowledgeType(String knowledgeType) {
		this.knowledgeType = knowledgeType;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getAuth() {
		return auth;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	/**
	 * collect may be null, and unboxing it then throws NullPointerException.
	 */
	public Boolean getCollect() {
		return collect;
	}
	public void setCollect(Boolean collect) {
		this.collect = collect;
	}
	public String getDownloadSetting() {
		return downloadSetting;
	}
	public void setDownloadSetting(String downloadSetting) {
		this.downloadSetting = downloadSetting;
	}
	public void setAvgPoint(Float avgPoint) {
		this.avgPoint = avgPoint;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public String getFileLocalPath() {
		return fileLocalPath;
	}
	public void setFileLocalPath(String fileLocalPath) {
		this.fileLocalPath = fileLocalPath;
	}
	public Long getFileSize() {
		// 未知大小按0显示
		return fileSize == null ? 0L : fileSize;
	}
	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}
	public Long getFileDownloadSize() {
		// 未知大小按0显示
		return fileDownloadSize == null ? 0L : fileDownloadSize;
	}
	public void setFileDownloadSize(Long fileDownloadSize) {
		this.fileDownloadSize = fileDownloadSize;
	}
	public void setDownloadTime(Date downloadTime) {
		this.downloadTime = downloadTime;
	}
	/**
	 * DownloadState.valueOf throws IllegalArgumentException when the stored name matches no
	 * constant; a null string gives null instead.
	 */
	public DownloadState getDownloadState() {
		return downloadState == null ? null : DownloadState.valueOf(downloadState);
	}
	public void setDownloadState(DownloadState downloadState) {
		// Only the constant's name is stored, so renaming a DownloadState constant makes stored
		// rows with the old name fail to read.
		this.downloadState = downloadState.name();
	}
}
