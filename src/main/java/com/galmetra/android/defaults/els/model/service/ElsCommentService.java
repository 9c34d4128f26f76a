/*
 * Declares course discussion calls: paging a course's discussions, fetching one by id, posting a
 * comment and replying within a discussion, each write returning an ElsCourseCommentReply.
 */
package com.galmetra.android.defaults.els.model.service;

import com.galmetra.android.defaults.els.model.domain.comment.ElsCourseCommentReply;
import com.galmetra.android.defaults.mc.base.Page;

public interface ElsCommentService {

    Page<ElsCourseCommentReply> loadDiscuss(Page<ElsCourseCommentReply> page, String courseId);

    ElsCourseCommentReply getDiscussById(String discussId);

    ElsCourseCommentReply commentCourse(String courseId, String content);

    ElsCourseCommentReply replyCourse(String discussId, String replyId, String content);

}
