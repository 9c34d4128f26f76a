/*
 * Class score board. It reads activityId from the intent and sets up a list with a header row and
 * a TamScoreBoardAdapter that loads the scores for that activity. Managers can tap a row to open
 * one user's score page. The shared ImageLoader instance is handed to the adapter, and its memory
 * cache is cleared when this screen is destroyed.
 */
package com.galmetra.android.defaults.tam.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.ctrl.TamScoreBoardAdapter;
import com.galmetra.android.defaults.tam.model.domain.UserScoreInfo;
import com.umeng.analytics.MobclickAgent;

/**
 *课堂积分榜
 */

public class TamScoreBoardActivity extends BaseActivity{
	private String activityId;
	private Context mContext = this;
	private String mPageName = getClass().getName();
	private ImageLoader loader = ImageLoader.getInstance();
	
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
	public void init(){
		super.init();
		this.setContentView(R.layout.tam_score_board);
		initDatas();
		initTamScoreBoardListView();
		returnBtn();
	}
	
	private void initDatas() {
		activityId = getIntent().getStringExtra("activityId");
	}
	
	/**
	 * 加载积分榜listview数据
	 */
	private void initTamScoreBoardListView(){
		TbcListView tamscoreboardListView = (TbcListView)findViewById(R.id.tam_score_board_listview);	
		View headView = LayoutInflater.from(this).inflate(R.layout.tam_score_board_item_header,  null);
		tamscoreboardListView.addHeaderView(headView);
		// The adapter receives activityId, so initDatas must have run first, which init
		// guarantees.
		TamScoreBoardAdapter tamscoreboardadapter = new TamScoreBoardAdapter(tamscoreboardListView,activityId,loader);
		tamscoreboardListView.setAdapter(tamscoreboardadapter);
		tamscoreboardadapter.updateData(true);
		tamscoreboardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only managers act on taps. Position 0 is the header added above, and positions 0
				// and 1 are both ignored here.
				if(EimChatActivity.isManager && position >1)
				{
					Intent  intentUserScore;
					UserScoreInfo scoreInfo = (UserScoreInfo)parent.getItemAtPosition(position);
					intentUserScore = new Intent(TamScoreBoardActivity.this, TamUserScoreAcitvity.class);
					intentUserScore.putExtra("activityId", activityId);
					intentUserScore.putExtra("userId", scoreInfo.getUserId());
					intentUserScore.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentUserScore);
				}
			}		
		});
	}
	/**
	 * 返回按钮
	 */
	private void returnBtn(){
		initFinishBtn(R.id.tam_score_board_return_btn);
	}
	
	/**
	 * 释放图片内存缓存
	 */
	@Override
	protected void onDestroy() {
		// ImageLoader.getInstance returns a shared singleton, so clearing it also drops in-memory
		// images cached by other screens that use the same instance.
		loader.clearMemoryCache();
		super.onDestroy();
	}
}
