/*
 * Tracks sent messages waiting for a receipt, keyed by client id, each with a 30-second timer on
 * the main thread. add stores the message and schedules its timer, and remove cancels the timer
 * when a receipt arrives. A timer that fires removes its entry and broadcasts the timeout to this
 * app's package only. reset cancels all pending timers.
 */
package com.galmetra.android.defaults.eim.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.galmetra.android.defaults.eim.model.domain.EimMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 未收到回执(cmd 6)的消息：超时后广播msg.unack_timeout（extra msg_id为clientId）
 */
public class IMUnAckMsgManager extends IMManager {

	private static final long TIMEOUT = 30000L; //回执超时时间

	private static IMUnAckMsgManager inst;

	/**
	 * The main-looper handler runs every timer on the UI thread, which is where the two plain
	 * HashMaps are touched from those callbacks.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, EimMessage> unAckMsgs = new HashMap<String, EimMessage>();
	private final Map<String, Runnable> timers = new HashMap<String, Runnable>();

	public static synchronized IMUnAckMsgManager instance() {
		if (inst == null) {
			inst = new IMUnAckMsgManager();
		}
		return inst;
	}

	/** 重发的消息重新计时 */
	public void add(EimMessage msg) {
		final String clientId = msg.getClientId();
		// Cancelling first means that adding the same clientId again restarts the 30 s wait,
		// instead of leaving the old timer to fire.
		remove(clientId);
		Runnable timer = new Runnable() {
			@Override
			public void run() {
				remove(clientId);
				if (ctx != null) {
					Intent intent = new Intent(IMActions.ACTION_MSG_UNACK_TIMEOUT);
					intent.putExtra("msg_id", clientId);
					intent.setPackage(ctx.getPackageName());
					ctx.sendBroadcast(intent);
				}
			}
		};
		unAckMsgs.put(clientId, msg);
		timers.put(clientId, timer);
		handler.postDelayed(timer, TIMEOUT);
	}

	/** 收到回执，返回等待中的消息（没有时为null） */
	public EimMessage remove(String clientId) {
		Runnable timer = timers.remove(clientId);
		if (timer != null) {
			handler.removeCallbacks(timer);
		}
		return unAckMsgs.remove(clientId);
	}

	@Override
	public void reset() {
		handler.removeCallbacksAndMessages(null);
		timers.clear();
		unAckMsgs.clear();
	}
}
