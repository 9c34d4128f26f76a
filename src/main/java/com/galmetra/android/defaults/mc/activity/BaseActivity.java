/*
 * Base activity that fixes the creation order for its subclasses and ties each one into app-wide
 * lifecycle handling. onCreate registers the activity with ActivityLifecycleManager, then runs
 * before, hideTitle, init, initAfter and over in that order; subclasses do their setup by
 * overriding init. Each time the activity resumes it registers a receiver that finishes it on a
 * "close_all_activity" broadcast. When the screen is locked or the app is in the background,
 * onStop drops the socket and timer and sets a flag. On the next onRestart that flag triggers a
 * session check, which either resumes the socket and timer or sends the user back to login.
 */
package com.galmetra.android.defaults.mc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.init.ctrl.ReleaseCenter;
import com.galmetra.android.defaults.mc.base.ActivityLifecycleManager;
import com.galmetra.android.defaults.pm.util.MessageHandleUtil;
import com.galmetra.android.defaults.uc.ctrl.SessionCtrl;
import com.galmetra.android.defaults.uc.ctrl.TimerCtrl;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.uc.view.LoginWebActivity;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.android.mc.util.AppUtils;
import com.umeng.message.PushAgent;

/**
 *@ClassName BaseActivity
 *@Description activity基类
 */
public class BaseActivity extends Activity implements ActivityInterface {

	/**
	 * Set only in onStop when the lock or background check passes; onRestart clears it before
	 * checking, so the session check runs once per return rather than on every restart.
	 */
	private boolean isNeedCheckBackground = false;
	/**
	 * Lets onDestroy unregister only a receiver that is still registered; the receiver clears the
	 * flag itself when it unregisters on a close broadcast.
	 */
	private boolean hasRegisterActivityBroadcastReceiver = false; //检测是否注册过closeAllActivityBroadcastReceiver,true代表注册过
	// 关闭Activity Receiver
	private BroadcastReceiver activityBroadcastReceiver = new BroadcastReceiver() {
		// The action is compared case-insensitively; on a match the receiver unregisters itself,
		// then casts the context it was given to Activity and finishes it.
		public void onReceive(Context context, Intent intent) {
			String closeAllActivity = intent.getAction();
			if (closeAllActivity != null
					&& closeAllActivity.equalsIgnoreCase("close_all_activity")) {
				hasRegisterActivityBroadcastReceiver = false;
				unregisterReceiver(this);
				((Activity) context).finish();
			}
		}
	};
	
	//===================================
	// 初始化
	//===================================

