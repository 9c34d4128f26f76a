package com.umeng.message;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the push SDK's PushAgent. No push channel is opened: enable() only registers
 * this install, i.e. gives it one device token, which UmengRegistrar then hands out.
 */
public class PushAgent {

	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PushAgent getInstance(Context context) {
		// A new object per call; the SDK's getInstance returns one shared instance.
		return new PushAgent(context);
	}

	public void onAppStart() {
	}

	public void enable() {
		if (UmengRegistrar.getRegistrationId(context).length() == 0) {
			UmengRegistrar.prefs(context).edit()
					.putString(UmengRegistrar.KEY, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}
}
