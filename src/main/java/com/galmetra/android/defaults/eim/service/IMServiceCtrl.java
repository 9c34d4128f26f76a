/*
 * Two static calls bracket an IM session. Start hands the application context to each manager,
 * registers the group manager and then starts IMService. Stop stops the service first, then resets
 * every manager, with the socket manager last.
 */
package com.galmetra.android.defaults.eim.service;

import android.content.Context;
import android.content.Intent;

/**
 * IM服务的启动与停止
 */
public class IMServiceCtrl {

	/**
	 * 登录IM后调用：给各管理器设置上下文（之后的IM广播才能发出），注册群组管理器，启动IM服务
	 */
	public static void startIMService(Context context) {
		// The singletons keep the application context, not the caller's, so they never hold on to
		// an activity.
		Context appContext = context.getApplicationContext();
		IMMessageManager.instance().setContext(appContext);
		IMHeartBeatManager.instance().setContext(appContext);
		IMUnAckMsgManager.instance().setContext(appContext);
		SocketManager.instance().setContext(appContext);
		IMGroupManager groupManager = IMGroupManager.instance();
		groupManager.setContext(appContext);
		groupManager.register();
		context.startService(new Intent(context, IMService.class));
	}

	/**
	 * 注销时调用：停止IM服务，断开连接，清掉各管理器的状态
	 */
	public static void stopIMService(Context context) {
		context.stopService(new Intent(context, IMService.class));
		IMHeartBeatManager.instance().reset();
		IMUnAckMsgManager.instance().reset();
		IMMessageManager.instance().reset();
		IMGroupManager.instance().reset();
		SocketManager.instance().reset();
	}
}
