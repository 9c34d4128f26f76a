/*
 * Holds home-screen app-grid helpers and the state the home screen shares through static fields.
 * saveMobileAppList filters and caches the app list that HomeAppsViewPagerAdapter falls back on.
 * getAppRemind fetches reminder counts for a fixed set of app codes on a background thread and
 * hands the map to the caller's Handler. It sets isLoading while that fetch runs. The other
 * methods build the page indicator dots and wrap a page index back into range.
 */
package com.galmetra.android.defaults.home.ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.ctrl.SlidingViewPager;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.home.model.service.HomeService;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主页应用控制层
 */
public class HomeAppsCtrl {
	public static boolean isLoading = false;
	public static boolean isShowRiminder = true;
	/**
	 * Replaced, not changed in place, on each save, so lists taken earlier keep their old
	 * contents.
	 */
	public static List<MobileApp> localMobileAppList;//本地在线应用

	public void saveMobileAppList(List<MobileApp> allMobileApps){
		localMobileAppList = new ArrayList<MobileApp>();
		localMobileAppList.addAll(new AppDao().getFilterMobileApps(allMobileApps));
	}

	/**
	 * 初始化底部导航点表
	 * @param pager
	 * @param squarePot
	 * @param potCount
	 * @param context
	 */
	public ImageView[] initSlidingPots(final SlidingViewPager pager,
									   final LinearLayout squarePot, int potCount,Context context) {
		// potCount must be above zero and pager.getCurrentItem() must be below it, or the
		// selected-dot line throws ArrayIndexOutOfBoundsException.
		ImageView[] sqaureAllPots = new ImageView[potCount];
		for (int i = 0; i < potCount; i++) {
			ImageView pot = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// LayoutParams margins are raw pixels, so the gap between dots changes with screen
			// density.
			lp.setMargins(15, 0, 0, 0);
			pot.setLayoutParams(lp);
			pot.setBackgroundResource(R.drawable.home_app_gv_pot_normal);
			squarePot.addView(pot);
			sqaureAllPots[i] = pot;
		}
		sqaureAllPots[pager.getCurrentItem()].setBackgroundResource(R.drawable.home_app_gv_pot_selected);
		return sqaureAllPots;
	}

	/**
	 * 获得真实页码
	 * 
	 * @param position
	 * @param sum
	 * @return
	 */
	public int getRealPostion(int position, int sum) {
		// Java's % keeps the sign of the dividend, so negatives are shifted up: position -3, sum 5
		// gives -3 then 2; position 12 gives 2. A sum of 0 throws ArithmeticException.
		position = position % sum;
		if (position < 0) {
			position = position + sum;
		}
		return position;
	}
	
	/**
	 * 获取应用提醒
	 * @param appsHandler
	 */
	public void getAppRemind(final Handler appsHandler){
		// Set before the thread starts so callers can see a fetch is pending; it is cleared on the
		// worker thread whether the call worked or not.
		isLoading = true;
			
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String,Long> remindMap = null;
				try {
					HomeService service = ServiceManager
							.getService(HomeService.class);
					// On failure remindMap stays null and the message is still sent, so the
					// handler must accept a null obj.
					remindMap = service.loadReminderByAppCode(getAppCodes());
				} catch (Exception e) {
					LoggerUtils.error("加载应用数字提醒失败，接口为：loadReminderByAppCode", e);
				}
				isLoading = false;
				
				Message msg = new Message();
				msg.obj = remindMap;
				// The message runs on the Handler's own looper thread, which is where the UI can
				// be updated.
				appsHandler.sendMessage(msg);
			}
		});
		thread.start();
	}
	
	private List<String> getAppCodes(){
		List<String> appCodes = new ArrayList<String>();
		appCodes.add(AppCode.wb_user.name());
		appCodes.add(AppCode.ems_my_exam.name());
		appCodes.add(AppCode.qsm_user.name());
		appCodes.add(AppCode.im_information_center.name());
		appCodes.add(AppCode.qa_wenda.name());
		
		return appCodes;
	}
}
