/*
 * A tab-hosting activity base class that registers itself with ActivityLifecycleManager when
 * created and removes itself when destroyed. onCreate runs a fixed sequence of hooks that
 * subclasses override: before, hideTitle, init, initAfter, over. While resumed, the activity
 * listens for a "close_all_activity" broadcast and finishes itself when one arrives. Helper
 * methods attach click handlers that either finish this activity or start another one.
 */
package com.galmetra.android.defaults.mc.activity;

import android.app.Activity;
import android.app.TabActivity;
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
 * activity集成基类，若需要发送广播一次性关闭已有的activity，则参考activity集成这个activity
 */
public class BaseTabActivity extends TabActivity implements ActivityInterface {

	/**
	 * Records whether activityBroadcastReceiver is currently registered, because unregistering a
	 * receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean hasRegisterActivityBroadcastReceiver = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLifecycleManager.addActivity(this);
		// hideTitle runs before init because requestWindowFeature must be called before content is
		// set, so subclasses should set their layout in init or later.
		before();
		hideTitle();
		init();
		initAfter();
		over();
	}

	/**
	 * 接收关闭所有activity的广播时的监听
	 */
	private BroadcastReceiver activityBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equalsIgnoreCase("close_all_activity")) {
				// The flag is cleared before unregistering, so the onDestroy that follows finish()
				// skips a second unregisterReceiver call.
				hasRegisterActivityBroadcastReceiver = false;
				unregisterReceiver(this);
				((Activity) context).finish();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("close_all_activity");
		// The receiver is registered on every resume, and the flag records this for onDestroy.
		registerReceiver(activityBroadcastReceiver, filter);
		hasRegisterActivityBroadcastReceiver = true;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only while a registration is live; otherwise onReceive has already
		// unregistered the receiver.
		if (hasRegisterActivityBroadcastReceiver) {
			unregisterReceiver(activityBroadcastReceiver);
		}
		ActivityLifecycleManager.removeActivity(this);
	}

	/**
	 * 进入界面之前的处理
	 */
	@Override
	public void before() {
	}

	/**
	 * 做一些初始化操作
	 */
	@Override
	public void init() {
	}

	/**
	 * 初始化结束做一些结尾处理
	 */
	@Override
	public void initAfter() {
	}

	/**
	 * 进入界面结束之前的处理
	 */
	@Override
	public void over() {
	}

	/**
	 * 隐藏标题栏
	 */
	@Override
	public void hideTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 隐藏状态栏
	 */
	@Override
	public void hideStateBar() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 启动另一个界面
	 * 
	 * @param obj
	 */
	@Override
	public void startActivity(Class<?> obj) {
		Intent intent = new Intent(this, obj);
		startActivity(intent);
	}

	/**
	 * 初始化“完成返回”按钮，点击后关闭当前界面
	 * 
	 * @param sourceId
	 */
	@Override
	public void initFinishBtn(int sourceId) {
		// findViewById returns null if sourceId is not in the current layout, so call this after
		// the content has been set.
		View finishBtn = this.findViewById(sourceId);
		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseTabActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化打开一个页面按钮
	 * 
	 * @param elementId
	 * @param openActivity
	 */
	@Override
	public void initOpenActivityBtn(int elementId, final Class<?> openActivity) {
		// The found view is cast to TbcButton, so elementId must name that kind of view or the
		// cast throws ClassCastException.
		TbcButton finishBtn = (TbcButton) this.findViewById(elementId);
		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseTabActivity.this.startActivity(openActivity);
			}
		});
	}
}
