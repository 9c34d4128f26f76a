/*
 * Ties the heartbeat manager to the service's lifetime: heartbeats start in onCreate and are reset
 * in onDestroy. onBind returns no binder, so the service can only be started.
 */
package com.galmetra.android.defaults.eim.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * IM后台服务：运行期间定时发心跳、断线重连
 */
public class IMService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		IMHeartBeatManager.instance().start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		IMHeartBeatManager.instance().reset();
		super.onDestroy();
	}
}
