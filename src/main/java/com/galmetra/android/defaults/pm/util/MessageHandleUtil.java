/*
 * Keeps an activity for its package name and for sending broadcasts. clearBadgeOfSamsung sends the
 * BADGE_COUNT_UPDATE action with a count of zero, naming this package and MainActivity as the
 * target whose badge is reset.
 */
package com.galmetra.android.defaults.pm.util;

import android.app.Activity;
import android.content.Intent;

import com.galmetra.android.defaults.MainActivity;

/**
 * 推送消息的桌面徽章处理。
 */
public class MessageHandleUtil {

	private Activity activity;

	public MessageHandleUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 清除三星桌面图标上的徽章计数
	 */
	public void clearBadgeOfSamsung() {
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", 0);
		intent.putExtra("badge_count_package_name", activity.getPackageName());
		intent.putExtra("badge_count_class_name", MainActivity.class.getName());
		activity.sendBroadcast(intent);
	}
}
