/*
 * Shows the discussion of the course held in the static ElsDetailCtrl.courseInfo as a paged list,
 * and opens a detail screen for a clicked comment. The course must be set there before loading,
 * because both loadData and getItemView read it. When its discussion flag is false, loading
 * returns an empty page without calling the service, and rows show a fixed notice instead of
 * comments. A click serializes the chosen comment to JSON and passes it as an intent extra.
 */
package com.galmetra.android.defaults.els.ctrl.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.model.domain.comment.ElsCourseCommentReply;
import com.galmetra.android.defaults.els.model.service.ElsCommentService;
import com.galmetra.android.defaults.els.view.comment.ElsCommentDetailActivity;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.io.UnsupportedEncodingException;

public class ElsCommentAdapter extends BaseListViewAdapter<ElsCourseCommentReply> {
	
	Activity activity;
	
	public ElsCommentAdapter(TbcListView commentListView,Activity activity){
		super(commentListView);
		this.activity = activity;
		initItemClick();
	}
	
	private void initItemClick(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// open the detail page of the clicked comment
				Intent intent = new Intent(activity,ElsCommentDetailActivity.class);
				// The clicked position is lowered by one before indexing the items, so position 1
				// maps to the first comment.
				ElsCourseCommentReply commentReply = ElsCommentAdapter.this.itemList.get(position - 1);
				String commentReplyJson = JsonUtil.toJson(commentReply);
				intent.putExtra("ElsCourseCommentReply", commentReplyJson);
				activity.startActivity(intent);
			}
		});
	}

	@Override
	public Page<ElsCourseCommentReply> loadData(Page<ElsCourseCommentReply> page) {
		Page<ElsCourseCommentReply> commentReplyList = null;
		// Only an explicit false closes the discussion; a null flag is treated like true, and the
		// discussion is loaded.
		if(ElsDetailCtrl.courseInfo.getOpenDsc() != null && ElsDetailCtrl.courseInfo.getOpenDsc() == false){
			commentReplyList = new Page<ElsCourseCommentReply>();
		}else{
			page.setRows(null);
			try {
				ElsCommentService service = (ElsCommentService) ServiceManager.getService(ElsCommentService.class);
				commentReplyList = service.loadDiscuss(page, ElsDetailCtrl.courseInfo.getId());
			} catch (Exception e) {
				LoggerUtils.error(e);
			}
		}
		// Null when the service lookup or call throws, because the exception is only logged.
		return commentReplyList;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup arg2) {
		// A new row view is inflated on every call, and any recycled view is ignored.
		LayoutInflater inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		if(ElsDetailCtrl.courseInfo.getOpenDsc() != null && ElsDetailCtrl.courseInfo.getOpenDsc() == false){
			view = inflater.inflate(R.layout.els_comment_listview_empty, null);
			TextView emptyMessage =(TextView) view.findViewById(R.id.els_course_comment_listview_empty_tv);
			emptyMessage.setText("评论区未开启");
		}else{
			view = inflater.inflate(R.layout.els_comment_listview_item, null);
			ImageView authorPic = (ImageView) view.findViewById(R.id.els_course_comment_author_pic);
			TextView authorTextView = (TextView) view.findViewById(R.id.els_course_comment_author);
			TextView timeTextView = (TextView) view.findViewById(R.id.els_course_comment_time);
			TextView replyCountTextView = (TextView) view.findViewById(R.id.els_course_comment_reply_count);
			TextView contentTextView = (TextView) view.findViewById(R.id.els_course_comment_content);
			
			ElsCourseCommentReply commentReply = itemList.get(position);
			
			ImageCache.loadImg(commentReply.getCreator().getFaceUrl(), authorPic, R.drawable.user_photo_default_img);
			authorTextView.setText(commentReply.getCreator().getUserName());
			timeTextView.setText(DateUtil.formatDate(commentReply.getCreateTime(), "yyyy-MM-dd HH:mm"));
			// A missing reply count is written back to the model as zero before display, so the
			// item itself is changed.
			if(commentReply.getReplyCount() == null){
				commentReply.setReplyCount(0);
			}
			replyCountTextView.setText(commentReply.getReplyCount().toString());
			byte[] data = null;
			try {
				// The content is encoded with the charset in ApplicationContext.encode and then
				// decoded with the platform default charset by new String(data).
				data = commentReply.getContent().getBytes(ApplicationContext.encode);
			} catch (UnsupportedEncodingException e) {
				LoggerUtils.error(e);
			}
			contentTextView.setText(new String(data));
		}
		return view;
	}

	@Override
	protected void updateMainView(Message msg) {
		
	}
}
