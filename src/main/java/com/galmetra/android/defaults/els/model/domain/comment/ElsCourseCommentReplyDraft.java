/*
 * Draft keyed by user id and object id, with no accessors.
 */
package com.galmetra.android.defaults.els.model.domain.comment;

/**
 * 评论/回复草稿（本地表els_course_comment_reply_draft）
 */
public class ElsCourseCommentReplyDraft {
	protected String userId;
	protected String objectId;
}
