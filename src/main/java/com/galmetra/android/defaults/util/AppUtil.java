/*
 * Gathers app, user, device and channel details into an AppClientInfo. It derives a device
 * identifier through a chain of fallbacks and turns a dotted version string into a comparable
 * integer.
 */
package com.galmetra.android.defaults.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galmetra.android.defaults.uc.model.domain.AppClientInfo;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.AppUtils;

/**
 * 处理app某些相关的通用的方法
 */
public class AppUtil {
	/**
	 * 获取客户端常用信息
	 */
	public static AppClientInfo getAppClientInfo() {
		AppClientInfo clientInfo = new AppClientInfo();
		clientInfo.setAppId(AppConfigureConstants.appId);
		// The corp code and user id stay null when no user is stored.
		clientInfo.setCorpCode(ApplicationContext.getUser() == null ? null : ApplicationContext.getUser().getCorpCode());
		clientInfo.setUserId(ApplicationContext.getUser() == null ? null : ApplicationContext.getUser().getUserId());
		clientInfo.setDeviceId(getDeviceId(ApplicationCache.context));
		clientInfo.setOsVersion(Utils.getPhoneOsVersion());
		clientInfo.setDeviceInfo(Utils.getDeviceInfo());
		clientInfo.setOsFlag(AppConfigureConstants.osFlag);
		clientInfo.setTerminal(ApplicationContext.clientTypeStr);
		clientInfo.setClientVersion(AppUtils.getVersionName(ApplicationCache.context));
		ApplicationInfo appInfo = null;
		try {
			appInfo = ApplicationCache.context.getPackageManager()
					.getApplicationInfo(ApplicationCache.context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The channel comes from the UMENG_CHANNEL meta-data entry in the application's manifest.
		String msg = appInfo.metaData.getString("UMENG_CHANNEL");
		clientInfo.setChannel(msg);
		return clientInfo;
	}

	/**
	 * 获取设备编号
	 */
	public static String getDeviceId(Context context) {

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The fallback order is the telephony device id, then the Wi-Fi MAC address, then
		// Settings.Secure.ANDROID_ID. The MAC is read even when the device id is present.
		String device_id = tm.getDeviceId();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String mac = wifi.getConnectionInfo().getMacAddress();
		// 如果取不到设备Id，则取设备MAC地址
		if (TextUtils.isEmpty(device_id)) {
			device_id = mac;
		}
		if (TextUtils.isEmpty(device_id)) {
			device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return device_id;
	}

	public static int getClientVersionInt(String clientVersion) {
		// Needs at least three numeric parts; fewer parts or non-numeric text throw. x.y.z maps to
		// x*10000 + y*100 + z, so 2.13.5 gives 21305, and ordering holds only while the minor and
		// patch parts stay below 100.
		String[] versionArr = clientVersion.split("\\.");
		int majorVer = Integer.parseInt(versionArr[0]);
		int minorVer = Integer.parseInt(versionArr[1]);
		int subVer = Integer.parseInt(versionArr[2]);
		return majorVer * 10000 + minorVer * 100 + subVer;
	}
}
