/*
 * Describes one knowledge item as a list shows it: its ids, names, file suffix, category, author,
 * access and download settings, rating and collected flag, all as plain fields with getters and
 * setters. KmDownloadInfo carries the same descriptive fields alongside its download progress.
 */
package com.galmetra.android.defaults.km.model.domain;

/**
 * 知识点（列表项），以JSON在页面间传递
 */
public class KmKnowledge {

	// 知识点ID
	private String knowledgeId;
	// 知识点名称
	private String knowledgeName;
	// 知识点编码
	private String knowledgeCode;
	// 知识点类型（KmKnowledgeType）
	private String knowledgeType;
	// 文件后缀名，如pdf、mp4
	private String fileType;
	// 分类名称
	private String categoryName;
	// 作者名称
	private String userName;
	// 作者ID
	private String userId;
	// 权限
	private String auth;
	// 是否已收藏
	private Boolean collect;
	// 下载设置（KmKnowledgeDownloadSetting：allow/forbid）
	private String downloadSetting;
	// 平均评分
	private Float avgPoint;

	public String getKnowledgeId() {
		return knowledgeId;
	}
	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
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
	/**
	 * userId has a setter but no getter here, so the author id can be written but not read back
	 * through this class.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAuth() {
		return auth;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	/**
	 * collect is boxed; a null value cannot be unboxed without throwing.
	 */
	public Boolean getCollect() {
		return collect;
	}
	public void setCollect(Boolean collect) {
		this.collect = collect;
	}
	/**
	 * downloadSetting is a raw string, so comparisons must match its text exactly.
	 */
	public String getDownloadSetting() {
		return downloadSetting;
	}
	public void setDownloadSetting(String downloadSetting) {
		this.downloadSetting = downloadSetting;
	}
	/**
	 * avgPoint has a getter but no setter here, and it is null when never filled.
	 */
	public Float getAvgPoint() {
		return avgPoint;
	}
}
