/*
 * Lists the replies to a single comment. loadData reloads the discussion for the comment's object
 * id in one unpaged request, finds the entry with the same discuss id, and returns its reply list
 * in the caller's page. After loading, updateMainView reports the number of rows to the detail
 * screen's static refreshCommentReplyCount. Each row shows the replier's avatar, name, time and
 * content.
 */
package com.galmetra.android.defaults.els.ctrl.comment;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.comment.ElsCourseCommentReply;
import com.galmetra.android.defaults.els.model.service.ElsCommentService;
import com.galmetra.android.defaults.els.view.comment.ElsCommentDetailActivity;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ElsCommentDetailAdapter extends BaseListViewAdapter<ElsCourseCommentReply> {
	
	/**
	 * The comment whose replies are listed; its object id selects the discussion, and its discuss
	 * id selects the entry within it.
	 */
	ElsCourseCommentReply commentReply;
	
	public ElsCommentDetailAdapter(TbcListView replyListView,ElsCourseCommentReply commentReply){
		super(replyListView);
		this.commentReply = commentReply;
	}
	
	@Override
	public Page<ElsCourseCommentReply> loadData(Page<ElsCourseCommentReply> page) {
		try {
			// reload the discussion and take the replies of the matching comment
			page.setAutoPaging(false);
			page.setRows(null);
			ElsCommentService service = (ElsCommentService) ServiceManager.getService(ElsCommentService.class);
			Page<ElsCourseCommentReply> replyPage = (Page<ElsCourseCommentReply>) service.loadDiscuss(page, this.commentReply.getObjectId());
			List<ElsCourseCommentReply> list = replyPage.getRows();
			for (int i = 0; i < list.size(); i++) {
				ElsCourseCommentReply reply = (ElsCourseCommentReply)list.get(i);
				// The first entry whose discuss id equals this comment's wins, and its discussList
				// becomes the rows of the caller's page. If no entry matches, or anything throws,
				// the caller's page comes back with its rows still null.
				if(this.commentReply.getDiscussId().equals(reply.getDiscussId())){
					page.setRows(reply.getDiscussList());
					return page;
				}
			}
		} catch (Exception e) {
			LoggerUtils.error(e);
		}
		return page;
	}

	@Override
	protected View getItemView(int position, View view, ViewGroup arg2) {
		// The passed view is never reused: every call inflates a fresh row and creates a fresh
		// holder.
		ViewHolder holder = new ViewHolder();
		LayoutInflater inflater = (LayoutInflater) ApplicationCache.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.els_comment_reply_listview_item,
				null);
		holder.authorPicImageView = (ImageView) view
				.findViewById(R.id.els_course_comment_reply_author_pic); // 回复用户头像
		holder.replyAuthorTextView = (TextView) view
				.findViewById(R.id.els_course_comment_reply_author); // 回复用户姓名
		holder.replyTimeTextView = (TextView) view
				.findViewById(R.id.els_course_comment_reply_time); // 回复时间
		holder.replyContentTextView = (TextView) view
				.findViewById(R.id.els_course_comment_reply_content); // 回复内容
		ElsCourseCommentReply commentReply = itemList.get(position);
		fillDataToWidget(holder, commentReply);
		return view;
	}
	
	private void fillDataToWidget(ViewHolder holder,ElsCourseCommentReply commentReply){
		ImageCache.loadImg(commentReply.getCreator().getFaceUrl(),holder.authorPicImageView,R.drawable.user_photo_default_img);
		holder.replyAuthorTextView.setText(commentReply.getCreator().getUserName());
		holder.replyTimeTextView.setText(DateUtil.formatDate(commentReply.getCreateTime(), "yyyy-MM-dd HH:mm"));
		byte[] data = null;
		try {
			// The content is encoded with ApplicationContext.encode and decoded with the platform
			// default charset.
			data = commentReply.getContent().getBytes(ApplicationContext.encode);
		} catch (UnsupportedEncodingException e) {
			LoggerUtils.error(e);
		}
		holder.replyContentTextView.setText(new String(data));
	}

	@Override
	protected void updateMainView(Message msg) {
		// msg.obj is cast to a page; a null page or null rows count as zero replies, otherwise the
		// count is the row size, for example 4 for four replies.
		Page<ElsCourseCommentReply> page = (Page<ElsCourseCommentReply>)msg.obj;
		int count = 0;
		if(page != null){
			List<ElsCourseCommentReply> rows = page.getRows();
			if(rows != null){
				count = rows.size();
			}
		}
		ElsCommentDetailActivity.refreshCommentReplyCount(count);
	}
	
	private static class ViewHolder {
		ImageView authorPicImageView;// 头像
		TextView replyAuthorTextView;// 回复用户
		TextView replyTimeTextView;// 回复时间
		TextView replyContentTextView;// 回复内容
	}

}
