/*
 * Holds what the reader screen needs for one knowledge item: the file url and size, the reader
 * count, the user's own rating, the online document type, the page count and the per-page image
 * urls. Every field is read-only except selfPoint, which can be updated after the user rates the
 * item.
 */
package com.galmetra.android.defaults.km.model.domain;

import java.util.List;

/**
 * 知识点详情（在线阅读、视频播放）
 */
public class KmKnowledgeDetail {

	// 知识点ID
	private String knowledgeId;
	// 知识点名称
	private String knowledgeName;
	// 源文件地址，视频即播放地址
	private String fileUrl;
	// 文件大小（K）
	private Long fileLength;
	// 阅读人数
	private Integer readerCount;
	// 本人评分，0或空为未评分
	private Float selfPoint;
	// 在线文档类型，空表示不支持在线观看
	private String knowledgeDocType;
	// 总页数：-1转换中，-2转换失败
	private int totalPage;
	// 文档每页的图片地址
	private List<String> imageUrlList;

	public String getKnowledgeId() {
		return knowledgeId;
	}
	public String getKnowledgeName() {
		return knowledgeName;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public Long getFileLength() {
		return fileLength;
	}
	public Integer getReaderCount() {
		return readerCount;
	}
	public Float getSelfPoint() {
		return selfPoint;
	}
	/**
	 * The only setter, so the user's own rating is the one value that can change after loading.
	 */
	public void setSelfPoint(Float selfPoint) {
		this.selfPoint = selfPoint;
	}
	public String getKnowledgeDocType() {
		return knowledgeDocType;
	}
	/**
	 * The page count is a primitive int that defaults to 0; negative values are status codes, not
	 * counts.
	 */
	public int getTotalPage() {
		return totalPage;
	}
	public List<String> getImageUrlList() {
		return imageUrlList;
	}
}
