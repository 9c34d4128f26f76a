/*
 * Lists topics through QaTopicAdapter in a TbcListView and reports page views to analytics while
 * visible. init sets the layout before initComponents looks up the list and the menu button. The
 * static handler shows a blacklisted-user toast for every message it receives, whatever the
 * message holds.
 */
package com.galmetra.android.defaults.qa.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.qa.ctrl.QaTopicAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 话题列表页面
 *
 */
public class QaTopicActivity extends BaseActivity {

	private Context mContext = this;

	private String mPageName = getClass().getName();



	@Override
    public void init() {
        super.init();
        setContentView(R.layout.qa_topic);
        initComponents();
     }

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the class-name page key.
		MobclickAgent.onPageStart(mPageName);
	    MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	    MobclickAgent.onPause(mContext);
	}
	
	private void initComponents(){
		initTbcListView();
		initMenuBtn();
	}
	
	private void initMenuBtn(){
		initFinishBtn(R.id.menu_btn);
	}
	
	private void initTbcListView(){
		TbcListView tbcListView = (TbcListView) findViewById(R.id.qa_topic_list);
		final QaTopicAdapter adapter = new QaTopicAdapter(tbcListView, this);
		tbcListView.setAdapter(adapter);
		adapter.updateData(true);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Built with the no-argument constructor during class initialization, so it is bound to that
	 * thread's looper and is shared by all instances.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ActivityUtils.showShortMessage("当前用户已被加入黑名单");
		}
	};
	
}
