/*
 * Hosts four tab activities (all courses, my courses, course search and downloads) inside one
 * TabHost, switched by a RadioGroup instead of tab widgets. The starting tab comes from the
 * launching intent's "checkedId" extra. A broadcast receiver, registered in init and unregistered
 * in onDestroy, lets other screens hide or show the radio bar. The back key finishes this whole
 * container.
 */
package com.galmetra.android.defaults.els.view.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.view.download.ElsDownloadActivity;
import com.galmetra.android.defaults.mc.activity.BaseTabActivity;
import com.galmetra.android.mc.comp.button.TbcRadioButton;

public class ElsIndexActivity extends BaseTabActivity{
	/**
	 * Assigned in setupIntent, which initComponent calls right after attaching the radio listener
	 * and before init checks a button. The listener can therefore always reach the tab host.
	 */
	private TabHost tabHost;
	
	/**
	 * These tags link radio ids to tabs, so the value used in addTab must equal the one passed to
	 * setCurrentTabByTag.
	 */
	private static final String TAB_TAG_ALL = "tab_tag_all";
	private static final String TAB_TAG_MY = "tab_tag_my";
	private static final String TAB_TAG_SEARCH = "tab_tag_search";
	private static final String TAB_TAG_DOWNLOAD = "tab_tag_download";
	private RadioGroup radioGroup;
	
	public MessageReceiver mMessageReceiver;
	/**
	 * Senders must broadcast with exactly this action for the receiver to react.
	 */
	public static final String ACTION_INTENT_RECEIVER = "com.galmetra.android.defaults.els.view.index.ElsIndexActivity.broadcast.receiver";
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.els_index);
		initComponent();
		//判断radio
		Intent intent = getIntent();
		// Callers choose the start tab by passing a radio button id. Without the extra,
		// radio_button2 is used, which maps to TAB_TAG_MY.
		int checkedId = intent.getIntExtra("checkedId",R.id.radio_button2);
		TbcRadioButton button = (TbcRadioButton)findViewById(checkedId);
		// Checking the button fires the group listener, which switches the tab. Until then the
		// first tab added is current.
		button.setChecked(true);
		//注册广播接收
		registerMessageReceiver();
	}

	private void initComponent(){
		radioGroup = (RadioGroup) findViewById(R.id.main_tab);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id matching none of the four buttons leaves the current tab unchanged.
				if(checkedId == R.id.radio_button1) {
					tabHost.setCurrentTabByTag(TAB_TAG_ALL); 
				} else if(checkedId == R.id.radio_button2) {
					tabHost.setCurrentTabByTag(TAB_TAG_MY); 
				} else if(checkedId == R.id.radio_button3) {
					tabHost.setCurrentTabByTag(TAB_TAG_SEARCH); 
				} else if(checkedId == R.id.radio_button4) {
					tabHost.setCurrentTabByTag(TAB_TAG_DOWNLOAD); 
				}
			}
	    });
		setupIntent();
	}
	
	private void setupIntent() {
		this.tabHost = getTabHost();

		TabHost localTabHost = this.tabHost;
		
		Intent allIntent = new Intent(this, AllCoursesActivity.class);
		Intent myIntent = new Intent(this, MyCoursesActivity.class);
		Intent moreIntent = new Intent(this, CourseSearchActivity.class);
		Intent downloadIntent = new Intent(this, ElsDownloadActivity.class);
		
		// Tabs are added in this order, so "all courses" is index 0 and is the default before a
		// radio is checked.
		localTabHost.addTab(buildTabSpec(TAB_TAG_ALL, R.string.home_tab_ac_text, allIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_MY, R.string.home_tab_mc_text, myIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_SEARCH, R.string.home_tab_search_text, moreIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_DOWNLOAD, R.string.home_tab_dm_text, downloadIntent));
	}
	
	/**
	 * The label is set from a string resource with no icon. The intent launches the tab's activity
	 * as its content.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, Intent content) {
		return this.tabHost
				.newTabSpec(tag)
				.setIndicator(
						getString(resLabel), null)
				.setContent(content);
	}
	
	private void backAction() {
		finish();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Back is handled here, at activity level before super dispatches the event. Only the
		// ACTION_DOWN event finishes the activity, while the matching ACTION_UP goes to super as
		// usual.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			backAction();
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	/**
	 * 初始化广播接收器
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_INTENT_RECEIVER);
		registerReceiver(mMessageReceiver, filter);
	}
	
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_INTENT_RECEIVER)) {
				// A missing "show" extra counts as true, so the bar is shown.
				boolean showRadioGroup = intent.getBooleanExtra("show", true);
				if(showRadioGroup) {
					radioGroup.setVisibility(View.VISIBLE);
				} else {
					radioGroup.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration done in init.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
}
