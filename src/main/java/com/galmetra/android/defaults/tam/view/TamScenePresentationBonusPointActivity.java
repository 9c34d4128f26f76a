/*
 * Screen where a teacher awards bonus points to one user during a class activity. init inflates
 * the layout, reads activityId, userId and activity_group_id from the launching intent, shows the
 * user's name and avatar from the local contact store, and wires up the seek bar and the submit
 * button. LoadPlusReason fetches the reason list in the background and builds the wheel only when
 * it returns, so chooseReasonContent stays null until then. The seek bar callback and the wheel
 * selection fill gainIntegralNumber and chooseReasonContent. SubmitBonusPointAsyncTask posts these
 * values, and on success jumpActivity notifies the chat group over the socket and returns to the
 * live-show screen.
 */
package com.galmetra.android.defaults.tam.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.tam.ctrl.TamWheelViewAdapter;
import com.galmetra.android.defaults.tam.model.domain.TamPlusReason;
import com.galmetra.android.defaults.tam.model.enums.BonusPointState;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.tam.util.TamIntegralSeekBarView;
import com.galmetra.android.defaults.tam.util.wheel.TosAdapterView;
import com.galmetra.android.defaults.tam.util.wheel.WheelView;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课堂活动场景教练课堂点评并加分界面
 *
 */

