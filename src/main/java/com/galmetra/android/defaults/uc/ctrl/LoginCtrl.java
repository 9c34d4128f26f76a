/*
 * Drives sign-in from the login screen: handleLogin builds a UserInfo and either goes online
 * through loginUser or, with no network, compares the input against the cached user. Online,
 * loginUser runs loginServer on a background executor, then getUserInfoAndToWelcome fetches the
 * profile on a second AsyncTask and, if it is within the seven-day limit, stores it and opens
 * WelcomeActivity. The errorMessage field is shared across these steps: loginServer and
 * getUserInfo write it on failure and the final onPostExecute shows it, so one instance should
 * drive one login at a time. The new session id is published through SdkContext.attributes under
 * "session_".
 */
package com.galmetra.android.defaults.uc.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.uc.model.dao.LoginDao;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.defaults.uc.view.WelcomeActivity;
import com.galmetra.android.defaults.util.AppUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.defaults.util.umeng.enums.UmengEventId;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.dialog.TbcProgressBar;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.galmetra.paas.sdk.util.SdkContext;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 登录
 */

public class LoginCtrl {
	/**
	 * Screen that owns the progress bar and is finished once the welcome screen is started.
	 */
	private Activity activity;
	/**
	 * Stays null if the lookup in the constructor throws; that error is only logged.
	 */
	private UserService service;
	private LoginDao dao;
	/**
	 * Last failure text, starting empty; loginServer and getUserInfo overwrite it and the second
	 * AsyncTask reads it for the toast.
	 */
	private String errorMessage = "";
	
	public LoginCtrl(Activity activity) {
		this.activity = activity;
		dao = new LoginDao();
		try {
			service = ServiceManager.getService(UserService.class);
		} catch (Exception e) {
			LoggerUtils.error(e);
		}
	}

	/**
	 * 
	 * @functional 封装登录信息
	 */
	public void handleLogin(String userName, String corpCode, String password,
			boolean autoLogin) {
		UserInfo userInfo = new UserInfo();
		userInfo.setCorpCode(corpCode);
		userInfo.setLoginName(userName);
		userInfo.setPassword(password);
		userInfo.setAutoLogin(autoLogin);

		// Online means a full server login; offline accepts only an exact match of corp code,
		// login name and the decrypted stored password of the cached user, then resumes through
		// WelcomeCtrl.
		if (NetUtils.isNetworkConnected()) {
			loginUser(userInfo);
		} else {
			UserInfo currUser = ApplicationContext.getUser();
			if (currUser != null) {
				// The cached password is kept encrypted, so it is decrypted with the fixed key
				// before being compared with the typed plain text.
				String desStoragePassword = DesEncrypt.decrypt(currUser
						.getPassword(), "tbc");
				// On a mismatch no message is shown and nothing navigates; only the no-cached-user
				// case gives the link-failed toast.
				if (corpCode.equals(currUser.getCorpCode())
						&& userName.equals(currUser.getLoginName())
						&& password.equals(desStoragePassword)) {
					WelcomeCtrl welcomeCtrl = new WelcomeCtrl(activity);
					welcomeCtrl.autoLogin(currUser);
				}
			} else {
				ActivityUtils.showShortMessage(R.string.link_failed);
			}
		}
	}

