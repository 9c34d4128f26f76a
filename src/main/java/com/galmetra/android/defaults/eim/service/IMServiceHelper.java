/*
 * Wraps one dynamically registered broadcast receiver for a screen. connect registers a receiver
 * for the given actions and priority, then tells the listener it is connected. Every matching
 * broadcast goes to the listener's onAction together with the receiver itself. Only one receiver
 * is held at a time, and registering again first unregisters the previous one.
 */
package com.galmetra.android.defaults.eim.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

/**
 * 界面与IM服务之间的连接：接收IM广播（只在本应用内发送），交给监听者
 */
public class IMServiceHelper {

	private BroadcastReceiver receiver;

	/** 注册receiver的Context（注销时用它） */
	private Context receiverCtx;

	/**
	 * 注册监听的广播并通知已连上IM服务
	 */
	public void connect(Context ctx, List<String> actions, int priority, OnIMServiceListner listener) {
		registerActions(ctx, actions, priority, listener);
		listener.onIMServiceConnected();
	}

	public void disconnect(Context ctx) {
		unregisterActions(ctx);
	}

	public synchronized void registerActions(Context ctx, List<String> actions, int priority, final OnIMServiceListner listener) {
		// Drops any earlier receiver first, so repeated calls never leave two receivers delivering
		// the same action.
		unregisterActions(ctx);
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		filter.setPriority(priority);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				listener.onAction(intent.getAction(), intent, this);
			}
		};
		ctx.registerReceiver(receiver, filter);
		receiverCtx = ctx;
	}

	/** 未注册时什么也不做；两个线程同时注销时只注销一次 */
	public synchronized void unregisterActions(Context ctx) {
		if (receiver != null && receiverCtx != null) {
			receiverCtx.unregisterReceiver(receiver);
		}
		receiver = null;
	}

	public interface OnIMServiceListner {
		void onAction(String action, Intent intent, BroadcastReceiver receiver);

		void onIMServiceConnected();
	}
}
