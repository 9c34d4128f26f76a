/*
 * Shows one user's score and rank for an activity and loads that user's photo, using the activity
 * id and optional user id passed in the launching Intent. init sets the layout, then initDatas
 * starts two independent background tasks. The score task stores its result in info and then
 * builds the list view: it adds a clickable header filled from the result, and attaches a
 * TamUserScoreAdapter. The user task stores its result in user and then loads the avatar from the
 * local contact record. The two tasks may finish in either order.
 */
package com.galmetra.android.defaults.tam.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.shp.model.service.ShpService;
import com.galmetra.android.defaults.tam.ctrl.TamUserScoreAdapter;
import com.galmetra.android.defaults.tam.model.domain.UserScoreInfo;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

/**
 * @Package com.galmetra.android.defaults.tam.view
 * @Description: 我的分数Acitivity
 */
public class TamUserScoreAcitvity extends BaseActivity {
	private Context mContext = this;
	/**
	 * Uses the runtime class name as the page key for MobclickAgent page tracking, so a subclass
	 * reports under its own name.
	 */
	private String mPageName = this.getClass().getName();
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * The default user photo is shown while loading, for a null or empty URL, and on failure, so
	 * the avatar is never blank; the images are cached in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.user_photo_default_img)
			.showImageForEmptyUri(R.drawable.user_photo_default_img)
			.showImageOnFail(R.drawable.user_photo_default_img).cacheInMemory()
			.cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
	/**
	 * Written on the background thread by LoadUserScoreInfoAsyncTask and read back as its result,
	 * so a failed load returns whatever value the field already held (null on first load).
	 */
	private UserScoreInfo info;
	private String activityId;
	/**
	 * Taken from the Intent, or the logged-in user's id when absent; both tasks and the adapter
	 * query with it.
	 */
	private String userId=null;
	private TbcListView tamuserscoreListView;
	private TamUserScoreAdapter tamuserscoreadapter;
	private ShpUser user;
	private View header;

	@Override
	public void onResume() {
		super.onResume();
		// Starts the page timer that onPause ends; the two calls must stay paired.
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
		// The layout must be set before initDatas, because the task callbacks look up views in it.
		setContentView(R.layout.tam_user_score);
		initDatas();
		returnBtn();

	}

	/**
	 * Runs on the UI thread from the score task's onPostExecute and builds the list view from
	 * scratch each time, including a new adapter and a new header.
	 */
	private void initTamMyScoreListView(UserScoreInfo info) {
		tamuserscoreListView = (TbcListView) findViewById(R.id.tam_my_score_listview);
		tamuserscoreadapter = new TamUserScoreAdapter(tamuserscoreListView,
				activityId,userId);
		// Inflated with no parent because ListView attaches the header itself.
		header = LayoutInflater.from(ApplicationCache.context).inflate(R.layout.tam_user_score_header, null);
		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Managers get no scoreboard navigation; for everyone else the header opens
				// TamScoreBoardActivity for the same activityId.
				if(!EimChatActivity.isManager){
				Intent toTamScoreBoardAct = new Intent(TamUserScoreAcitvity.this,TamScoreBoardActivity.class);
				toTamScoreBoardAct.putExtra("activityId", activityId);
				startActivity(toTamScoreBoardAct);
				}
			}
			
		});
		tamuserscoreListView.addHeaderView(header);
		TextView name  = (TextView)header.findViewById(R.id.tam_my_score_header_username);
		TextView rank  = (TextView)header.findViewById(R.id.tam_my_score_header_rank);
		TextView score  = (TextView)header.findViewById(R.id.tam_my_score_header_score);
		
		// With a null result, for example after a failed load, the header keeps its layout
		// defaults, but the adapter is still attached and loaded below.
		if(null != info){
		name.setText(null != info.getUserName() ? info.getUserName() +""  :  "" );
		rank.setText(null != info.getRanking()  ?  info.getRanking() + ""    :  ""  );
		// Shown as a whole number, so a score of 12.9 appears as 12.
		score.setText(null != info.getTotalScore() ? info.getTotalScore().intValue() + ""   : "");
		}
		tamuserscoreListView.setAdapter(tamuserscoreadapter);
		tamuserscoreadapter.updateData(true);

	}

	private void initDatas() {
		activityId = getIntent().getStringExtra("activityId");
		userId = getIntent().getStringExtra("userId");
		if(userId==null){
			// Falls back to the signed-in user, so opening the page without a userId extra shows
			// your own score.
			userId = ApplicationContext.getUser().getUserId();	
		}
		// Both tasks run concurrently; neither callback depends on the other having run.
		new LoadUserScoreInfoAsyncTask(this).execute();
		new LoadUserInfoAsyncTask(this).execute();
	}

	/**
	 * Reports failure when the profile is null; otherwise loads the face URL from the locally
	 * stored contact for that user id.
	 */
	private void initUserInfo(ShpUser user) {
		if (user == null) {
			ActivityUtils.showShortMessage("获取个人信息失败");
			return;
		}
		RoundImageView photoImageView = (RoundImageView) findViewById(R.id.tam_my_score_header);
		EimDao eimdao = new EimDao();
		// If there is no local contact, no image is requested and the view keeps its layout
		// content.
		if(null != eimdao.getContactByUserId(user.getUserId()))
		loader.displayImage(eimdao.getContactByUserId(user.getUserId()).getFaceUrl(), photoImageView, options);
	}

	private void returnBtn() {
		initFinishBtn(R.id.tam_my_score_return);
	}


	class LoadUserInfoAsyncTask extends ProgressAsyncTask<Void, Void, ShpUser> {

		public LoadUserInfoAsyncTask(Activity activity) {
			super(activity);
		}

		@Override
		protected ShpUser doInBackground(Void... params) {
			try {
				ShpService s = ServiceManager.getService(ShpService.class);
				 user = s.getUserWithStatistics(userId);
			} catch (Exception e) {
				LoggerUtils.error(
						"获取我的名片信息失败，接口为：getUserWithStatistics", e);
			}
			return user;
		}

		@Override
		protected void onPostExecute(ShpUser result) {
			initUserInfo(result);
			super.onPostExecute(result);
		}
	}
	/**
	 * Result is passed to initTamMyScoreListView, which tolerates null.
	 */
	class LoadUserScoreInfoAsyncTask extends ProgressAsyncTask<Void, Void, UserScoreInfo> {

		public LoadUserScoreInfoAsyncTask(Activity activity) {
			super(activity);
		}

		@Override
		protected UserScoreInfo doInBackground(Void... params) {
			try {
				TamService s = ServiceManager.getService(TamService.class);
				// Queries by activityId and userId; if the call throws, info keeps its earlier
				// value.
				info = s.loadUserScoreInfoByIds(activityId,userId);
			} catch (Exception e) {
				LoggerUtils.error(
						"获取我的积分失败，接口为：loadUserScoreInfoByIds", e);
			}
			return info;
		}

		@Override
		protected void onPostExecute(UserScoreInfo result) {
			initTamMyScoreListView(result);
			super.onPostExecute(result);
		}

	}
	
}
