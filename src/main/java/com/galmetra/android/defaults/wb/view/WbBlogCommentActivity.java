/*
 * Lets the user write and post a comment on one blog entry. init reads the blog id from the intent
 * and then sets up the editor, the character counter, the clear action and the post button. The
 * counter shows 140 minus the current text length on every edit. Posting hides the keyboard and
 * rejects empty text. It then calls WbCommentService.comment inside the click handler and maps SDK
 * error codes to messages. The screen finishes after every attempt that passes the empty check,
 * whether it succeeds or fails.
 */
package com.galmetra.android.defaults.wb.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.galmetra.android.defaults.wb.model.service.WbCommentService;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.umeng.analytics.MobclickAgent;

/**
 * 讨论区发布评论主页面
 */
public class WbBlogCommentActivity extends BaseActivity {
	private String blogId;
	private TextWatcher textWatcher;

	/**
	 * The counter only displays the difference and does not limit input, so 150 typed characters
	 * show -10.
	 */
	private	static final int DEF_CONTENT_LENGTH = 140;
	private Context mContext = this;
	private String mPageName = getClass().getName();

	@SuppressLint("Override")
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	    MobclickAgent.onResume(mContext);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	    MobclickAgent.onPause(mContext);
	}
	
	@Override
	public void init() {
		super.init();
	    this.setContentView(R.layout.wb_blog_comment);
	    // initData runs before initComponents, so blogId is set before the post button is wired.
	    // It is null if the intent carries no WB_BLOG_ID extra.
	    initData();
		initComponents();
	}

	/**
	 * 初始化组件
	 */
	private void initComponents() {
		initFinishBtn(R.id.return_btn);
		initContentEditor();
		initLimitClearBtn();
		initPostBtn();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		//接收传过来的blogId
		Intent intent = getIntent();
		blogId = intent.getStringExtra(WbStringExtra.WB_BLOG_ID.name());
	}
	
	/**
	 * 绑定清除按钮事件
	 */
	private void initLimitClearBtn(){
		// The same view id serves as both the clear action and the counter display. Clearing the
		// text fires afterTextChanged, which resets the counter to 140.
		View contentLimitBtn = findViewById(R.id.wb_content_limit_btn);
		contentLimitBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				EditText commentEt = (EditText)findViewById(R.id.wb_new_content);
				commentEt.setText("");
			}
			
		});
	}
	
	/**
	 * 初始化输入框字数监听
	 */
	private void initContentEditor() {
		EditText contentEditor = (EditText) findViewById(R.id.wb_new_content);
		
		/*TextChanged
		 * s，改变之后的值
		 * start，改变的起始位置
		 * before，改变之前的值的长度
		 * count，改变之后的值的长度*/
		textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}		
			@Override
			public void afterTextChanged(Editable s) {
				int length = s.length();
				TextView limitCountBtn = (TextView) findViewById(R.id.wb_content_limit_btn);
				limitCountBtn.setText(""+(DEF_CONTENT_LENGTH - length));

			}
		};		
		contentEditor.addTextChangedListener(textWatcher);
		// Focus is placed in the editor so the user can type at once.
		contentEditor.requestFocus();
	}

	
	/**
	 * 发表评论
	 */

	private void initPostBtn(){
		TbcTextView postTbn = (TbcTextView)findViewById(R.id.wb_blog_comment_post);
		postTbn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//隐藏键盘
				InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().
						getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is hidden before validation, so it closes even when empty content
				// is rejected.
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				
				//检查格式
				if(!chechContent()){
					return;
				}
				//获取内容
				EditText contentEditor = (EditText) findViewById(R.id.wb_new_content);
				String content = contentEditor.getText().toString();
				CheckBox checkBox = (CheckBox) findViewById(R.id.wb_as_checkbox_btn);
				
				// The dialog is dismissed only after the service call returns, because that call
				// runs directly in this click handler.
				ProgressDialog progressDialog=ActivityUtils.showProgressDialog(WbBlogCommentActivity.this,"发布中", "请稍候...");
				progressDialog.show();
				String msg = "评论成功";
				try {	
					WbCommentService service = ServiceManager.getService(WbCommentService.class);
					//回复
					service.comment(blogId, content, checkBox.isChecked());
				} catch (SdkException e) {
					LoggerUtils.error(e);
					// The blacklist code is checked before the banned code, so if both are present
					// the blacklist message wins.
					if (e.serverDetailCausesIncludeErrorCode("open.wb.user.in.blacklist")) {
						msg = "当前用户已被加入黑名单";
					} else if (e.serverDetailCausesIncludeErrorCode("open.wb.user.banned.post")) {
						msg = "当前用户已被禁言";
					} else {
						msg = "评论失败";
					}
				} catch (Exception e) {
					// Non-SDK exceptions are logged and show the generic failure text.
					LoggerUtils.error(e);
					msg = "评论失败";
				}
				ActivityUtils.showShortMessage(msg);
				progressDialog.dismiss();
				// The screen closes after failures too, so the typed text is not kept for a retry.
				finish();
			}
		});
		
		
	}
	
	private boolean chechContent(){
		EditText contentEditor = (EditText) findViewById(R.id.wb_new_content);
		String content = contentEditor.getText().toString();
		// Only an empty string is rejected; whitespace such as "  " (length 2) passes the check.
		if (null == content || 0 == content.length()) {
			ActivityUtils.showShortMessage("你得写点什么...");
			return false;
		}
		return true;
	}
	

}
