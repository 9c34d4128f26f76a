/*
 * Lists the users that one user follows. The id comes from the intent extra, or from
 * ApplicationContext.getUserId() when there is none. A WbProfileFellowDetailAdapter is built with
 * that id, set on the list and loaded once during init.
 */
package com.galmetra.android.defaults.wb.view;

import android.content.Context;
import android.content.Intent;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.wb.ctrl.WbProfileFellowDetailAdapter;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.umeng.analytics.MobclickAgent;

public class WbProfileFellowDetailActivity extends BaseActivity {
	
	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	
	private String userId;
	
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
		setContentView(R.layout.wb_profile_fellow_detail);
		
		initData();
		// Must follow initData, since the adapter takes userId when it is constructed.
		initComponents();
	}
	
	private void initData() {
		Intent intent = this.getIntent();
		userId = intent.getStringExtra(WbStringExtra.WB_USER_ID.name());
		// Only null triggers the fallback; an empty extra is kept and given to the adapter.
		if (userId == null) {
			userId = ApplicationContext.getUserId();
		}
	}

	private void initComponents() {
		initFinishBtn(R.id.return_btn);
		initListView();
	}
	
	private void initListView() {
		TbcListView fellowListView = (TbcListView) findViewById(R.id.wb_fellow_list);
		
		WbProfileFellowDetailAdapter adapter = new WbProfileFellowDetailAdapter(fellowListView, this, userId);
		fellowListView.setAdapter(adapter);
		// The first load is started only after the adapter is attached to the list.
		adapter.updateData(true);
	}

}
