/*
 * Keeps course comment replies and per-user reply drafts in the local database. Comment pages are
 * saved through MDLDeep, drafts through MDL, and every draft query is scoped to the user id from
 * ApplicationContext.
 */
package com.galmetra.android.defaults.els.model.dao;

import com.galmetra.android.defaults.els.model.domain.comment.ElsCourseCommentReply;
import com.galmetra.android.defaults.els.model.domain.comment.ElsCourseCommentReplyDraft;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.android.mdl.core.MDLDeep;

import java.util.List;

public class ElsCommentDao {
	
	/**
	 * Only the page's rows are written; the page number and size are not stored.
	 */
	public void saveCommentList(Page<ElsCourseCommentReply> commentPage){
		List<ElsCourseCommentReply> commentList = commentPage.getRows();
		MDLDeep.getMDLDeep().saveOrUpdate(commentList);	
	}
	
	/**
	 * Drafts are keyed by the current user id plus the object id, so different users keep separate
	 * drafts for the same object.
	 */
	public ElsCourseCommentReplyDraft getCommentReplyDraft(String objectId){
		String sql = "select * from els_course_comment_reply_draft where user_id=? and object_id=?";
		String[] arr = {ApplicationContext.getUserId(), objectId};
		
		ElsCourseCommentReplyDraft commentReplyDraft = 
				MDL.getMDL().getEntitie(sql, arr, ElsCourseCommentReplyDraft.class);
		return commentReplyDraft;
	}
	
	public void saveCommentReplyDraft(ElsCourseCommentReplyDraft elsCourseCommentReplyDraft){
		MDL.getMDL().saveOrUpdate(elsCourseCommentReplyDraft);
	}
	
	public void deleteCommentReplyDraft(ElsCourseCommentReplyDraft draft){
		MDL.getMDL().delete(draft);
	}
	
	/**
	 * Clears the current user's drafts with one SQL statement, leaving other users' drafts
	 * untouched.
	 */
	public void deleteAllCommentReplyDraft(){
		String sql = "delete from els_course_comment_reply_draft where user_id=?";
		MDL.getMDL().execSql(sql, new String[]{ApplicationContext.getUserId()});
	}
}
