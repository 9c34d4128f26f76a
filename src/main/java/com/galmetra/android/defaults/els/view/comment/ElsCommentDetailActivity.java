/*
 * Shows one course comment above the list of its replies and opens the reply editor for it. init
 * first rebuilds the comment from a JSON intent extra, then fills a header view with its author
 * picture, name, time, reply count and content, and adds it to the list. The adapter gets the list
 * and the same comment object. The "共n条回复" text view sits in a static field so
 * refreshCommentReplyCount can rewrite it without an instance. The publish button passes the
 * comment on to ElsNewReplyActivity as JSON.
 */
package com.galmetra.android.defaults.els.view.comment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.comment.ElsCommentDetailAdapter;
import com.galmetra.android.defaults.els.model.domain.comment.ElsCourseCommentReply;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

/**
 * 课程评论的详情界面(包括其下回复)
 */
public class ElsCommentDetailActivity extends BaseActivity{
	
	private Context mContext = this;
	private String mPageName = this.getClass().getName();

	/**
	 * Set in initData and dereferenced in initTbcListView, so initData must run first, as init
	 * does.
	 */
	ElsCourseCommentReply commentReply;
	
	/**
	 * Static so refreshCommentReplyCount can reach it; it holds the header of the most recently
	 * initialized screen.
	 */
	static TextView commentReplyCountTv; 	//  "共有n条回复"
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.els_comment_detail);
		initData();
		initComponents();
	}


	private void initData() {
		// Expects the JSON form of an ElsCourseCommentReply under this key; the header, the
		// adapter and the reply screen all use the object built from it.
		String commentDetailJson = this.getIntent().getStringExtra("ElsCourseCommentReply");
		commentReply = JsonUtil.toObject(commentDetailJson, ElsCourseCommentReply.class);
	}
	

	/**
	 * 初始化各组件
	 */
	private void initComponents() {
		//初始化完成按钮
		initFinishBtn(R.id.return_btn);
		//初始化发布回复按钮
		initPublishCommentBtn();
		//初始化评论列表
		initTbcListView();		
	}


	/**
	 * 初始化评论列表相关的参数
	 */
	private void initTbcListView() {
		TbcListView replyListView = (TbcListView) findViewById(R.id.els_comment_detail_reply_listview);
		
		// 以下是评论列表的头部（在本页面是被评论的评论）的初始化
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.els_comment_detail_listview_header, null);
		ImageView authorPicImageView = (ImageView) headerView.findViewById(R.id.els_course_comment_author_pic); // 头像
		TextView authorTextView = (TextView) headerView.findViewById(R.id.els_course_comment_author); //作者
		TextView timeTextView = (TextView) headerView.findViewById(R.id.els_course_comment_time); //时间
		TextView replyCountTextView= (TextView) headerView.findViewById(R.id.els_course_comment_reply_count); // 该评论共被回复次数  ##在这里将"共被回复n次"隐藏## 
		TextView contentTextView = (TextView) headerView.findViewById(R.id.els_course_comment_content); // 评论内容
		commentReplyCountTv = (TextView) headerView.findViewById(R.id.els_comment_reply_count); // "共有n条回复"
		
		// 隐藏该评论的“被回复数”
		replyCountTextView.setVisibility(View.GONE);
		
		// 填充该评论的头像、姓名、时间
		ImageCache.loadImg(commentReply.getCreator().getFaceUrl(), authorPicImageView,  R.drawable.user_photo_default_img);
		authorTextView.setText(commentReply.getCreator().getUserName());
		timeTextView.setText(DateUtil.formatDate(commentReply.getCreateTime(), "yyyy-MM-dd HH:mm"));
		// "共有n条回复"
		if(commentReply.getReplyCount() == null) {
			commentReply.setReplyCount(0);
		}
		commentReplyCountTv.setText("共"+commentReply.getReplyCount().toString()+"条回复");

		// 按应用指定的编码转换评论内容
		byte[] bytesOfReplyContent = null;
		try {
			// Encodes the content in the charset named by ApplicationContext.encode; the displayed
			// String is then rebuilt from these bytes with the platform default charset.
			bytesOfReplyContent = commentReply.getContent().getBytes(ApplicationContext.encode);
		} catch (UnsupportedEncodingException e) {			
			LoggerUtils.error(e);
		}
		// 填充该评论的内容
		contentTextView.setText(new String(bytesOfReplyContent));
		// The header becomes the first row of the list, above the replies the adapter supplies.
		replyListView.addHeaderView(headerView); 
		
		// 以下是评论列表的主体(回复列表)的初始化
		ElsCommentDetailAdapter adapter = new ElsCommentDetailAdapter(replyListView, commentReply);
		replyListView.setAdapter(adapter);
		adapter.updateData(true);
	}
	
	/**
	 * 刷新"共有n条回复"
	 */
	public static void refreshCommentReplyCount(int replyCount) {
		commentReplyCountTv.setText("共"+replyCount+"条回复");
	}
	/**
	 * 初始化发布回复按钮
	 */
	private void initPublishCommentBtn() {
		TbcTextView publishReplyBtn = (TbcTextView) findViewById(R.id.publish_reply_btn);
		publishReplyBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ElsCommentDetailActivity.this,ElsNewReplyActivity.class);
				// The whole comment goes on as JSON under commentReply, the key
				// ElsNewReplyActivity reads in its initData.
				String json = JsonUtil.toJson(commentReply);
				intent.putExtra("commentReply",json);
				startActivity(intent);				
			}
		});
	}

	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
