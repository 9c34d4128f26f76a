/*
 * Checks whether a package is installed and starts that package's launch activity.
 */
package com.galmetra.android.defaults.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 第三方应用的检测与打开
 */
public class AppManageUtil {

	/**
	 * 是否已安装包名为packageName的应用
	 */
	public static boolean isExistApp(String packageName, Activity activity) {
		try {
			// Flag 0 asks for basic package info only. An unknown package throws
			// NameNotFoundException, which becomes false.
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 打开应用的启动页
	 */
	public static void openApp(String packageName, Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		// A null launch intent, as for a missing package or one with no launcher entry, means
		// nothing happens and no error is reported.
		if (intent != null) {
			activity.startActivity(intent);
		}
	}
}
