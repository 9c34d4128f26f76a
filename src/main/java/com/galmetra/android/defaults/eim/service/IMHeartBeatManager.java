/*
 * Runs one heartbeat loop on the main looper. While connected it sends command 1 every 60 seconds;
 * otherwise it asks SocketManager to reconnect if the network is marked available. setNetState
 * also starts an immediate reconnect when the network comes back.
 */
package com.galmetra.android.defaults.eim.service;

import android.os.Handler;
import android.os.Looper;

/**
 * 心跳管理器：保存网络状态，网络恢复时重连；IM服务运行时定时发心跳(cmd 1)，连接断开且有网络时重连
 */
public class IMHeartBeatManager extends IMManager {

	private static final long INTERVAL = 60000L; //心跳间隔

	private static IMHeartBeatManager inst;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean netState = true; //网络是否可用，由ConnectionChangeReceiver更新

	private final Runnable heartBeat = new Runnable() {
		@Override
		public void run() {
			SocketManager socketManager = SocketManager.instance();
			if (socketManager.isConnected()) {
				socketManager.sendMessage(1, null);
			} else if (netState) {
				// 未登录IM（socketSession为空）时connectServer什么也不做
				socketManager.connectServer();
			}
			// Reschedules itself on every run, so the loop keeps going until reset removes it.
			handler.postDelayed(this, INTERVAL);
		}
	};

	public static synchronized IMHeartBeatManager instance() {
		if (inst == null) {
			inst = new IMHeartBeatManager();
		}
		return inst;
	}

	/** 网络恢复时立即重连（未登录IM时connectServer什么也不做） */
	public void setNetState(Boolean netState) {
		// Only a change from false to true counts as coming back, so a repeated true leaves the
		// connection alone. The Boolean argument is unboxed here and must not be null.
		boolean back = netState && !this.netState;
		this.netState = netState;
		if (back && !SocketManager.instance().isConnected()) {
			SocketManager.instance().connectServer();
		}
	}

	public boolean isNetState() {
		return netState;
	}

	/** 开始定时心跳 */
	public void start() {
		// Removing first means repeated start calls keep a single loop and restart its 60-second
		// wait.
		handler.removeCallbacks(heartBeat);
		handler.postDelayed(heartBeat, INTERVAL);
	}

	@Override
	public void reset() {
		handler.removeCallbacks(heartBeat);
	}
}
