/*
 * Hooks for the default build: push enabled, the standard login layout and three guide images; a
 * customized build changes only these bodies.
 */
package com.galmetra.android.defaults.sys.util;

import android.app.Activity;
import android.content.Context;

import com.galmetra.android.defaults.R;
import com.umeng.message.PushAgent;

/**
 * 系统定制：登录页布局、引导页图片、推送配置。定制版本只需修改本类。
 */
public class SysUtil {

	/**
	 * 推送配置：默认版本开启推送
	 */
	public static void setUmengConfig(Context context, PushAgent pushAgent) {
		// context is not used in the default build.
		pushAgent.enable();
	}

	/**
	 * 设置登录页布局
	 * @return true为定制布局（登录按钮圆角按布局设置），false为默认布局
	 */
	public static boolean setContentView(Activity activity) {
		activity.setContentView(R.layout.uc_login);
		// false tells the caller the default login layout is in use, so the button corners are not
		// taken from the layout.
		return false;
	}

	/**
	 * 引导页图片
	 */
	public static Integer[] setWelcomeImageRes(Activity activity) {
		return new Integer[] { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };
	}
}
