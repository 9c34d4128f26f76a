/*
 * Mutable bean for one comment on a photo wall post, linked by photoWallId, with its author, its
 * text and the ID of the user being replied to.
 */
package com.galmetra.android.defaults.tam.model.domain;

/**
 * 照片墙的评论
 */
public class PhotoWallComment {
	private String commentId;
	private String photoWallId;
	private String parentId; // 被回复用户的 id
	private String createBy;
	private String content;

	public String getCommentId() { return commentId; }
	public void setCommentId(String commentId) { this.commentId = commentId; }
	public String getPhotoWallId() { return photoWallId; }
	public void setPhotoWallId(String photoWallId) { this.photoWallId = photoWallId; }
	public String getParentId() { return parentId; }
	public void setParentId(String parentId) { this.parentId = parentId; }
	public String getCreateBy() { return createBy; }
	public void setCreateBy(String createBy) { this.createBy = createBy; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}
