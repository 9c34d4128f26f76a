/*
 * Registers and deregisters the current user's device for push messages through a remote
 * PmService, each on its own AsyncTask. Both paths first copy user, app, device and token values
 * from global application state into fields. The login path then copies them into the shared
 * mobileAppRel before calling registerMobileAppRel off the main thread. The logout path sends only
 * appId, corpCode and userId to deregisterMobileAppRel, then runs the caller's LogOutMessage
 * callback back on the main thread.
 */
package com.galmetra.android.defaults.pm.util;

import android.os.AsyncTask;

import com.galmetra.android.defaults.pm.domain.MobileAppRel;
import com.galmetra.android.defaults.pm.service.PmService;
import com.galmetra.android.defaults.util.AppConfigureConstants;
import com.galmetra.android.defaults.util.AppUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.paas.sdk.core.ServiceManager;

//有推送消息与手机对应关系接口和删除推送消息与手机关系接口
public class GetInformation {

	/**
	 * Reused request object; each login task overwrites all eight of its fields before sending.
	 */
	MobileAppRel mobileAppRel = new MobileAppRel();
	private String corpCode;
	private String userId;
	private String appId;
	private String osFlag;
	private String deviceId;
	private String token;
	private Boolean valid = true;
	private String tokenFlag;
	private String relId;

	LogOutMessage logOut;

	Boolean loginsussesful;
	Boolean logoutsussesful;

	/**
	 * Re-reads the values on every call, so a task picks up the user and token current when it
	 * starts; osFlag and tokenFlag are fixed strings.
	 */
	private void getInformation() {
		corpCode = ApplicationContext.getUser().getCorpCode();
		userId = ApplicationContext.getUser().getUserId();
		appId = AppConfigureConstants.appId;
		osFlag = "and";
		deviceId = AppUtil.getDeviceId(ApplicationCache.context);
		token = ApplicationContext.getDevice_token();
		tokenFlag = "umeng";
	}

	private void setLoginInformation() {
		mobileAppRel.setCorpCode(corpCode);
		mobileAppRel.setAppId(appId);
		mobileAppRel.setUserId(userId);
		mobileAppRel.setOsFlag(osFlag);
		mobileAppRel.setDeviceId(deviceId);
		mobileAppRel.setToken(token);
		mobileAppRel.setTokenFlag(tokenFlag);
		mobileAppRel.setValid(valid);
	}
	/**
	 * 登录选中以后，开始获取推送消息
	 */
	public void initPushMessageInfo() {
		getInformation();
		// No registration is attempted without a device token; the task's onPreExecute reads the
		// values again before building the request.
		if (!StringUtils.isEmpty(token)) {
			new LoadInfoAsyncTask().execute();
		}
	}

	/**
	 * 注销功能，停止推送消息
	 */
	public void logOutPushMessage(LogOutMessage logOutMessage) {
		logOut = logOutMessage;
		new LogOutAsyncTask().execute();
	}

	/**
	 * @description 登陆，异步加载
	 */
	class LoadInfoAsyncTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getInformation();
			setLoginInformation();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			PmService pmService;
			try {
				pmService = ServiceManager.getService(PmService.class);
				loginsussesful = pmService.registerMobileAppRel(mobileAppRel);
			} catch (Exception e) {
				LoggerUtils.error("获取推送消息接口失败，接口为registerMobileAppRel", e);
			}
			// If the service lookup or the call throws, the field keeps its previous value, null
			// on first use, and that value is returned.
			return loginsussesful;
		}

		@Override
		protected void onPostExecute(Boolean sussesful) {
			super.onPostExecute(sussesful);
		}
	}

	/**
	 * 注销，异步请求
	 */

	class LogOutAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getInformation();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			PmService pmService;
			try {
				pmService = ServiceManager.getService(PmService.class);
				logoutsussesful = pmService.deregisterMobileAppRel(appId, corpCode, userId);
			} catch (Exception e) {
				LoggerUtils.error("获取撤销消息接口失败，接口为deregisterMobileAppRel", e);
			}
			return logoutsussesful;
		}

		@Override
		protected void onPostExecute(Boolean sussesful) {
			// Runs after the call whatever its outcome, including when it threw; the callback
			// passed to logOutPushMessage must not be null.
			logOut.logOut();
			super.onPostExecute(sussesful);
		}
	}

	public interface LogOutMessage {
		void logOut();
	}

}
