/*
 * Base for screens that host fragments. onCreate registers the activity with
 * ActivityLifecycleManager and a receiver for the close_all_activity broadcast, then runs before,
 * hideTitle, init, initAfter and over in that fixed order. onDestroy undoes both registrations.
 * Subclasses supply init and get helpers for close buttons, opening screens and full-screen mode.
 */
package com.galmetra.android.defaults.mc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galmetra.android.defaults.mc.base.ActivityLifecycleManager;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.umeng.message.PushAgent;

/**
 *@ClassName BaseFragmentActivity
 *@Description 含Fragment的activity基类，生命周期钩子同BaseActivity
 */
public class BaseFragmentActivity extends FragmentActivity implements ActivityInterface {

	// 收到close_all_activity广播时关闭
	private BroadcastReceiver activityBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLifecycleManager.addActivity(this);
		registerReceiver(activityBroadcastReceiver, new IntentFilter("close_all_activity"));
		before();
		// hideTitle must run before init, because requestWindowFeature fails once content has been
		// set.
		hideTitle();
		init();
		initAfter();
		over();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the registration in onCreate; without it the receiver would
		// stay registered after the activity is destroyed.
		unregisterReceiver(activityBroadcastReceiver);
		ActivityLifecycleManager.removeActivity(this);
	}

	public void hideTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void hideStateBar() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void startActivity(Class<?> clas) {
		startActivity(new Intent(this, clas));
	}

	public void initFinishBtn(int finishBtnId) {
		findViewById(finishBtnId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initOpenActivityBtn(int homeBtnId, final Class<?> clas) {
		// The id must name a TbcButton, or the cast throws ClassCastException.
		TbcButton btn = (TbcButton) findViewById(homeBtnId);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(clas);
			}
		});
	}

	@Override
	public void before() {}

	@Override
	public void over() {}

	@Override
	public void init() {}

	public void initAfter() {
		// Runs after init, so every screen built on this base reports app start to the Umeng push
		// agent.
		PushAgent.getInstance(this).onAppStart();
	}
}
