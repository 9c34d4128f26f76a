/*
 * Stores the application object statically in onCreate; getInstance returns null before that runs.
 */
package com.galmetra.android.defaults.mc.base;

import android.app.Application;

public class BaseApplication extends Application {

	private static BaseApplication singleton;

	@Override
	public void onCreate() {
		super.onCreate();
		singleton = this;
	}

	public static BaseApplication getInstance() {
		return singleton;
	}
}
