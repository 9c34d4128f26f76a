/*
 * Runs an activity check-in by swapping one of four fragments into a single container. On start it
 * either shows a result passed in the launching intent, or runs a background lookup of the current
 * valid sign info. A found sign with pictures enabled opens the photograph fragment; one without
 * pictures is submitted at once by SignProgressAsyncTask; a failed or empty lookup shows the empty
 * fragment. A photo returned through onActivityResult opens the talk fragment, which reports back
 * through showResult. Later steps read the loaded launchSignInfo, and both tasks update the static
 * EimChatActivity.hasValidSign flag.
 */
package com.galmetra.android.defaults.tam.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.mc.activity.BaseFragmentActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.tam.fragment.TamActivitySignEmptyFragment;
import com.galmetra.android.defaults.tam.fragment.TamActivitySignPhotographFragment;
import com.galmetra.android.defaults.tam.fragment.TamActivitySignResultFragment;
import com.galmetra.android.defaults.tam.fragment.TamActivitySignTalkFragment;
import com.galmetra.android.defaults.tam.model.domain.LaunchSignInfo;
import com.galmetra.android.defaults.tam.model.domain.UserSignInfo;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.tam.util.UserSignResult;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.comp.FlatDialog;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class TamActivitySignActivity extends BaseFragmentActivity implements
		TamActivitySignPhotographFragment.SubmitSignInfoListener, TamActivitySignTalkFragment.ShowResultListener {
	/**
	 * Context and page name passed to MobclickAgent in onResume and onPause; the page name is the
	 * runtime class name.
	 */
	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	/**
	 * Null until the lookup task's onPostExecute assigns it, and it stays null if that lookup
	 * fails; SignProgressAsyncTask and onActivityResult both read it.
	 */
	private LaunchSignInfo launchSignInfo;
	private String photoPath;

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
		setContentView(R.layout.tam_activity_sign);//页面初始化
		initComponents();
	}

	private void initComponents() {
		// A parcelable UserSignResult in the intent means the check-in already finished, so the
		// result fragment is shown with no network call; otherwise the activityId extra drives the
		// lookup.
		Intent resultIntent = getIntent();
		UserSignResult userSignResult = resultIntent.getParcelableExtra("UserSignResult");
		if(userSignResult != null) {
			initTamActivitySignResultFragment(userSignResult);
		} else {
			String activityId = resultIntent.getStringExtra("activityId");
			new GetCurrentValidSignInfoProgressAsyncTask(TamActivitySignActivity.this).execute(activityId);
		}
	}
	
	/**
	 * 初始化拍照Fragment
	 */
	private void initTamActivitySignPhotographFragment(){
		// 获取Fragment管理器
		FragmentManager fragmentManager = getSupportFragmentManager();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The fragment is built from launchSignInfo, so this runs only from the lookup task's
		// onPostExecute, after that field is set.
		TamActivitySignPhotographFragment tamActivitySignPhotographFragment = TamActivitySignPhotographFragment.newInstance(launchSignInfo);
		// replace drops whatever fragment the container already holds, so only the latest of the
		// four init methods' fragments stays on screen.
		transaction.replace(R.id.tam_activity_sign_fragment_container,tamActivitySignPhotographFragment);
		transaction.commit();
	}
	
	/**
	 * 初始化签到结果Fragment
	 */
	private void initTamActivitySignResultFragment(UserSignResult userSignResult){
		// 获取Fragment管理器
		FragmentManager fragmentManager = getSupportFragmentManager();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		TamActivitySignResultFragment tamActivitySignResultFragment = TamActivitySignResultFragment.newInstance(userSignResult);
		transaction.replace(R.id.tam_activity_sign_fragment_container,tamActivitySignResultFragment);
		transaction.commit();
	}
	
	/**
	 *  初始化无签到Fragment
	 */
	private void initTamActivitySignEmptyFragment(){
		// 获取Fragment管理器
		FragmentManager fragmentManager = getSupportFragmentManager();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		TamActivitySignEmptyFragment tamActivitySignEmptyFragment = TamActivitySignEmptyFragment.newInstance();
		transaction.replace(R.id.tam_activity_sign_fragment_container,tamActivitySignEmptyFragment);
		transaction.commit();
	}
	
	/**
	 *  初始化话题Fragment
	 */
	private void initTamActivitySignTalkFragment(String imgPath,String activityId,String signId,String activityName){
		// 获取Fragment管理器
		FragmentManager fragmentManager = getSupportFragmentManager();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		TamActivitySignTalkFragment tamActivitySignTalkFragment = TamActivitySignTalkFragment.newInstance(imgPath,activityId,signId,activityName);
		transaction.replace(R.id.tam_activity_sign_fragment_container,tamActivitySignTalkFragment);
		transaction.commit();
	}

	/**
	 * 接口回调：签到
	 */
	@Override
	public void userSign(String photoPath) {
		// Stores the path handed over by the photograph fragment's callback.
		this.photoPath = photoPath;
	}
	
	@Override
	public void showResult(UserSignResult userSignResult){
		// Called back by the talk fragment; its result replaces the talk fragment in the
		// container.
		initTamActivitySignResultFragment(userSignResult);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && data!=null){
			Bundle params = data.getExtras();

			String imgPath = params.getString("MODIFY_PORTRAIT");
			String returnType = params.getString("RETURN_TYPE");
			
			// The talk fragment opens only for a plain return (no RETURN_TYPE) that carries an
			// image path, and only once launchSignInfo has been loaded by the lookup task.
			if(StringUtils.isBlank(returnType) && !StringUtils.isEmpty(imgPath) && launchSignInfo != null){
				initTamActivitySignTalkFragment(imgPath,launchSignInfo.getActivityId(), launchSignInfo.getSignId(), launchSignInfo.getActivityName());
			}
		}
		
	}

	/**
	 * 获取当前正在进行的签到信息
	 * 
	 */
	private class GetCurrentValidSignInfoProgressAsyncTask extends
			ProgressAsyncTask<String, Void, LaunchSignInfo> {
		public GetCurrentValidSignInfoProgressAsyncTask(Activity activity) {
			super(activity);
		}

		@Override
		protected LaunchSignInfo doInBackground(String... params) {
			// Any exception is logged and null is returned, so a failed request and having no
			// active sign-in both lead to the empty fragment.
			LaunchSignInfo result = null;
			try {
				TamService tamService = ServiceManager
						.getService(TamService.class);
				result = tamService.getCurrentValidSignInfo(params[0]);
			} catch (Exception e) {
				LoggerUtils.error(
						"获取当前正在进行的签到信息失败，接口为:getCurrentValidSignInfo", e);
			}
			return result;
		}

		protected void onPostExecute(LaunchSignInfo result) {
			super.onPostExecute(result);
			launchSignInfo = result;
			if (launchSignInfo != null) {
				Boolean enablePic = launchSignInfo.getEnablePic();
				// A null enablePic counts as false, so null or false submits the sign-in straight
				// away without a photo.
				if(enablePic!=null && enablePic==true){
					initTamActivitySignPhotographFragment();//初始化拍照Fragment
				}else{
					// This single null element becomes params[0] in SignProgressAsyncTask, so a
					// no-photo sign-in sends a null picStorefileid.
					String[] param = { null };
					new SignProgressAsyncTask(TamActivitySignActivity.this).execute(param);
				}
			} else {
				// No active sign-in was found, so the flag read by EimChatActivity is cleared
				// before the empty fragment is shown.
				EimChatActivity.hasValidSign = false;
				initTamActivitySignEmptyFragment();
			}
		}
	}
	
	/**
	 * 签到
	 * 
	 */
	private class SignProgressAsyncTask extends
			ProgressAsyncTask<String, Void, Pair<Map<String, Integer>, String>> {
		public SignProgressAsyncTask(Activity activity) {
			super(activity);
		}
		
		@Override
		protected Pair<Map<String, Integer>, String> doInBackground(String... params) {
			// The returned pair encodes three outcomes: map filled on success, error text when the
			// SDK rejects the call, and both null for a null reply or any other exception.
			Map<String, Integer> map = null;
			String error = null;

			UserSignInfo userSignInfo = new UserSignInfo();
			userSignInfo.setSignId(launchSignInfo.getSignId());
			userSignInfo.setUserId(ApplicationContext.getUser().getUserId());
			userSignInfo.setActivityId(launchSignInfo.getActivityId());
			userSignInfo.setPicStorefileid(params[0]);

			try {
				TamService tamService = ServiceManager
						.getService(TamService.class);
				UserSignInfo resultUserSignInfo = tamService
						.saveSignResultV2(userSignInfo);

				if (resultUserSignInfo != null) {
					// Either value may be null if the reply lacks it; onPostExecute checks only
					// rank.
					map = new HashMap<String, Integer>(3);
					Integer signRanking = resultUserSignInfo.getUserSignRank();
					Integer signScore = resultUserSignInfo.getScore();
					map.put("rank", signRanking);
					map.put("score", signScore);
				}

			}catch (SdkException e) {
				error = e.getSimpleMessage();
				// For a message like "failed cause: already signed;" split[1] is " already
				// signed;", trimmed and then passed to cutLastSubContent with ";"; a message
				// without "cause:" splits into one part and is kept whole.
				String[] split = error.split("cause:");
				if(split != null){
					if(split.length > 1){
						String message = split[1].trim();
						error = StringUtils.cutLastSubContent(message, ";");
					}
				}
			}
			catch (Exception e) {
				LoggerUtils.error(
						"学员签到失败，接口为:saveSignResult", e);
			}
			Pair<Map<String, Integer>, String> signResult = new Pair<Map<String, Integer>, String>(
					map, error);

			return signResult;
		}
		
		@Override
		protected void onPostExecute(Pair<Map<String, Integer>, String> result) {
			super.onPostExecute(result);
			
			// Success needs a positive rank: a missing map, a null rank or a rank of 0 all take
			// the failure branch.
			if(result.first != null && 
					(result.first.get("rank") != null) && result.first.get("rank") > 0) {
				// 顺利签到成功
				UserSignResult userSignResult = new UserSignResult();
				userSignResult.setSignRanking(result.first.get("rank"));
				userSignResult.setActivityName(launchSignInfo.getActivityName());
				userSignResult.setSignScore(result.first.get("score"));
				userSignResult.setActivityId(launchSignInfo.getActivityId());
				userSignResult.setEnablePic(launchSignInfo.getEnablePic());
				// A completed sign-in clears hasValidSign before the result fragment replaces the
				// current one.
				EimChatActivity.hasValidSign = false;
				//签到结果
				initTamActivitySignResultFragment(userSignResult);
			} else {
				// 没有顺利签到成功
				String msg = "签到失败";
				// The flag stays true only when there is no error text (a null reply or a non-SDK
				// exception); any SDK message sets it false and replaces the default text.
				EimChatActivity.hasValidSign = true;
				if(StringUtils.isNotBlank(result.second)) {
					msg = result.second;
					EimChatActivity.hasValidSign = false;
				}
				final FlatDialog dialog = new FlatDialog(TamActivitySignActivity.this);
				dialog.setTitle(ResourcesUtils.getString(R.string.prompt));
				dialog.setMessage(msg);
				dialog.setOneBtn(true);
				dialog.setPositiveButton(ResourcesUtils.getString(R.string.ok), new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Closing the dialog also finishes the activity, so a failed check-in
						// always ends this screen.
						finish();
					}
				});
				dialog.show();
											
			}
		}

	}
}
