/*
 * Answers connectivity questions in two ways. netAvailable opens an HTTP connection to a URL and
 * reports whether its input stream can be obtained. The other methods query the Android
 * ConnectivityManager taken from ApplicationCache.context, so that field must be set before any of
 * them runs.
 */
package com.galmetra.android.mc.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galmetra.android.mc.storage.ApplicationCache;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Description: 网络工具类
 */
public class NetUtils {

	public static boolean netAvailable(String url) {
		return netAvailable(url, 3000);
	}

	/**
	 * Any exception gives false, whether from a malformed URL, a connect timeout or an HTTP error
	 * status, since getInputStream throws for such a status. A timeOut of zero or less falls back
	 * to 3000 ms, and only the connect timeout is set.
	 */
	public static boolean netAvailable(String url, int timeOut) {
		boolean result = true;

		int REQUEST_TIMEOUT = 3000;
		try {
			URL u = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) u.openConnection();
			connection.setConnectTimeout(timeOut > 0 ? timeOut : REQUEST_TIMEOUT);
			connection.getInputStream();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * 判断网络是否连接
	 * @return false：未连接 true：已连接
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationCache.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and the next line maps that
		// case to false.
		NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// 判断当前活动网络是否可用
		return mNetworkInfo != null ? mNetworkInfo.isAvailable() : false;
	}

	/**
	 * 判断wifi是否已经连接
	 * @return false：为连接上 true：已连接上
	 */
	public static boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationCache.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// isConnectedOrConnecting also counts a Wi-Fi link that is still being set up.
		// isNetworkConnected instead tests isAvailable on the active network.
		return mWiFiNetworkInfo != null ? mWiFiNetworkInfo.isConnectedOrConnecting() : false;
	}

	/**
	 * 判断手机网络数据是否可用
	 * @return false：不可用  true：可用
	 */
	public static boolean isMobileAvailable() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) ApplicationCache.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return mMobileNetworkInfo != null ? mMobileNetworkInfo.isConnectedOrConnecting() : false;
	}

	/**
	 * 获取当前连接的网络类型
	 * @return NO_NET: 没有可用的网络 
	 * 否则为网络类型名称，如 WIFI、MOBILE
	 */
	public static String getConnectedType() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) ApplicationCache.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// Uses the same null and isAvailable test as isNetworkConnected, so the two agree on when
		// a network exists.
		if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
			return mNetworkInfo.getTypeName();
		}
		return "NO_NET";
	}

}