	/*
	 *(non-Javadoc)
	 * @see Activity#onCreate(Bundle) 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added before any hook runs and removed in onDestroy, so the manager holds the activity
		// for the whole time between those two calls.
		ActivityLifecycleManager.addActivity(this);
		before();
		// requestWindowFeature has to come before any content is set, so hideTitle runs before
		// init, where subclasses call setContentView.
		hideTitle();
		init();
		initAfter();
		over();
	}
	
	/**
	 * @Title: onResume 
	 * @Description: register a broadcastreceiver
	 * @return void 
	 * @throws
	 */
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("close_all_activity");
		// Registered on every resume; the flag then tells onDestroy it must unregister.
		this.registerReceiver(activityBroadcastReceiver, filter);
		hasRegisterActivityBroadcastReceiver = true;
	}

	/**
	 * @Title: finish 
	 * @Description: not release broadcastReceiver here,because this code may not run
	 * 				 for some reasons({@link #onDestroy()() onDestroy()} is better)
	 * @return void 
	 * @throws
	 */
	@Override
	public void finish() {
		super.finish();
	}

	/*
	 *(non-Javadoc)
	 * @see Activity#onStop() 
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		//关闭数据请求定时器及socket连接
		if (new Utils().isScreenLocked(ApplicationCache.context) 
				|| AppUtils.isApplicationBroughtToBackground(ApplicationCache.context)) {
			// Runs only when one of the two checks passes; a stop for any other reason leaves the
			// socket, timer and flag as they were.
			SocketManager.instance().disconnect();

			//当应用切到后台时，标识需要检测后台
			isNeedCheckBackground = true;
			TimerCtrl.closeTimer();
		}
	}

	/*
	 *(non-Javadoc)
	 * @see Activity#onRestart() 
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		//数据请求定时器恢复与检测判断
		//在手机解锁的情况下进行才进行
		if (!new Utils().isScreenLocked(ApplicationCache.context) 
				&& AppUtils.isApplicationOnFront(ApplicationCache.context)) {
			
			//只有应用曾切到后台时才需要判断登录状态是否失效
			if (isNeedCheckBackground) {
				// Cleared before the asynchronous check starts, so a later restart does not begin
				// another check for the same return.
				isNeedCheckBackground = false;
				
				//查询登录信息是否有效
				SessionCtrl.isSessionValid(new SessionCtrl.OnLoadCompleted() {
					public void loadBack(Object result) {
						Boolean isValid = (Boolean) result;
						// A null result is treated as a valid session, so only an explicit false
						// can send the user back to login.
						if (isValid == null || isValid) {
							TimerCtrl.extendSession();
							SocketManager.instance().reconnect();
						} else if(!ActivityUtils.getCurrentActivityName(ApplicationCache.context).equals(LoginActivity.class.getName()) 
								&&  !ActivityUtils.getCurrentActivityName(ApplicationCache.context).equals(LoginWebActivity.class.getName())) {
							// Reached only on an invalid session while neither login screen is on
							// top; if a login screen is already showing, nothing is done.
							new Utils().backToRelogin(ApplicationCache.context);						
							ReleaseCenter.releaseAfterKicked(ApplicationCache.context);
						}
					}
				});
			}
		}
		/*若为SAMSUNG手机则需要手动清除徽章计数*/
		String model = Build.MANUFACTURER;
		
		// Runs on every restart, whatever the session check decided.
		SharedPreferenceUtils.deleteSharePreferenceValue("offline_push_msg");
		//清除徽章
		if(model.equalsIgnoreCase("samsung")) {
			MessageHandleUtil msgHandleUtil = new MessageHandleUtil(this);
			msgHandleUtil.clearBadgeOfSamsung();
		}
	}
	
	/**
	 * @Title: onDestroy 
	 * @Description: release the broadcastreceiver
	 * @return void 
	 * @throws
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the flag guards the call.
		if (hasRegisterActivityBroadcastReceiver) {
			unregisterReceiver(activityBroadcastReceiver);
		}
		ActivityLifecycleManager.removeActivity(this);
	}

	/**
	 * @Title: hideTitle 
	 * @Description: hide title of activity
	 * @throws
	 */
	public void hideTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * @Title: hideStateBar 
	 * @Description: hide status bar of activity
	 * @throws
	 */
	public void hideStateBar() {
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * @Title: startActivity 
	 * @Description: start the activity of the given class
	 * @throws
	 */
	public void startActivity(Class<?> clas) {
		// Builds an explicit intent for the class, with no extras or flags.
		Intent intent = new Intent(BaseActivity.this, clas);
		startActivity(intent);
	}

	public void initFinishBtn(int finishBtnId) {
		// The id must exist in the layout already set, so call this after setContentView;
		// MapMainWebActivity passes its close button here.
		View finishBtn = findViewById(finishBtnId);
		finishBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * @Title: initOpenActivityBtn 
	 * @Description: make the given button open the activity of the given class
	 * @throws
	 */
	public void initOpenActivityBtn(int homeBtnId, final Class<?> clas) {
		// The cast requires this view to be a TbcButton.
		TbcButton finishBtn = (TbcButton) findViewById(homeBtnId);
		finishBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(clas);
			}
		});
	}
	
	/*
	 *(non-Javadoc)
	 * @see com.galmetra.android.defaults.mc.activity.ActivityInterface#before() 
	 */
	@Override
	public void before() {}
	
	/*
	 *(non-Javadoc)
	 * @see com.galmetra.android.defaults.mc.activity.ActivityInterface#over() 
	 */
	@Override
	public void over() {}
	
	/*
	 *(non-Javadoc)
	 * @see com.galmetra.android.defaults.mc.activity.ActivityInterface#init() 
	 */
	@Override
	public void init() {}
	
	/*
	 *(non-Javadoc)
	 * @see com.galmetra.android.defaults.mc.activity.ActivityInterface#initAfter() 
	 */
	public void initAfter() {
		// Runs during every subclass's onCreate right after init, unless a subclass overrides it;
		// it is the only hook here with a body.
		PushAgent.getInstance(this).onAppStart();
	}
	
}
