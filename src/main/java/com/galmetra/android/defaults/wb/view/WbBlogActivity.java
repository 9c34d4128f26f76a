/*
 * Shows the microblog main screen. init loads the layout and sets the title from the wb_user code.
 * It then wires the back button, the new-post button and the blog list, whose adapter loads its
 * data once it is attached. onResume and onPause report page start and end to analytics. A static
 * handler shows the blacklist toast for any message it receives.
 */
package com.galmetra.android.defaults.wb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.wb.ctrl.WbBlogAdapter;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.net.NetUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 微博主要显示界面
 */
public class WbBlogActivity extends BaseActivity {

	//黑名单时提示
	public static Handler handler = new Handler() { 
        // The handler is static, so every instance shares it; it ignores the message contents and
        // always shows the same text.
        @Override 
        public void handleMessage(Message msg) {
    		ActivityUtils.showShortMessage("当前用户已被加入黑名单");
        } 
	};
	private Context mContext = this;
	private String mPageName = getClass().getName();
	
	@SuppressLint("Override")
	@Override
	public void onResume(){
		super.onResume();
		// onPageStart is paired with onPageEnd in onPause, both keyed by the class name.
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
	    this.setContentView(R.layout.wb_blog);
	    HomeClassTitleUtil.useIdShowTitle(AppCode.wb_user.toString(),
				this, R.id.activity_title);
	    // Components are set up after setContentView, because each findViewById in them needs the
	    // inflated layout.
	    initComponents();
	}

	/**
	 * 初始化组件
	 */
	private void initComponents() {
		initMenuBtn();
		initNewBlogBtn();
	    this.initBlogList();
	}
	
	
	/**
	 * 初始化微博列表
	 */
	private void initBlogList() {	
		TbcListView blogListView = (TbcListView) findViewById(R.id.wb_blog_list);
	    WbBlogAdapter adapter = new WbBlogAdapter(blogListView,this);
	    blogListView.setAdapter(adapter);	    
	    // The adapter is set on the list before updateData is called, so the loaded rows go to a
	    // list that is already bound.
	    adapter.updateData(true);
	}	
	

	/**
	 * 跳转到新增微博页面
	 */
	private void initNewBlogBtn() {
		TbcButton newBlogBtn = (TbcButton) findViewById(R.id.wb_new_blog_btn);
		newBlogBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				// The new-post screen opens only while a network is connected; otherwise a
				// no-network message is shown and nothing is started.
				if(NetUtils.isNetworkConnected()) {
					startActivity(WbNewBlogActivity.class);
				}else{
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
			}
		}); 	    
	}

	/**
	 * 返回按钮
	 */
	private void initMenuBtn() {
		initFinishBtn(R.id.menu_btn);	
	}
}
