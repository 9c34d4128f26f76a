/*
 * Lets the user forward a post, passed in as JSON, with their own text added. init sets the
 * layout, decodes blog, then wires the back button, the editor with its remaining-character
 * counter, the counter's clear action and the post button. Posting rejects empty text, then calls
 * the blog service's repost with the blog id, the text, the checkbox state and the client type
 * name. It shows a message chosen from any error codes and finishes the activity whether or not
 * the repost succeeded.
 */
package com.galmetra.android.defaults.wb.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ClickUtil;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.galmetra.android.defaults.wb.model.domain.OpenBlog;
import com.galmetra.android.defaults.wb.model.service.WbBlogService;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

public class WbBlogForwardActivity extends BaseActivity {
	/**
	 * Only drives the displayed counter, 140 minus the current length, e.g. 150 characters shows
	 * "-10". chechContent does not reject text over this length.
	 */
	private static final int DEF_CONTENT_LENGTH = 140;
	private OpenBlog blog;
	private TextWatcher textWatcher;
	private Context mContext = this;
    private String mPageName = this.getClass().getName();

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
    
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.wb_blog_forward);
		initData();
		initComponents();

	}

	private void initComponents() {
		initFinishBtn(R.id.return_btn);
		initContentEditor();
		initLimitClearBtn();
		initPostBtn();
	}

	private void initData() {
		Intent intent = getIntent();
		String blogJson = intent.getStringExtra(WbStringExtra.WB_BLOG.name());
		blog = JsonUtil.toObject(blogJson, OpenBlog.class);
	}

	private void initLimitClearBtn() {
		// Tapping the counter clears the editor, and the watcher then resets the counter to 140.
		View contentLimitBtn = findViewById(R.id.wb_content_limit_btn);
		contentLimitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText contentEditor = (EditText) findViewById(R.id.wb_new_content);
				contentEditor.setText("");
			}
		});

	}

	private void initContentEditor() {
		EditText contentEditor = (EditText) findViewById(R.id.wb_new_content);
		textWatcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				int length = s.length();
				TextView limitCountBtn = (TextView) findViewById(R.id.wb_content_limit_btn);
				limitCountBtn.setText("" + (DEF_CONTENT_LENGTH - length));
			}
		};
		// The watcher is attached before the prefill below, so that setText also updates the
		// counter.
		contentEditor.addTextChangedListener(textWatcher);

		// 设置转发内容
		if ("broadcast".equals(blog.getBlogType()) && blog.getRefBlog() != null) {
			contentEditor.setText(" //" + blog.getContent());
			Selection.setSelection(contentEditor.getText(), 1);
		}

		contentEditor.requestFocus(); 
	}

	private void initPostBtn() {

		TbcTextView postTbn = (TbcTextView) findViewById(R.id.wb_blog_forward_post);
		postTbn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps that come too quickly after the previous one are ignored, so one post is
				// not sent twice.
				if(ClickUtil.isFastDoubleClick()){
					return;
				}
				if (chechContent()) {
					// Hides the soft keyboard before the blocking repost call and the result
					// message.
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					EditText contentEditor = (EditText) findViewById(R.id.wb_new_content);
					String content = contentEditor.getText().toString();
					String blogId = blog.getBlogId();

					CheckBox checkBox = (CheckBox) findViewById(R.id.wb_as_checkbox_btn);
					ProgressDialog showProgressDialog = ActivityUtils.showProgressDialog(WbBlogForwardActivity.this, "发布中", "请稍候...");
					showProgressDialog.show();
					String msg = "转发成功";
					
					try {
						WbBlogService service = ServiceManager.getService(WbBlogService.class);
						service.repost(blogId, content, checkBox.isChecked(), ApplicationContext.clientType.name());
					} catch (SdkException se) {
						LoggerUtils.error(se);
						// Error codes are checked in order and the first match picks the message;
						// an SdkException with none of these codes, or any other exception, gives
						// the generic failure message.
						if(se.serverDetailCausesIncludeErrorCode("open.wb.user.in.blacklist")){
	    					//当前用户已被加入黑名单
	    					msg="当前用户已被加入黑名单";
	    				}else if(se.serverDetailCausesIncludeErrorCode("open.wb.user.banned.post")){
	    					//当前用户已被禁言
	    					msg="当前用户已被禁言";
	    				}else if(se.serverDetailCausesIncludeErrorCode("wb.blogContentRepeat")){
	    					msg="不要贪心哦，类似内容的微博发一条就够啦";
	    				}else{
	    					msg="转发失败";
	    				}
					} catch (Exception e) {
						LoggerUtils.error(e);
						msg="转发失败";
					}
					ActivityUtils.showShortMessage(msg);
					showProgressDialog.dismiss();
					// The screen closes after every attempt, so on failure the typed text is lost.
					WbBlogForwardActivity.this.finish();

				}
			}
		});
	}

	private boolean chechContent() {
		boolean flag = true;
		EditText contentEditor = (EditText) findViewById(R.id.wb_new_content);
		String text = contentEditor.getText().toString();
		// Only an empty string is rejected. Whitespace-only text such as " " passes, and so does
		// the " //" prefill.
		if (text == null || text.length() == 0) {
			flag = false;
			ActivityUtils.showShortMessage("你得写点什么...");
		}
		return flag;
	}
}
