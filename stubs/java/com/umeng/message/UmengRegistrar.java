package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the push SDK's registrar: the device token of this install, kept in preferences.
 * It is "" until PushAgent.enable() registered the install.
 */
public class UmengRegistrar {

	static final String KEY = "device_token";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("push_registrar", Context.MODE_PRIVATE);
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY, "");
	}
}
