/*
 * Keeps the session alive by calling getServerTime every five minutes on a java.util.Timer thread
 * while the network is up, until closeTimer stops it.
 */
package com.galmetra.android.defaults.uc.ctrl;

import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.Timer;
import java.util.TimerTask;

public class TimerCtrl {
	private static Timer timer = null;
	private static TimerTask task;
	/**
	 * 1000 × 60 × 5 = 300000 ms, five minutes.
	 */
	static int intervalTime = 1000*60*5;
	/**
	 * Becomes false only when the first run fires and true again in closeTimer; extendSession
	 * opens a timer only while it is true.
	 */
	static boolean isTimerClosed = true;
	
	public static void extendSession() {
		if(isTimerClosed) {
			openTimer();
		}
	}

	private static void openTimer() {
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				isTimerClosed = false;
				if(NetUtils.isNetworkConnected()){
					getServerTime();
				}
			}
		};
		
		// Delay 0, so the first call happens immediately.
		timer.schedule(task, 0, intervalTime);
	}
	
	private static void getServerTime() {
		UserService userService;
		try {
			userService = ServiceManager.getService(UserService.class);
			userService.getServerTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void closeTimer() {
		if(timer != null){
			isTimerClosed = true;
			// A cancelled Timer cannot be rescheduled, so the next extendSession builds a new one.
			timer.cancel();
		}
	}
}
