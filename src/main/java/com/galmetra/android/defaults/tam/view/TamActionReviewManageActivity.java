/*
 * Management list of one activity's review entries. It reads the activity id, name and "mircoSet"
 * flag that TamActionManageActivity sends, hands them to a TamActionReviewManageListAdapter
 * attached to a TbcListView, and asks the adapter for data once during setup.
 */
package com.galmetra.android.defaults.tam.view;

import android.content.Context;
import android.content.Intent;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.ctrl.TamActionReviewManageListAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动综述管理
 */
public class TamActionReviewManageActivity extends BaseActivity{
	
	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	private TbcListView tamListView;
    private Boolean mircoActReviewManage;
    private String activityId;
    private String activityName;
    private TamActionReviewManageListAdapter adapter;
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
		setContentView(R.layout.tam_action_review_manage);
		initDatas();
		returnBtn();
		initTamActionReviewManageListView();
	}

    private void initDatas(){
        Intent intent = this.getIntent();
        // The flag defaults to false when the extra is absent; the id and name are then null.
        mircoActReviewManage = intent.getBooleanExtra("mircoSet", false);
        activityId = intent.getStringExtra("activityId");
        activityName = intent.getStringExtra("activityName");
    }

    private void returnBtn() {
        initFinishBtn(R.id.tam_action_review_manage_return_btn);
	}

	private void initTamActionReviewManageListView() {
		tamListView = (TbcListView) findViewById(R.id.tam_action_manage_detail_listview);
        adapter = new TamActionReviewManageListAdapter(tamListView,activityId,activityName,mircoActReviewManage,this);
		tamListView.setAdapter(adapter);
        // This activity requests data only here, not in onResume.
        adapter.updateData(true);
	}
}
