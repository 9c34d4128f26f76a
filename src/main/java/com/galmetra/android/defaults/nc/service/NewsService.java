/*
 * Started service that polls on a Timer thread, once at once and then every five minutes. Each run
 * stores the unread count in ReminderOnlineCtrl.NC_REMINDER and writes it through AppDao as the
 * reminder value for im_information_center. onDestroy cancels the timer, so polling stops with the
 * service.
 */
package com.galmetra.android.defaults.nc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.sys.ctrl.ReminderOnlineCtrl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息提醒服务：登录后每5分钟取一次未读消息数，更新消息中心的小红点。
 */
public class NewsService extends Service {

	private Timer timer;

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Long unread = new ReminderOnlineCtrl().countUnreadMessages();
				// A null count is stored and shown as 0.
				int count = unread == null ? 0 : unread.intValue();
				ReminderOnlineCtrl.NC_REMINDER = count;
				AppDao.updateAppReminder(AppCode.im_information_center.toString(), String.valueOf(count));
			}
		}, 0, 5 * 60 * 1000);
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
