/*
 * List screen for one activity's review entries. It reads ids, a name and two flags from the
 * launching intent, builds a TamActionReviewListAdapter over a TbcListView, and asks it for data
 * on setup and again on every resume. A right-hand title button, shown only when the launcher sent
 * "normalChatEnable", opens a group message screen for the activity's group.
 */
package com.galmetra.android.defaults.tam.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.model.enums.PreviousType;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimGroup;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.ctrl.TamActionReviewListAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动综述列表
 */
public class TamActionReviewActivity extends BaseActivity{
	
	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	private TbcListView tamListView;
	private String activityId;
	private String groupId;
	private String groupName;
	private Boolean mircoActReview;
	private TamActionReviewListAdapter adapter;
	private boolean normalChatEnable;
	/**
	 * Reloads the list on every resume so that entries changed on another screen show up. This
	 * relies on init having created adapter before it runs; otherwise adapter is null.
	 */
	@Override
    public void onResume() {
    	super.onResume();
        MobclickAgent.onPageStart(mPageName);  
        MobclickAgent.onResume(mContext);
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
		setContentView(R.layout.tam_action_review);
		initDatas();
		initTamActionReviewListView();
		returnBtn();
		initRightBtn();
	}

    private void returnBtn() {
        initFinishBtn(R.id.tam_action_review_return_btn);
	}

    private void initRightBtn() {
		TextView rightBtn = (TextView) findViewById(R.id.tam_action_review_right_text_btn);
		// Must run after initDatas, which sets normalChatEnable. The flag is false unless the
		// extra was sent, so the button stays hidden by default.
		if (!normalChatEnable) {
			rightBtn.setVisibility(View.GONE);
		} else {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the group EimDao has stored, if any. Otherwise it builds a bare
					// EimGroup from the intent's group id and name, so the message screen still
					// opens.
					EimGroup group = new EimDao().getGroupById(groupId);
					if (group == null) {
						group = new EimGroup(groupId, groupName);
					}
					EimUtil.openMessageActivity(TamActionReviewActivity.this, PreviousType.TamActionReviewActivity.toString(), group);
				}
			});
		}
	}

	private void initDatas(){
		Intent intent = this.getIntent();
		activityId = intent.getStringExtra("activityId");
		groupId = intent.getStringExtra("activity_group_id");
	    // The group name is taken from the "activityName" extra, so a fallback group carries the
	    // activity's name.
	    groupName = intent.getStringExtra("activityName");
        mircoActReview = intent.getBooleanExtra("mircoSet", false);
		normalChatEnable = intent.getBooleanExtra("normalChatEnable", false);
	}

	private void initTamActionReviewListView() {
		tamListView = (TbcListView) findViewById(R.id.tam_action_detail_listview);
        adapter = new TamActionReviewListAdapter(tamListView,activityId,groupName,mircoActReview,this);
		tamListView.setAdapter(adapter);
        adapter.updateData(true);
	}
}
