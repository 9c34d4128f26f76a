/*
 * Releases session state in three cases: logout, being kicked, and app exit. Logout and kick run
 * the same steps: record a logout event, kill the session, log the socket out, update auto-login,
 * stop IM and news services, clear cached home data and close the timer. The only difference is
 * which context the event uses. Exit skips the event, the auto-login update and the timer, and it
 * kills the session and socket only when the network is connected.
 */
package com.galmetra.android.defaults.init.ctrl;

import android.content.Context;

import com.galmetra.android.defaults.eim.service.IMServiceCtrl;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.els.util.category.ElsCategoryConstants;
import com.galmetra.android.defaults.home.util.HomeUtil;
import com.galmetra.android.defaults.nc.util.NcUtil;
import com.galmetra.android.defaults.uc.ctrl.SessionCtrl;
import com.galmetra.android.defaults.uc.ctrl.TimerCtrl;
import com.galmetra.android.defaults.uc.model.dao.LoginDao;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.umeng.enums.UmengEventId;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.storage.ApplicationCache;

public  class ReleaseCenter {
 
	public static void releaseAfterLogout(Context context) {		
		// Records with the stored application-wide context rather than the argument, unlike
		// releaseAfterKicked.
		recordUmengEvent(ApplicationCache.context);
		
		SessionCtrl.killSession();

		//断开socket连接
		SocketManager.instance().logout(false);
			
		LoginDao.updateAutoLogin();
		
		ApplicationContext.isOnlineLogin = false;
		
		ElsCategoryConstants.rootCategory = null;

		IMServiceCtrl.stopIMService(context);
		
		NcUtil.stopNewsService(context);
		
		ApplicationContext.cloudSetting = null;
		ApplicationContext.todayTaskList = null;
		
		TimerCtrl.closeTimer();
	}
	
	public static void releaseAfterKicked(Context context) {
		recordUmengEvent(context);
		
		SessionCtrl.killSession();

		//断开socket连接
		SocketManager.instance().logout(false);
			
		LoginDao.updateAutoLogin();
		
		ApplicationContext.isOnlineLogin = false;
		
		ElsCategoryConstants.rootCategory = null;

		IMServiceCtrl.stopIMService(context);
		
		NcUtil.stopNewsService(context);
		
		ApplicationContext.cloudSetting = null;
		ApplicationContext.todayTaskList = null;
		
		TimerCtrl.closeTimer();
	}

	public static void releaseBeforeExit(Context context) {
		// Session and socket shutdown go over the network; when offline only local state and
		// services are released.
		if(NetUtils.isNetworkConnected()){
			SessionCtrl.killSession();
			//断开socket连接
			SocketManager.instance().logout(false);
		}
			
		ApplicationContext.isOnlineLogin = false;
		
		ElsCategoryConstants.rootCategory = null;

		IMServiceCtrl.stopIMService(context);
		
		NcUtil.stopNewsService(context);
		
		ApplicationContext.cloudSetting = null;
		ApplicationContext.todayTaskList = null;
	}
        	
	private static void recordUmengEvent(Context context)
	{
		// Only logout and kick call this, so only those paths reset isFirstEnter and record the
		// event.
		HomeUtil.isFirstEnter = true;
		
		UmengUtil umengUtil = new UmengUtil(context);
		umengUtil.recordEvent(UmengEventId.logout.name());
	}
}