public class TamScenePresentationBonusPointActivity extends BaseActivity {
	/**
	 * Root view inflated in initView. The seek bar, name, icon and submit lookups all search it,
	 * so initView must run before the other init steps.
	 */
	private View view;
	private TamIntegralSeekBarView tamIntegralSeekBarView;
	private WheelView mWheel1;
	/**
	 * Points picked on the seek bar. It stays 0 until the user taps a dot, and that 0 is what gets
	 * submitted if no dot is tapped.
	 */
	private int gainIntegralNumber;
	private String userId;
	private String activityId;
	private String groupId;
	/**
	 * Reason text chosen on the wheel, set by gainValidTime. It is null until the wheel has been
	 * built and a position has been read.
	 */
	private String chooseReasonContent;
	private TamWheelViewAdapter wheelViewAdapter;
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
		// The order matters: initView sets the content view and the view field that later steps
		// search. The wheel itself is only filled later, when LoadPlusReason finishes.
		super.init();
		//初始化显示视图
		initView();
		//初始化返回按钮
		initReturnBr();
		//初始化拖动条
		initSeekBar();
		//初始化wheelView
		initWheelViewData();
		//提交按钮监听
		initSubmitTextView();
	}
	
	/**
	 * 初始化显示视图
	 * @return void
	 */
	private void initView() {
		this.view = LayoutInflater.from(this)
				.inflate(R.layout.tam_scene_bonus_point, null);
		this.setContentView(view);
		activityId = getIntent().getStringExtra("activityId");
		userId = getIntent().getStringExtra("userId");
		groupId = getIntent().getStringExtra("activity_group_id");
		initUserNameAndIcon();
	}
	
	/**
	 * 初始化用户名称和头像
	 * @return void
	 */
	private void initUserNameAndIcon() {

		EimDao eimDao = new EimDao();
		EimContacts contacts = eimDao.getContactByUserId(userId);
		RoundImageView userIcon = (RoundImageView) this.view.findViewById(R.id.tam_user_name_icon);
		TextView name = (TextView)this.view.findViewById(R.id.tam_user_name);
		// If there is no local contact for userId, the layout's default name and icon stay in
		// place.
		if(contacts != null) {
			name.setText(contacts.getUserName());
			ImageCache.loadImg(contacts.getFaceUrl(), userIcon, R.drawable.user_photo_default_img);
		}
		
	}
	
	/**
	 * 初始化返回按钮
	 * @return void
	 */
	private void initReturnBr() {
		initFinishBtn(R.id.tam_return_btn);
	}
	
	/**
	 * 初始化拖动条控件
	 * @return void
	 */
	private void initSeekBar() {
		this.tamIntegralSeekBarView = new TamIntegralSeekBarView(this.view);
		this.tamIntegralSeekBarView.init(this,new TamIntegralSeekBarView.OnclickDot() {
			@Override
			public void onclicScore(int gainIntegral) {
				// Each tap overwrites the previous score, so only the last dot tapped counts.
				gainIntegralNumber = gainIntegral;
			}
		});
	}
	
	/**
	 * 初始化WheelViewData
	 * @return void
	 */
	@SuppressWarnings("unchecked")
	private void initWheelViewData(){
		LoadPlusReason loadPlusReason = new LoadPlusReason(this);
		loadPlusReason.execute();
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initWheelView(Object o){
		// Called from LoadPlusReason.onPostExecute on the UI thread. o is the reason String array,
		// or null when loading failed or returned no reasons.
		mWheel1 = (WheelView)findViewById(R.id.tam_scene_integral_wheelView);
		mWheel1.setScrollCycle(true);
		wheelViewAdapter =new TamWheelViewAdapter(this, mWheel1, o, "String");
		mWheel1.setAdapter(wheelViewAdapter);
		mWheel1.setOnItemSelectedListener(mListener);
		// Reads the initial selection so that a reason is set even if the user never scrolls the
		// wheel.
		gainValidTime();
	}
	

	/**
	 * 老师点击弹出框的选择的监听事件
	 * @return void
	 */
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			gainValidTime();
		}

		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};
	

	/**
	 * 获取wheelView选择的加分理由
	 *
	 * @return void
	 */
	private void gainValidTime() {
		int pos1 = mWheel1.getSelectedItemPosition();
		wheelViewAdapter.notifyDataSetChanged();
		String[] chooseReason = wheelViewAdapter.getChooseReason();
		
		// The loop only takes chooseReason[pos1] when pos1 is inside the array. For example, with
		// 3 reasons and pos1 = 1 it takes the second reason, while a pos1 of 3 or more leaves
		// chooseReasonContent unchanged.
		for(int i =0; i<chooseReason.length; i++) {
			if(pos1 < chooseReason.length) {
				if(pos1 == i) {
					chooseReasonContent = chooseReason[i];
				}
			}
		}
		
	}
	
	
	/**
	 * 提交按钮
	 * @return void
	 */
	private void initSubmitTextView() {
		TextView textView = (TextView)this.view.findViewById(R.id.tam_confirm_bonus_point_tx);
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//调用加分接口
				new SubmitBonusPointAsyncTask(TamScenePresentationBonusPointActivity.this).execute();
			}
		});
	}
	
	private void jumpActivity() {
		// A blank activity_group_id extra falls back to the group id held statically on
		// EimChatActivity.
		if(StringUtils.isBlank(groupId)){
			groupId = EimChatActivity.actionGroupId;
		}
		List<String> userIds = new ArrayList<String>();
		userIds.add(userId);
		// The group is notified of the award before this screen closes. The recipient list holds
		// only the one scored user.
		SocketManager.instance().sendAddScoreNotifyMsg(groupId, userIds, gainIntegralNumber,
				chooseReasonContent);
		Intent intent = new Intent(TamScenePresentationBonusPointActivity.this, TamLiveShowActivity.class);
		intent .putExtra("activityId", activityId);
		// CLEAR_TOP together with finish returns to an existing live-show screen instead of
		// stacking a new one over this page.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 获取加分理由List
	 * @return void
	 */
	public class LoadPlusReason extends ProgressAsyncTask<Void, Void, Boolean> {
		
		List<TamPlusReason> plusReasons;
		
		public LoadPlusReason(Activity activity) {
			super(activity);
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				TamService service = ServiceManager.getService(TamService.class);
				// Kept in a field so that onPostExecute can read it on the UI thread. It stays
				// null if the call throws.
				plusReasons = service.listAllPlusReason();
			} catch (Exception e) {
				LoggerUtils.error("加分理由列表失败，接口为：listAllPlusReason", e);
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			// Stays null on failure or on an empty list, and initWheelView is still called with
			// null in both of those cases.
			String[] plusReasonsString = null;
			if (success) {
				if(ListUtil.isNotEmptyList(plusReasons)) {
					plusReasonsString = new String[plusReasons.size()];
					for (int i = 0; i < plusReasons.size(); i++) {
						String reasonsContent = plusReasons.get(i).getContent();
						plusReasonsString[i] = reasonsContent;
					}
				}
			} else {
				ActivityUtils.showLongMessage("获取加分理由列表失败");
			}
			initWheelView(plusReasonsString);
			
			super.onPostExecute(success);
		}
	}
	
	/**
	 * 提交加分Task
	 */
	public class SubmitBonusPointAsyncTask extends ProgressAsyncTask<Void, List<String>, Boolean> {
		
		public SubmitBonusPointAsyncTask(Activity activity) {
			super(activity);
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The reason is sent keyed by the scored user's id, together with the points and the
			// teacher-add state.
			map.put(userId, chooseReasonContent);
			try 
			{
                TamService tamService = ServiceManager.getService(TamService.class);
                tamService.addUserScoreItem(activityId, null, gainIntegralNumber, BonusPointState.TEACHER_ADD_SCORE.name(), map);
			}catch(Exception e) {
				LoggerUtils.error("接口为：addUserScoreItem", e);
			
				// The Boolean is inverted here: true means the call threw and false means success,
				// which matches the failed parameter in onPostExecute.
				return true;
			}
			
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean failed) {
			if (failed) {
				ActivityUtils.showShortMessage("加分失败");
			} else {
				ActivityUtils.showShortMessage("加分成功");
				// Only a successful submit notifies the group and leaves this screen. A failure
				// keeps the page open so the user can retry.
				jumpActivity();
			}
			super.onPostExecute(failed);
			
		}
	}
}
