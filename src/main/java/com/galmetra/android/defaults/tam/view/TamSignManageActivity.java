/*
 * Lists the sign-in sessions for the activity whose id arrives in the activityId Intent extra, and
 * opens the detail screen for an entry the user taps. The detail screen is started for a result,
 * and an OK result reloads the list. Page start and end are reported to MobclickAgent analytics on
 * resume and pause.
 */
package com.galmetra.android.defaults.tam.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.ctrl.TamSignManageAdapter;
import com.galmetra.android.defaults.tam.model.domain.LaunchSignInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * 签到管理：列出活动的各次签到，点击进入签到详情
 */
public class TamSignManageActivity extends BaseActivity {
	private static final int SIGN_DETAILS_CODE = 1;
	private TamSignManageAdapter adapter;
	/**
	 * Set when the object is built, to the activity itself. mPageName is the concrete class name,
	 * used as the analytics page key.
	 */
	private Context mContext = this;
	private String mPageName = getClass().getName();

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
		setContentView(R.layout.tam_sign_manage);
		initFinishBtn(R.id.return_btn);
		TbcListView listView = (TbcListView) findViewById(R.id.tam_sign_manage_listview);
		adapter = new TamSignManageAdapter(listView, getIntent().getStringExtra("activityId"));
		listView.setAdapter(adapter);
		// true is passed both here and after a detail result, asking the adapter for a full
		// reload.
		adapter.updateData(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 位置 0 是下拉刷新的头部
				Object item = parent.getItemAtPosition(position);
				// The type check skips rows that are not sign entries, such as the header, instead
				// of failing on a cast.
				if (item instanceof LaunchSignInfo) {
					Intent intent = new Intent(TamSignManageActivity.this, TamSignDetailsActivity.class);
					intent.putExtra("signInfo", (LaunchSignInfo) item);
					startActivityForResult(intent, SIGN_DETAILS_CODE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 归档后刷新列表
		if (requestCode == SIGN_DETAILS_CODE && resultCode == RESULT_OK) {
			// Other request codes and non-OK results leave the list unchanged.
			adapter.updateData(true);
		}
	}
}
