/*
 * One photo wall post: server data such as author, text, image paths, likes and comments, plus
 * client display state the list uses for the like check and text folding. Posting sets storeFileId
 * while display reads imagePathList, since only those accessors exist.
 */
package com.galmetra.android.defaults.tam.model.domain;

import java.util.Date;
import java.util.List;

/**
 * 照片墙的一条
 */
public class PhotoWall {
	private String photoWallId;
	private String activityId;
	private String createBy;
	private String content;
	private Date createTime;
	private String storeFileId; // 图片文件 id，逗号分隔
	private List<String> imagePathList;
	private List<String> praiseUserIds;
	private List<PhotoWallComment> photoWallCommentList;
	private Boolean hadPraise; // 客户端状态：当前用户是否已赞，null 为尚未判断
	/**
	 * Defaults to false, so a post starts collapsed.
	 */
	private boolean moreContent; // 客户端状态：是否展开全文
	/**
	 * The int default of 0 means a newly built post has not been measured yet.
	 */
	private int contentLineStatus; // 客户端状态：0 未知，1 不需“全文”，2 需要“全文”

	public String getPhotoWallId() { return photoWallId; }
	public void setActivityId(String activityId) { this.activityId = activityId; }
	public String getCreateBy() { return createBy; }
	public void setCreateBy(String createBy) { this.createBy = createBy; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }
	public void setStoreFileId(String storeFileId) { this.storeFileId = storeFileId; }
	public List<String> getImagePathList() { return imagePathList; }
	public List<String> getPraiseUserIds() { return praiseUserIds; }
	public void setPraiseUserIds(List<String> praiseUserIds) { this.praiseUserIds = praiseUserIds; }
	public List<PhotoWallComment> getPhotoWallCommentList() { return photoWallCommentList; }
	public void setPhotoWallCommentList(List<PhotoWallComment> photoWallCommentList) { this.photoWallCommentList = photoWallCommentList; }
	public Boolean getHadPraise() { return hadPraise; }
	public void setHadPraise(Boolean hadPraise) { this.hadPraise = hadPraise; }
	public boolean isMoreContent() { return moreContent; }
	public void setMoreContent(boolean moreContent) { this.moreContent = moreContent; }
	public int getContentLineStatus() { return contentLineStatus; }
	public void setContentLineStatus(int contentLineStatus) { this.contentLineStatus = contentLineStatus; }
}
