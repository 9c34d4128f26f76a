/*
 * Read-only author of a comment or reply: avatar URL and display name, with no setters.
 */
package com.galmetra.android.defaults.els.model.domain.comment;

/**
 * 评论/回复的发布人
 */
public class ElsCourseCommentReplyCreator {
	private String faceUrl;
	private String userName;

	public String getFaceUrl() {
		return faceUrl;
	}
	public String getUserName() {
		return userName;
	}
}
