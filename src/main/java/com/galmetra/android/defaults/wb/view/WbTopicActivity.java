/*
 * Shows a list of topics through a WbTopicAdapter, which is set on the list and loaded once in
 * init. The static handler shows the blacklist toast for any message it receives, whatever its
 * what or content.
 */
package com.galmetra.android.defaults.wb.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.wb.ctrl.WbTopicAdapter;
import com.umeng.analytics.MobclickAgent;

public class WbTopicActivity extends BaseActivity {

	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	
	/**
	 * Created when the class loads, with no looper given, so it is tied to the looper of the
	 * thread that first loads the class. Being static, it outlives any single instance of the
	 * activity.
	 */
	public static Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			ActivityUtils.showShortMessage("当前用户已被加入黑名单");
		}

	};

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
		setContentView(R.layout.wb_topic);
		
		initComponents();
	}
	
	private void initComponents() {
		initTbcListView();
		initMenuBtn();
	}
	
	private void initMenuBtn() {
		initFinishBtn(R.id.menu_btn);
	}
	
	/**
	 * The adapter is attached before updateData, so its first load has a list to fill.
	 */
	private void initTbcListView() {
		TbcListView listView = (TbcListView) findViewById(R.id.wb_topic_list);
		WbTopicAdapter adapter = new WbTopicAdapter(listView, this);
		listView.setAdapter(adapter);
		adapter.updateData(true);
	}

}