	/**
	 * 
	 * @functional 用户登录
	 */
	public void loginUser(final UserInfo loginInfo) {
		final TbcProgressBar progress = Utils.getProgressBar(activity);
		progress.setMessage(ResourcesUtils.getString(R.string.login_logining));
		// A fresh cached pool lets this login start at once instead of queuing behind other
		// AsyncTasks on the serial default executor.
		final AsyncTask<Object, Object, Pair<String, String>> task = new AsyncTask<Object, Object, Pair<String, String>>() {

			@Override
			protected Pair<String, String> doInBackground(Object... arg0) {
				Pair<String, String> loginResult = loginServer(loginInfo);
				return loginResult;
			}

			@Override
			protected void onPostExecute(Pair<String, String> loginResult) {
				// Only the status code (first) is passed on; the message half is read later from
				// the errorMessage field.
				getUserInfoAndToWelcome(loginResult.first, loginInfo, progress);
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
		
		// Cancelling marks the task cancelled and interrupts it, so onPostExecute does not run and
		// the profile fetch never starts.
		progress.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				task.cancel(true);
				progress.dismiss();
			}
		});
	}

	/**
	 * 
	 * @functional 执行登录服务端
	 * @param loginInfo 用户信息
	 * @return 登录结果及错误消息
	 */
	public Pair<String, String> loginServer(UserInfo loginInfo) {
		// Records the attempt together with the current connectivity before the server is called.
		recordLoginStart();
		// Default status; it changes only when an SdkException is caught while the network is up.
		String loginResult = "LOGIN_STSTUS_SUCCESS";
		// The global SDK timeout is raised to 30000 ms for this call and restored in finally, even
		// when loginV2 throws.
		int connectionTimeout = SdkContext.connectionTimeout;
		SdkContext.connectionTimeout = 30000;
		try {
			String sessionId = service.loginV2(loginInfo.getLoginName(),
					loginInfo.getPassword(), loginInfo.getCorpCode(), "CloudStudy",
					AppUtil.getAppClientInfo());
			// Later service calls read the session from this shared attributes map.
			SdkContext.attributes.put("session_", sessionId);
			ApplicationContext.isOnlineLogin = true;
			recordUmengEvent(loginInfo);
		} catch (SdkException e) {
			// If the device is offline by the time the exception is caught, status and
			// errorMessage are left as they were.
			if (NetUtils.isNetworkConnected()) {
				Pair<String, String> loginStatus = getErrorMessage(e);
				loginResult = loginStatus.first;
				errorMessage = loginStatus.second;
				LoggerUtils.error("执行登录接口login出错：", e);
				ApplicationContext.isOnlineLogin = false;
			}
		}finally {
			SdkContext.connectionTimeout = connectionTimeout;
		}
		return new Pair<String, String>(loginResult, errorMessage);
	}

	/**
	 * 
	 * @functional 获取用户信息并进入欢迎页
	 * @param loginResult 登录结果
	 * @param loginInfo 用户信息
	 * @param progress 进度条
	 */
	public void getUserInfoAndToWelcome(final String loginResult, final UserInfo loginInfo, final TbcProgressBar progress) {
		// Runs the profile step on the default AsyncTask executor; the progress bar passed in
		// stays up until onPostExecute.
		new AsyncTask<Object, Object, UserInfo>() {
			@Override
			protected UserInfo doInBackground(Object... params) {
				UserInfo userInfo = getUserInfo(loginResult,loginInfo);
				return userInfo;
			}

			@Override
			protected void onPostExecute(UserInfo userInfo) {
				progress.dismiss();
				// null means no profile came from the server or the local cache; errorMessage
				// holds the reason.
				if(userInfo == null){
					//弹出错误提示信息
					ActivityUtils.showShortMessage(errorMessage);
				}else{
					// A profile whose last login is more than seven days old is refused; server
					// profiles were just stamped with the current time, so this mostly affects the
					// cached profile.
					boolean isTimeOver = LoginCtrl.isExceedLoginTimeLimit(userInfo.getLastLoginTime());
					if(isTimeOver){
						ActivityUtils.showShortMessage("登录信息已失效，请重新登录");
						return;
					}else{
						// Keeps the corp code as typed, then publishes the user globally before
						// navigating.
						userInfo.setShowCorpCode(loginInfo.getCorpCode());
						ApplicationContext.setUser(userInfo);
						toWelcome(userInfo, loginResult);
					}
				}
			}
		}.execute();
	}
	
	/**
	 * 获取用户服务信息
	 */
	private UserInfo getUserInfo(String loginResult ,UserInfo loginInfo){
		UserInfo userInfo = null;
		// Only a success status reaches the server; any other status leaves userInfo null at this
		// point.
		if (loginResult.equals("LOGIN_STSTUS_SUCCESS")) {
			try {
				userInfo = service.getUserInfo();
				if(userInfo != null){
					userInfo.setLastLoginTime(new Date());
					// Saves a JSON snapshot of the freshly stamped profile under last_userInfo.
					SharedPreferenceUtils.setMemory("last_userInfo", JsonUtil.toJson(userInfo));
				}
			} catch (Exception e) {
				LoggerUtils.error("执行接口getUserInfo出错：", e);
				// Replaces any message left by loginServer.
				errorMessage = ResourcesUtils.getString(R.string.login_user_info_null);
			}
		}
		// 登录验证不通过时取本地的用户信息
		String desPassword = DesEncrypt.encrypt(loginInfo.getPassword(),"tbc");
		// Fallback only for the generic failed status, not the open-failed one: a cached
		// current_user_info profile is used when login name and encrypted password match. A blank
		// cache leaves errorMessage untouched; an unparsable one gives the first-login message.
		if (loginResult.equals("LOGIN_STSTUS_FAILED")
				&& userInfo == null) {
			String loginUserStr = SharedPreferenceUtils.getMemory("current_user_info", "", String.class);
			if (!StringUtils.isBlank(loginUserStr)) {
				UserInfo tempUserInfo = JsonUtil.toObject(loginUserStr,UserInfo.class);
				if (tempUserInfo != null) {
					if (tempUserInfo.getLoginName().equals(loginInfo.getLoginName())
							&& desPassword.equals(tempUserInfo.getPassword())) {
						userInfo = tempUserInfo;
					} else {
						errorMessage = "账号或密码错误";
					}		
				} else {
					errorMessage = "该账户首次登录,请联网操作";
				}
			}
			
		}
		// Every returned user carries the requested auto-login flag and the encrypted password,
		// never the plain text.
		if(userInfo != null){
			userInfo.setAutoLogin(loginInfo.getAutoLogin());
			userInfo.setPassword(desPassword);
		}
		return userInfo;
	}

	/**
	 * Passes the status as the LOGIN_RESULT extra and finishes the login screen so Back does not
	 * return to it.
	 */
	private void toWelcome(UserInfo userInfo,String loginResult) {
		Intent intent = new Intent(activity, WelcomeActivity.class);
		intent.putExtra("LOGIN_RESULT", loginResult);
		activity.startActivity(intent);
		activity.finish();
	}
	
	/**
	 * Maps the SDK error code, ignoring case: sdk.open.server.error gives the open-failed status
	 * with the server's cause text; any other code gives the generic failed status, with the
	 * HTTP-failure text for sdk.http.request.failed and the validation text otherwise.
	 */
	private Pair<String, String> getErrorMessage(SdkException e) {
		String loginStatus;
		String loginFailedMsg;
		if ("sdk.open.server.error".equalsIgnoreCase(e.getErrorCode())) {
			loginStatus = "LOGIN_STSTUS_OPEN_FAILED";
			loginFailedMsg = setErrorMessage(e);
		}else{
			loginStatus = "LOGIN_STSTUS_FAILED";
			if("sdk.http.request.failed".equalsIgnoreCase(e.getErrorCode())){
				loginFailedMsg = ResourcesUtils.getString(R.string.LOGIN_ERROR_HTTP_REQUEST_FAILED);
			}else{
				loginFailedMsg = ResourcesUtils.getString(R.string.login_validate_unpassed);
			}
		}
		return new Pair<String, String>(loginStatus, loginFailedMsg);
	}

	/**
	 * Builds the message from the server detail map, entry by entry. A non-status_code value
	 * containing cause: keeps the text from cause: up to but excluding its last character, minus
	 * the label, so "x cause:bad name]" gives "bad name". Other non-status_code values reset it to
	 * the exception message; status_code does so only while no cause was found. An empty map gives
	 * "".
	 */
	private static String setErrorMessage(SdkException e) {
		Map<String, String> map = e.getServerDetailCauses();
		String result = "";
		boolean errFlg = false;
		Iterator iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (!entry.getKey().equals("status_code")) {
				String temp = (String) entry.getValue();
				if (StringUtils.isNotEmpty(temp) && temp.contains("cause:")) {
					result = temp.substring(temp.indexOf("cause:"),
							temp.length() - 1);
					result = result.replace("cause:", "");
					errFlg = true;
					continue;
				}
				result = e.getMessage();
				continue;
			}
			if (!errFlg) {
				result = e.getMessage();
			}
		}
		return result;
	}

	/**
	 * 获取超级管理员ID 接口调用：user.getSuperAdminId
	 */
	public static String getSuperAdminId(String shortName) {
		// Looks the service up on every call, so no LoginCtrl is needed; any failure is logged and
		// null returned.
		String superAdminId = null;
		try {
			UserService service = ServiceManager.getService(UserService.class);
			superAdminId = service.getSuperAdminId(shortName);
		} catch (Exception e) {
			LoggerUtils.error("执行接口getSuperAdminId出错：", e);
		}
		return superAdminId;
	}

	/**
	 *  登录时判断离在线最新一次登录是否过期（7天）
	 */
	public static boolean isExceedLoginTimeLimit(Date lastLoginTime) {
		long currSysTime = (new Date()).getTime();
		// 604800000 ms = 7 × 24 × 3600 × 1000, seven days; exactly seven days still counts as
		// valid because the test is strictly greater. lastLoginTime must not be null.
		long effectTime = 604800000L;
		if (currSysTime - lastLoginTime.getTime() > effectTime) {
			return true;
		}
		return false;
	}
	
	/**
	 * 友盟登录统计
	 */
	private void recordUmengEvent(UserInfo user){
		// Logs success with auto-login as on/off and the corp code, then signs the analytics
		// profile in under corp code and user id.
		UmengUtil umeng = new UmengUtil(ApplicationCache.context);
		String autologin = user.getAutoLogin()?"on" : "off";
		umeng.recordEvent(UmengEventId.login_success.name(), autologin);
		umeng.recordEvent(UmengEventId.login_corp.name(), user.getCorpCode());
		MobclickAgent.onProfileSignIn(user.getCorpCode(), user.getUserId());
	}
	
	/**
	 * 登录启动
	 */
	private void recordLoginStart(){
		UmengUtil umeng = new UmengUtil(ApplicationCache.context);
		// Records the start of a login attempt with the current connectivity.
		umeng.recordLoginStart(NetUtils.isNetworkConnected());
	}
	
}
