/*
 * Static helpers that start and stop NewsService with an explicit intent, so polling runs only
 * between those two calls, plus a date formatter that delegates to DateUtil.
 */
package com.galmetra.android.defaults.nc.util;

import android.content.Context;
import android.content.Intent;

import com.galmetra.android.defaults.nc.service.NewsService;
import com.galmetra.android.mc.util.DateUtil;

import java.util.Date;

public class NcUtil {

	/**
	 * 启动消息提醒服务
	 */
	public static void startNewsService(Context context) {
		context.startService(new Intent(context, NewsService.class));
	}

	/**
	 * 停止消息提醒服务
	 */
	public static void stopNewsService(Context context) {
		context.stopService(new Intent(context, NewsService.class));
	}

	public static String formatDateSpace(Date date) {
		return DateUtil.formatDateSpace(date);
	}
}
