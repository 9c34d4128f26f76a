/*
 * Holds process-wide static state for the logged-in user and client settings. getUser lazily
 * restores the user from the JSON stored under currentUserInfo and copies its fields into the
 * CommonContexts setters. setUser makes the same copy and writes the JSON back, so memory and
 * storage stay in step. The remaining fields are shared values read and written by other classes.
 */
package com.galmetra.android.defaults.util;

import android.content.Intent;
import android.view.LayoutInflater;

import com.galmetra.android.defaults.home.model.domain.CloudSetting;
import com.galmetra.android.defaults.tmc.model.domain.StudyTask;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.enums.ClientType;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.android.mc.util.CommonContexts;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.galmetra.paas.sdk.util.SdkContext;

import java.util.List;

public class ApplicationContext extends CommonContexts{
	public static LayoutInflater INFLATER = null;
	public static boolean isTest = true;
	public static UserInfo user;
	public static final String desEncryptKey = "tbc";
	/**
	 * 客户端类型
	 */
	public static ClientType clientType = ClientType.ANDROID_PHONE; // 默认为手机

	public static String clientTypeStr = "phone";

	public static List<StudyTask> todayTaskList;

	public static float studyCompleteRate = 80;
	
	public static CloudSetting cloudSetting;
	public static String device_token;
	public static String SUPER_ADMIN_ID;
	/**
	 * Null by default; it must be set before WelcomeActivity routes to the login screen.
	 */
	public static Intent loginIntent = null;
	public static boolean isOnlineLogin = false;

	public static String getDevice_token() {
		return device_token;
	}

	public static void setDevice_token(String device_token) {
		ApplicationContext.device_token = device_token;
	}

	public static UserInfo getUser() {
		if (user == null) {
			UserInfo userInfo = null;
			String loginUserStr = SharedPreferenceUtils.getMemory(AppSharedPreferencesKey.currentUserInfo, "", String.class);
			if (!StringUtils.isBlank(loginUserStr)) {
				userInfo = JsonUtil.toObject(loginUserStr, UserInfo.class);
			}
			if (userInfo == null) {
				// When nothing is stored or the stored text yields no object, this returns null
				// without caching, so the next call reads storage again.
				return user;
			} 
			user=userInfo;
			setCorpCode(user.getCorpCode());
			setLoginName(user.getLoginName());
			setUserId(user.getUserId());
			setUserName(user.getUserName());
			setPassword(user.getPassword());
		}

		return user;
	}

	public static void setUser(UserInfo user) {
		ApplicationContext.user = user;
		if (user != null) {
			setCorpCode(user.getCorpCode());
			setLoginName(user.getLoginName());
			setUserId(user.getUserId());
			setUserName(user.getUserName());
			setPassword(user.getPassword());
		}
		// Persisted even when user is null, while the CommonContexts fields are updated only for a
		// non-null user.
		SharedPreferenceUtils.setMemory(AppSharedPreferencesKey.currentUserInfo, JsonUtil.toJson(user));
	}
	
	public static String getUserId() {
		UserInfo userInfo = getUser();
		// Returns an empty string, not null, when there is no user.
		return userInfo != null ? userInfo.getUserId() : "";
	}
	
	public static void updateSdkServer(String serverName) {
        SdkContext.openServerName = serverName;
        SdkContext.openServerUrl = "http://" + SdkContext.openServerName + "/open";
	}
}
