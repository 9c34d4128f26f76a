/*
 * registerReceiver swaps a receiver registered from an Activity context for a wrapper kept in the
 * static registered map. unregisterReceiver swaps it back, and the wrapper checks the map on every
 * delivery. activityContexts supplies the required system property as a JUnit rule, setting it
 * before each test and clearing it after.
 */
package com.galmetra.android.defaults;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 测试用 shadow（@Config(shadows=...)）：与设备一致，Activity 注册的接收者在 onReceive 里拿到的是该 Activity，
 * 同一接收者重复注册只算一个，注销后不再收到（Robolectric 给的是发送方的 Context，且每次注册都各收一遍）。
 * BaseActivity / BaseTabActivity 收到 close_all_activity 时把 Context 转成 Activity 来 finish。
 * 需要 -Drobolectric.createActivityContexts=true（每个 Activity 有自己的 ContextImpl，其 outer context 是该 Activity）。
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowActivityReceiverContext extends ShadowContextImpl {
	/**
	 * Maps each receiver the app registered from an Activity to the single wrapper that was
	 * actually registered in its place.
	 */
	private static final Map<BroadcastReceiver, BroadcastReceiver> registered = new WeakHashMap<BroadcastReceiver, BroadcastReceiver>();

	/** 测试类的 @Rule：测试期间打开 robolectric.createActivityContexts。 */
	public static TestRule activityContexts() {
		return new ExternalResource() {
			@Override
			protected void before() {
				System.setProperty("robolectric.createActivityContexts", "true");
			}

			@Override
			protected void after() {
				System.clearProperty("robolectric.createActivityContexts");
			}
		};
	}

	@RealObject
	private Context real;

	@Override
	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return super.registerReceiver(forActivity(receiver), filter);
	}

	@Override
	@Implementation
	protected void unregisterReceiver(BroadcastReceiver receiver) {
		// Falls back to the receiver itself when it was registered without a wrapper.
		BroadcastReceiver delivering = registered.remove(receiver);
		super.unregisterReceiver(delivering != null ? delivering : receiver);
	}

	private BroadcastReceiver forActivity(final BroadcastReceiver receiver) {
		// The outer context is an Activity only when activity contexts are enabled. Otherwise, and
		// for the application context, the receiver is registered unchanged.
		final Context outer = ReflectionHelpers.callInstanceMethod(real, "getOuterContext");
		if (!(outer instanceof Activity)) return receiver;
		BroadcastReceiver delivering = registered.get(receiver);
		if (delivering == null) {
			delivering = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Once unregister has removed the mapping, a broadcast already on its way to
					// this wrapper is dropped.
					if (registered.get(receiver) == this) receiver.onReceive(outer, intent);
				}
			};
			registered.put(receiver, delivering);
		}
		return delivering;
	}
}
