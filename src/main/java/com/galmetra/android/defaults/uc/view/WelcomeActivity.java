/*
 * Shows a stored welcome image, then routes the user to the next screen. A LOGIN_RESULT extra goes
 * straight to WelcomeCtrl.loadData, and an "sso" action starts single sign-on with the intent's
 * extras. Otherwise the first launch opens HelpActivity, and later launches open the login screen
 * or log in automatically with the saved user. Automatic login calls LoginCtrl.loginServer on a
 * background thread and passes its result pair to the same WelcomeCtrl.loadData.
 */
package com.galmetra.android.defaults.uc.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Pair;
import android.widget.ImageView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.sso.util.SsoLoginUtil;
import com.galmetra.android.defaults.uc.ctrl.LoginCtrl;
import com.galmetra.android.defaults.uc.ctrl.WelcomeCtrl;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class WelcomeActivity extends BaseActivity {

	private Context mContext = this;
	private String mPageName = getClass().getName();
	
	WelcomeCtrl ctrl;
	
	private String loginResult = null;
	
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
		setContentView(R.layout.uc_welcome);
		// initData must run before toWhere, which reads both loginResult and ctrl.
		initData();
		initLoadImage();
		toWhere();
	}
	
	/**
	 * 使用本地图片作为欢迎图，图片为welcome.jpg
	 */
	@SuppressWarnings("deprecation")
	private void initLoadImage() {
		ImageView welcomeImage = (ImageView) findViewById(R.id.uc_welcome_image);
        // The file sits in the per-user storage folder, so the image depends on
        // ApplicationContext.getUserId(). A missing or undecodable file makes decodeFile return
        // null, which leaves the layout's own image.
        Bitmap welcomeBitmap = BitmapFactory.decodeFile(AppFilePath.getImageStoragePath() + "welcome.jpg");
		if(welcomeBitmap != null) {
			welcomeImage.setImageBitmap(welcomeBitmap);
		}
	}

	private void initData() {
		loginResult = getIntent().getStringExtra("LOGIN_RESULT");
		ctrl = new WelcomeCtrl(this);
	}

	private void toWhere() {
		if (loginResult != null) {
			// The second element of the pair is always null on this path.
			ctrl.loadData(new Pair<String, String>(loginResult, null));
			return;
		}
		
		Intent intentAction = getIntent();
		String action = intentAction.getAction();
		if("sso".equals(action)) {
			String corpCode = intentAction.getStringExtra("corpCode");
			String loginName = intentAction.getStringExtra("loginName");
			String sign = intentAction.getStringExtra("sign");
			// A missing timestamp extra arrives as 0.
			long timestamp = intentAction.getLongExtra("timestamp", 0);
			SsoLoginUtil.ssoLogin(this, corpCode, loginName, sign, timestamp);
		} else {
			// Defaults to 1, so the help screen appears on the first launch; the flag is stored as
			// 0 before leaving, so it appears only once.
			Integer isShowHelpActivity = SharedPreferenceUtils.getMemory("IS_SHOW_HELP_ACTIVITY", 1, Integer.class);
	        if (isShowHelpActivity != null && isShowHelpActivity.intValue() == 1) {
	            SharedPreferenceUtils.setMemory("IS_SHOW_HELP_ACTIVITY", 0);
	            Intent intent = new Intent(this, HelpActivity.class);
	            intent.putExtra(HelpActivity.startLogin, true);
	            this.startActivity(intent);
	            this.finish();
	        } else {
	        	UserInfo user = ApplicationContext.getUser();
				if(user == null) {
					this.startActivity(ApplicationContext.loginIntent);
					this.finish();
				}else {
					//有网络且未选择自动登录时跳转至登录页面，否则自动登录
					if(!user.getAutoLogin() && NetUtils.isNetworkConnected()) {
						this.startActivity(ApplicationContext.loginIntent);
						this.finish();
					}else {
						SharedPreferences sharedPreferences = SharedPreferenceUtils.getSharePreference();
						int hasLeast = sharedPreferences.getInt("is_the_last", 0);
						// When is_the_last is 1 and at least a day has passed since
						// check_appversion_time, the login screen replaces auto login. A check 25
						// hours ago gives 90,000,000 ms, which is at least 86,400,000, so the user
						// goes to login. With no stored time the default of 0 makes the gap the
						// whole current epoch time, so the user always goes to login.
						if(hasLeast == 1) {
							long checkAppVersionTime = sharedPreferences.getLong("check_appversion_time", 0);
							long differenceTime = new Date().getTime() - checkAppVersionTime;
							long oneDayMs = 1 * 24 * 60 * 60 * 1000;//自定义间隔时间毫秒数
							if(differenceTime >= oneDayMs) {
								this.startActivity(ApplicationContext.loginIntent);
								this.finish();
								return;
							}
						}
						autoLogin(user);
					}
				}
	        }
		}
	}
	
	private void autoLogin(UserInfo userInfo) {
		new AsyncTask<Object,Object,Pair<String,String>>(){

			@Override
			protected Pair<String,String> doInBackground(Object... params) {
				LoginCtrl ctrl = new LoginCtrl(WelcomeActivity.this);
				// The stored password is decrypted with DesEncrypt and written back into the same
				// UserInfo before the server login uses it.
				String password = DesEncrypt.decrypt(userInfo.getPassword(), "tbc");
				userInfo.setPassword(password);
				return ctrl.loginServer(userInfo);
			}
			
			@Override
			protected void onPostExecute(Pair<String, String> result) {
				// Only on success is the password re-encrypted and the last login time stamped;
				// either way the result goes to WelcomeCtrl.
				if("LOGIN_STSTUS_SUCCESS".equals(result.first)){
	                String desPassword = DesEncrypt.encrypt(userInfo.getPassword(), "tbc");
	                userInfo.setPassword(desPassword);
	                userInfo.setLastLoginTime(new Date());
				}
				ctrl.loadData(result);
			}
		}.execute();
	}

}
