/*
 * Lets the user reply to one course comment. init first rebuilds that comment from the JSON extra
 * commentReply, which ElsCommentDetailActivity supplies. It then wires the return button, a live
 * remaining-character counter and the publish button. Publishing trims the text, rejects blank
 * input, calls ElsCommentService.replyCourse with the comment's discussId and closes the screen
 * whatever the outcome. The return button and the back key share one guard that asks for
 * confirmation before discarding typed text.
 */
package com.galmetra.android.defaults.els.view.comment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.comment.ElsCourseCommentReply;
import com.galmetra.android.defaults.els.model.service.ElsCommentService;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 回复评论界面
 */
public class ElsNewReplyActivity extends BaseActivity{
	// 最大允许输入的字数
	private static final int MAX_COUNT = 500;
	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	
	/**
	 * Set by initData and read when the reply is published; only getDiscussId is used from it
	 * here.
	 */
	ElsCourseCommentReply commentReply;

	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.els_comment_new_reply);
		initData();
		initComponents();
	}
	
	/**
	 * 初始化各组件
	 */
	private void initComponents() {
		//初始化返回按钮
		initReturnBtn();
		//初始化内容编辑
		initContentEditor();
		//初始化发布按钮
		initPublishBtn();
	}
	
	/**
	 * 发布按钮
	 */
	private void initPublishBtn() {
		TbcTextView publishReplyBtn = (TbcTextView) findViewById(R.id.publish_reply_btn);
		publishReplyBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				publishReply();
			}
		});
	}
	
	private void publishReply() {
		EditText elsReplyContentEt  = (EditText) findViewById(R.id.els_reply_content_et);
		// Blank input only shows a toast and keeps the screen open, so nothing is sent.
		String replyContent = elsReplyContentEt.getText().toString().trim();
		if(StringUtils.isBlank(replyContent)) {
			ActivityUtils.showShortMessage("回复内容不能为空");
		} else {
			String submitResult = "发布成功";	// 保存结果	
			try {
				ElsCommentService service = ServiceManager.getService(ElsCommentService.class);
				// replyCourse(discussId, replyId, content)：回复所在的评论，被回复的是该评论本身；commentReply
				// must not be null here.
				service.replyCourse(commentReply.getDiscussId(), commentReply.getDiscussId(), replyContent);
			} catch (Exception e) {	
				// Any exception, including one from ServiceManager.getService, lands here and only
				// changes the toast text.
				submitResult = "发布失败";
				// 接口为：replyCourse
				LoggerUtils.error("回复评论失败,接口为：replyCourse",e);				
			}
			ActivityUtils.showShortMessage(submitResult);
			
			// Runs on success and failure alike, so a failed reply's text is lost with the screen.
			finish();	// 结束该activity，跳到课程评论界面
		}	
	}	
	
	/**
	 * 初始化内容编辑
	 */
	private void initContentEditor() {
		final EditText elsReplyContentEt  = (EditText) findViewById(R.id.els_reply_content_et);
		// 这是说明文案，提示用户"还能输入多少字"
		final TextView elsShowRemainWord = (TextView) findViewById(R.id.els_show_remain_word);		
		elsReplyContentEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed from the whole length after every edit, pasting included; for
				// example, 37 characters give 还能输入463字.
				int leftLength = MAX_COUNT - s.length();
				elsShowRemainWord.setText("还能输入" + leftLength + "字");
			}
		});
	}
	
	/**
	 * 初始化返回按钮
	 */
	private void initReturnBtn() {
		TbcDrawableTextView returnBtn = (TbcDrawableTextView) findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				returnBtnClick();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// 有内容时先确认再退出，无内容时直接结束
		returnBtnClick();
	}

	/**
	 * 返回事件
	 */
	private void returnBtnClick() {
		// Checks the untrimmed text. Both onBackPressed and the return button land here, so both
		// get the same guard.
		final EditText elsReplyContentEt  = (EditText) findViewById(R.id.els_reply_content_et);
		final String text = elsReplyContentEt.getText().toString();
		// 只要具备有内容的属性就给出提示是否退出 
		if (StringUtils.isNotBlank(text)) {
			showExitAlertDialog();
		} else {			
			finish();
		}
	}


	/**
	 * 有未发布的内容时提示是否退出
	 */
	private void showExitAlertDialog() {
		DialogUtils.showConfirmDialog(this,new DialogUtils.Operation() {		
			@Override
			public void positive() {
				// Confirming closes the screen and drops the draft; the negative choice leaves the
				// editor and its text unchanged.
				finish();
			}			
			@Override
			public void negative() {				
			}
		}, "退出", "有内容尚未发布，确定退出?");
		
	}

	private void initData() {
		// The key must match the one ElsCommentDetailActivity uses when it starts this screen.
		String commentReplyJson = this.getIntent().getStringExtra("commentReply");
		commentReply = JsonUtil.toObject(commentReplyJson, ElsCourseCommentReply.class);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same class-name key, so Umeng can time the
		// page.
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
