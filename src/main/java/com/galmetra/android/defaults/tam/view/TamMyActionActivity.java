/*
 * "My action" hub page for one activity. It shows the current user's avatar, name and
 * organization, and binds four entries: review, alumni, score and photo wall. Each entry passes on
 * the activity extras read in initData. A cached user from ApplicationContext is bound at once.
 * Otherwise LoadUserInfoAsyncTask fetches it through EimService, binds it, caches it in
 * ApplicationContext and saves it with LoginDao.
 */
package com.galmetra.android.defaults.tam.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.eim.model.service.EimService;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.uc.model.dao.LoginDao;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

/**
 * tam二级页面-我的行动
 */
public class TamMyActionActivity extends BaseActivity {
	// 显示信息
	private TextView organizenameTextView, usernameTextView;
	// 显示头像信息控件
    private RoundImageView photoImageView;
    // 活动id
	private String activityId,groupId,managerIds;
	private Context mContext = this;
	/**
	 * Read from the "mircoSet" extra, which defaults to false when absent. It is only forwarded to
	 * the review page.
	 */
	private Boolean mircoMyAction;// 微行动标记，传给我的点评页面
	// 页面名称
	private String mPageName = this.getClass().getName();
	private String activityName;
	private ShpUser user = null;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(mContext); // 统计时长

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
		this.setContentView(R.layout.tam_my_action);
		this.initData();
		this.returnBtn();// 返回按钮
		// Must come before getUserInfo, because a cached user is bound at once into the views
		// found here.
		this.initUserInfo();
		this.getUserInfo();
		this.initBtn();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent =this.getIntent();
		activityId =  intent.getStringExtra("activityId");
		// The extra key keeps its spelling "activity_charge_preson_id". The value is forwarded
		// unchanged to the alumni page under the same key.
		managerIds =  intent.getStringExtra("activity_charge_preson_id");  
		groupId = intent.getStringExtra("activity_group_id");
		activityName = intent.getStringExtra("activityName");
		mircoMyAction=intent.getBooleanExtra("mircoSet",false);
	}

	/**
	 * 初始化用户信息显示控件
	 */
	private void initUserInfo() {
		photoImageView = (RoundImageView) findViewById(R.id.tam_my_action_head_show_image);
		usernameTextView = (TextView) findViewById(R.id.tam_my_action_username);
		organizenameTextView = (TextView) findViewById(R.id.tam_my_action_username_organizename);
		
	}
	
	/**
	 * 获取个人名片信息
	 */
	private void getUserInfo(){
		UserInfo user = ApplicationContext.getUser();
		// With no cached user, the request runs in the background and binding happens in
		// onPostExecute. Otherwise binding is immediate.
		if(user == null){
			// 请求个人名片信息
			new LoadUserInfoAsyncTask(this).execute();
		}else {
			this.updateUserInfo(user);
		}
	}
	
	/**
	 * 绑定个人名片信息
	 */
	private void updateUserInfo(UserInfo user) {
		// A null user, for example from a failed request, only shows a failure toast and leaves
		// the views empty.
		if (user == null) {
			ActivityUtils.showShortMessage("获取个人信息失败");
		} else {
			// 加载头像图片
			ImageCache.loadImg(user.getFaceUrl(), photoImageView,R.drawable.user_photo_default_img);
			// 绑定姓名
			usernameTextView.setText(user.getUserName());
			// 绑定组织
			organizenameTextView.setText(user.getOrganizeName());
		}
	}

	/**
	 * 初始化按钮
	 */
	private void initBtn() {
		this.tamActionReview();// 我的点评
		this.tamAlumni();//我的同学会
		this.tamUserScore();//我的学分
		this.tamPhotoWall();//照片墙
	}


	private void returnBtn() {
		this.initFinishBtn(R.id.tam_my_action_return_btn);
	}

	/**
	 * 我的点评按钮绑定
	 */
	private void tamActionReview() {
		LinearLayout linearLayout = (LinearLayout) this
				.findViewById(R.id.tam_my_action_actionreview);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The IDs are read at click time, so the values filled in by initData are used.
				EimUtil.openActionReviewActivity(TamMyActionActivity.this, activityId, groupId, activityName,mircoMyAction);
			}
		});
	}

	/**
	 * 我的学分按钮绑定
	 */
	private void tamUserScore() {
		LinearLayout linearLayout = (LinearLayout) this
				.findViewById(R.id.tam_my_action_score);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TamMyActionActivity.this,
						TamUserScoreAcitvity.class);
				intent.putExtra("activityId", activityId);
				TamMyActionActivity.this.startActivity(intent);
			}
		});
	}
	/**
	 *我的同学会按钮绑定
	 */
	private void tamAlumni(){
		LinearLayout linearLayout = (LinearLayout) this
                .findViewById(R.id.tam_action_classmates_layout);
		linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
        		intent.setClass(TamMyActionActivity.this, TamAlumniActivity.class);
        		intent.putExtra("activityId", activityId);
        		// The alumni page also receives the manager ids from the intent.
        		intent.putExtra("activity_charge_preson_id", managerIds);
        		TamMyActionActivity.this.startActivity(intent);
            }
        });
	}
	
    /**
     *照片墙按钮绑定
     */
    private void tamPhotoWall(){
        LinearLayout linearLayout = (LinearLayout) this
                .findViewById(R.id.tam_my_action_photo_wall);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The photo wall page receives only the activity id.
                intent.setClass(TamMyActionActivity.this, TamPhotoWallActivity.class);
                intent.putExtra("activityId", activityId);
                TamMyActionActivity.this.startActivity(intent);
            }
        });
    }
	/**
	 * 获取个人名片信息异步请求
	 * 
	 */
	class LoadUserInfoAsyncTask extends ProgressAsyncTask<Void, Void, UserInfo> {

		public LoadUserInfoAsyncTask(Activity activity) {
			super(activity);
		}

		@Override
		protected UserInfo doInBackground(Void... params) {
			// Any exception from the service call is logged and leaves user null. onPostExecute
			// then shows the failure message instead of crashing.
			UserInfo user = null;
			try {
				// 发起请求获取个人名片信息，然后绑定显示
				EimService service = ServiceManager
						.getService(EimService.class);
				user = service.getUserWithStatistics(ApplicationContext
						.getUserId());
			} catch (Exception e) {
				LoggerUtils.error("获取我的名片信息失败，接口为：getUserWithStatistics", e);
			}
			return user;
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			// Runs on the UI thread after the request, so the views can be updated here.
			TamMyActionActivity.this.updateUserInfo(result);
			// 获取用户信息后，将用户信息保存到缓存中
			if (result != null) {
				// Caching the user makes later getUserInfo calls skip the request. LoginDao also
				// stores it so it is kept beyond memory.
				ApplicationContext.setUser(result);
				LoginDao loginDao = new LoginDao();
				loginDao.saveOrReplaceUser(ApplicationContext.getUser());
			}
			super.onPostExecute(result);
		}
	}

}
