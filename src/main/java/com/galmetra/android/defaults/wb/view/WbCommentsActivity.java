/*
 * Shows the comment list for one blog post, whose id arrives as an intent extra. init loads the
 * layout and reads the id. It then wires up a return button, a publish-comment button that opens
 * WbBlogCommentActivity with the same id, and a TbcListView fed by WbCommentsAdapter. onResume and
 * onPause report page start and end to Umeng analytics under the class name.
 */
package com.galmetra.android.defaults.wb.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.wb.ctrl.WbCommentsAdapter;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.umeng.analytics.MobclickAgent;

/** 跟帖列表  */
public class WbCommentsActivity extends BaseActivity {
	
	private Context mContext = this;
	private String mPageName = getClass().getName();
	/**
	 * Null when the launching intent has no WB_BLOG_ID extra.
	 */
	String blogId;
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	};
	
    @Override
    public void init() {
        super.init();
        setContentView(R.layout.wb_comments);
        // initData must run first, because initCommentList hands blogId to the adapter constructor
        // right away.
        initData();
        initComponents();
    }
    
    private void initComponents(){
    	initFinishBtn(R.id.return_btn);
    	initPublishComment();
    	initCommentList();
    }
    
    private void initCommentList(){
    	TbcListView commentListView = (TbcListView) findViewById(R.id.wb_comment_list);
    	WbCommentsAdapter adapter  = new WbCommentsAdapter(commentListView,blogId,this);
    	commentListView.setAdapter(adapter);
    	adapter.updateData(true);
    }
    
    private void initPublishComment(){
    	TbcTextView publishComment = (TbcTextView)findViewById(R.id.wb_comments_publish_comment);
    	publishComment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WbCommentsActivity.this,WbBlogCommentActivity.class);
            	// The extra key is the enum constant's name, the same key initData reads.
            	intent.putExtra(WbStringExtra.WB_BLOG_ID.name(), blogId);
            	startActivity(intent);
			}
		});
    }
    
    private void initData(){
    	Intent intent = getIntent();
    	blogId = intent.getStringExtra(WbStringExtra.WB_BLOG_ID.name());
    }
}
