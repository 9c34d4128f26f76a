package com.galmetra.android.defaults.mc.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galmetra.android.defaults.mc.base.ActivityLifecycleManager;
import com.galmetra.android.mc.comp.button.TbcButton;

/**
 *@ClassName BaseActivityGroup
 */
public class BaseActivityGroup extends ActivityGroup implements ActivityInterface {

	private boolean hasRegisterActivityBroadcastReceiver = false;
	private BroadcastReceiver activityBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String closeAllActivity = intent.getAction();
			if (closeAllActivity != null
					&& closeAllActivity.equalsIgnoreCase("close_all_activity")) {
				// Cleared before unregistering so onDestroy does not unregister the receiver a
				// second time.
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
		ActivityLifecycleManager.addActivity(this);
		before();
		// Must come before init so the no-title request happens before any content view is set.
		hideTitle();
		init();
		initAfter();
		over();
	}
	
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("close_all_activity");
		// Registered on each resume with no matching unregister in onPause.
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
	
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if still registered; a receiver that has already unregistered itself
		// would throw here.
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
		Intent intent = new Intent(this, clas);
		startActivity(intent);
	}

	public void initFinishBtn(int finishBtnId) {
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
	public void initAfter() {}
	
}
