/*
 * Shows a course's comment list and lets the user start a new comment. init sets the layout, then
 * wires the back button, the publish button and the list adapter. The publish button checks the
 * shared ElsDetailCtrl.courseInfo each time it is clicked, and onResume and onPause report page
 * start and end to Umeng analytics.
 */
package com.galmetra.android.defaults.els.view.comment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.comment.ElsCommentAdapter;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.umeng.analytics.MobclickAgent;

public class ElsCommentActivity extends BaseActivity{

	private Context mContext = this;
	/**
	 * Runtime class name, so a subclass would report under its own name; it is the analytics page
	 * key.
	 */
	private String mPageName = this.getClass().getName();
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.els_comment);
		initComponents();
	}


	
	private void initComponents(){
		// 初始化完成按钮
		initFinishBtn();
		
		// 初始化提交评论(新评论)按钮
		initPublishCommentBtn();
		// 初始化评论列表
		initCommentListView();
		
	}
	
	
	/**
	 * 初始化完成按钮
	 */
	private void initFinishBtn() {
		View finishBtn = findViewById(R.id.return_btn);
		ElsUtils.initBackBtn(finishBtn, ElsCommentActivity.this);
	}

	private void initCommentListView() {
		final TbcListView commentListView = (TbcListView) findViewById(R.id.els_course_comment_listview);	
		ElsCommentAdapter adapter = new ElsCommentAdapter(commentListView, ElsCommentActivity.this);
		commentListView.setAdapter(adapter);
		// The adapter is built with both the list view and this activity, attached to the list,
		// and only then asked to load with updateData(true).
		adapter.updateData(true);
		adapter.notifyDataSetChanged();
	
	}

	
	
	/**
	 * 初始化发布评论按钮
	 */
	private void initPublishCommentBtn() {
		TbcTextView publishCommentBtn = (TbcTextView) findViewById(R.id.publish_comment_btn);
		publishCommentBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// getOpenDsc is a Boolean, so null counts as open and only an explicit false
				// blocks posting: null or true opens the editor, false shows the toast and
				// returns. courseInfo must already be set, since it is dereferenced here.
				if(ElsDetailCtrl.courseInfo.getOpenDsc()!=null){
					if(!ElsDetailCtrl.courseInfo.getOpenDsc()){//课程评论开启情况，true：开启，false：不开启
						ActivityUtils.showShortMessage("评论区未开启");
						return;
					}
				}
				Intent intent = new Intent(ElsCommentActivity.this,ElsNewCommentActivity.class);
				startActivity(intent);
			}
		});
	}

	
	
	

	@Override
	public void onResume() {
		super.onResume();
		// Each onPageStart here is paired with onPageEnd in onPause under the same page name.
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
