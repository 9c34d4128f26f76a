/*
 * Reads the app's own version name and code from the package manager, and reports whether the
 * app's process is in the foreground. If the app's own package cannot be found, the lookups return
 * an empty name or code 0 instead of throwing. The background check is just the negation of the
 * foreground check.
 */
package com.galmetra.android.mc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 应用信息工具类
 */
public class AppUtils {

	/** 版本名称 (manifest versionName) */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 版本号 (manifest versionCode) */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 应用是否已切到后台 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		return !isApplicationOnFront(context);
	}

	/** 应用进程是否在前台 */
	public static boolean isApplicationOnFront(Context context) {
		// Only the first process whose name equals the package name is judged. A null process list
		// or no match yields false, so the app then counts as backgrounded.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}
}
