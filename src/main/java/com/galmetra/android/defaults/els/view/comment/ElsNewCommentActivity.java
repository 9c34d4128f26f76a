/*
 * Lets the user write and post a new comment on the current course. init reads the course id from
 * the shared ElsDetailCtrl.courseInfo, then wires the return button, a live remaining-character
 * counter and the publish button. Publishing trims the text, rejects blank input, calls
 * ElsCommentService.commentCourse and closes the screen. The return button and the system back key
 * both go through one guard that asks before discarding typed text.
 */
package com.galmetra.android.defaults.els.view.comment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.model.service.ElsCommentService;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

public class ElsNewCommentActivity extends BaseActivity{
	
	// 最大允许输入的字数
	private static final int MAX_COUNT = 500;
	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	
	String elsCourseId;
	
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.els_comment_new_comment);
		initData();
		initComponents();
	}

	private void initData() {
		// Read once here, so the comment goes to the course that was current when the screen
		// opened; courseInfo must be non-null at that point.
		elsCourseId = ElsDetailCtrl.courseInfo.getId();
	}
	
	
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
		TbcTextView publishCommentBtn = (TbcTextView) findViewById(R.id.publish_btn);
		publishCommentBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				publishComment();
			}
		});
	}
	
	private void publishComment() {
		EditText elsCommentContentEt  = (EditText) findViewById(R.id.els_comment_content_et);
		// Trimmed before both the blank check and the send, so surrounding whitespace is never
		// posted.
		String commentContent = elsCommentContentEt.getText().toString().trim();
		if(StringUtils.isBlank(commentContent)) {
			ActivityUtils.showShortMessage("评论内容不能为空");
		} else {
			String submitResult = "发布成功";	// 保存结果	
			try {
				ElsCommentService service = ServiceManager.getService(ElsCommentService.class);
				// Any exception, whether from fetching the service or from the call itself, is
				// caught and only changes the toast text.
				service.commentCourse(elsCourseId, commentContent);
			} catch (Exception e) {	
				// 接口为：commentCourse
				LoggerUtils.error("评论课程失败，接口为：commentCourse", e);
				submitResult = "发布失败";
			}
			ActivityUtils.showShortMessage(submitResult);
			
			// Runs after success and failure alike, so on failure the typed text is discarded with
			// the screen.
			finish();	// 结束该activity，跳到课程评论界面
		}	
	}
	
	/**
	 * 初始化内容编辑
	 */
	private void initContentEditor() {
		final EditText elsCommentContentEt  = (EditText) findViewById(R.id.els_comment_content_et);
		// 这是说明文案，提示用户"还能输入多少字"
		final TextView elsShowRemainWord = (TextView) findViewById(R.id.els_show_remain_word);		
		elsCommentContentEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed from the whole length after every edit, so typing, deleting and
				// pasting all count; for example, 120 characters give 还能输入380字.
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
		// Uses the untrimmed text. The return button and onBackPressed both call this, so the back
		// key cannot skip the confirmation.
		final EditText elsCommentContentEt  = (EditText) findViewById(R.id.els_comment_content_et);
		final String text = elsCommentContentEt.getText().toString();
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
				// Only the confirm choice closes the screen; the negative choice leaves the editor
				// and its text as they are.
				finish();
			}			
			@Override
			public void negative() {				
			}
		}, "退出", "有内容尚未发布，确定退出吗?");
		
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same class-name key.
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
