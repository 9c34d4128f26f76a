/*
 * Home page of the activity module. It lists activities through TamMainListAdapter and opens each
 * one by its state via TamUtil. It also offers a QR scan button and a favourites button. init sets
 * the layout and creates the adapter. onResume asks the adapter to reload every time the page
 * comes to the foreground, so init must have run before the first resume.
 */
package com.galmetra.android.defaults.tam.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.qrc.view.QrcodeMainActivity;
import com.galmetra.android.defaults.tam.ctrl.TamMainListAdapter;
import com.galmetra.android.defaults.tam.model.domain.ActivityInfo;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 移动行动首页页面
 */
public class TamMainActivity extends BaseActivity {
	// 用户适配ListView的适配器
	TamMainListAdapter adapter;
	// 上下文件引用
	private Context mContext = this;
	// 页面名称
	private String mPageName = this.getClass().getName();

	/**
	 * Reloads the list on each return to this page, so changes made in screens opened from it show
	 * up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(mContext); // 统计时长

		// 1、更新列表数据
		adapter.updateData(true);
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
		this.setContentView(R.layout.tam_main);
		// The title text is looked up by the activity-management app code rather than set from a
		// string here.
		HomeClassTitleUtil.useIdShowTitle(AppCode.tam_activity_manage.toString(), this, R.id.activity_title);
		this.initComponents();
	}

	/**
	 * 初始化控件
	 */
	private void initComponents() {
		// 初始化页面列表
		this.initListView();
		initScanBtn();

		this.initCollectionBtn();
	}

	/**
	 * 初始化收藏按钮
	 */
	private void initCollectionBtn() {
		ImageView collectionBtn = (ImageView) this.findViewById(R.id.tam_main_collection_btn);
		collectionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 进入我的收藏页面
				Intent intent = new Intent(TamMainActivity.this, TamCollectActivity.class);
				TamMainActivity.this.startActivity(intent);

			}
		});
	}

	private void initScanBtn() {
		TbcButton scanBtn = (TbcButton) findViewById(R.id.tam_main_scan_btn);
		scanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// Opens the QR code scanner page with no extras.
				intent.setClass(TamMainActivity.this, QrcodeMainActivity.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * 初始化页面列表
	 */
	private void initListView() {
		TbcListView activityListView = (TbcListView) this.findViewById(R.id.tam_main_listview);
		// The adapter is given the list view itself as well as this activity.
		adapter = new TamMainListAdapter(activityListView, this);
		activityListView.setAdapter(adapter);
		// 监听列表点击动作
		activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition returns the adapter's item for that row, cast to ActivityInfo.
				// TamUtil then picks which screen to open from its state.
				ActivityInfo activityInfo = (ActivityInfo) parent.getItemAtPosition(position);
				TamUtil.openActivityByState(activityInfo, TamMainActivity.this);
			}
		});

	}

}
