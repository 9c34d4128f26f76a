/*
 * Sends MobclickAgent analytics events for a stored Context. It offers timed begin/end pairs for
 * login and module entry, and one-shot events with an optional value. Each begin call is paired
 * with the end call that uses the same event id and label.
 */
package com.galmetra.android.defaults.util.umeng.util;

import android.content.Context;

import com.galmetra.android.defaults.util.umeng.enums.UmengEventId;
import com.umeng.analytics.MobclickAgent;

public class UmengUtil  {

	private Context context;

	public UmengUtil(Context context) {
		this.context = context;
	}

	public void recordLoginStart(boolean isOnline) {
		String s = isOnline ? "on" : "off";
		MobclickAgent.onEventBegin(context, UmengEventId.login_start.name(), s);
	}

	public void recordLoginEnd(boolean isOnline) {
		String s = isOnline ? "on" : "off";
		// This ends the login_start id, not a separate end id. Pass the same isOnline value used
		// in recordLoginStart so the labels match.
		MobclickAgent.onEventEnd(context, UmengEventId.login_start.name(), s);
	}

	public void moduleEnterBegin(String appCode) {
		System.out.println("==umeng===start=" + appCode);
		MobclickAgent.onEventBegin(context, UmengEventId.module_enter.name(), appCode);
	}

	public void moduleEnterEnd(String appCode) {
		// The appCode must match the one given to moduleEnterBegin to close the same timed event.
		System.out.println("==umeng===end=" + appCode);
		MobclickAgent.onEventEnd(context, UmengEventId.module_enter.name(), appCode);
	}

	public void recordEvent(String eventId,String value){
		MobclickAgent.onEvent(context, eventId, value);
	}

	public void recordEvent(String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

}
