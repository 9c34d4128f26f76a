/*
 * Drives the app under Robolectric the way a user would. startServer and pointAt point a fresh
 * Application at the local StandinServer through config_memory, and launch and login build screens
 * and press buttons. follow and reach then chain screens by taking each intent the current screen
 * started and building that activity from it. Every step relies on idle, which advances the main
 * looper in virtual time while sleeping in real time so background threads can finish. The only
 * state kept is the port, in a static field.
 */
package com.galmetra.android.defaults;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmetra.android.defaults.init.ctrl.InitCenter;
import com.galmetra.android.defaults.uc.view.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandinServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * 像用户一样驱动应用：指向服务端替身，启动 Activity，跟随启动的下一屏并打印其可见文字。
 */
public class AppDriver {
	private static int port;

	/** 本进程中的服务端替身（首次调用时启动），应用指向它。 */
	public static int startServer() throws Exception {
		if (port == 0) port = StandinServer.start(0);
		// Re-pointed on every call, not only the first, because each test's Application has to be
		// told where the server is.
		pointAt(RuntimeEnvironment.getApplication(), port);
		return port;
	}

	/** 在登录页登录并跟随到主界面 IndexActivity，返回它。 */
	public static Activity signIn(String corp, String name, String password) throws Exception {
		startServer();
		// Reads inside out: build the login screen, fill it in and submit it, then follow the
		// started screens until IndexActivity.
		return reach(login(launch(LoginActivity.class), corp, name, password), IndexActivity.class);
	}

	public static void pointAt(Application app, int port) throws Exception {
		// The value format is host:port,appKey,appSecret; commit returns only after the write
		// completes.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("config_memory", "127.0.0.1:" + port + ",appKey,appSecret").commit();
		// 与进程重启时一样，应用重新读取 config_memory
		InitCenter.initAfterStartApp(app);
		// 启动时的版本检查（串行的 AsyncTask）在本测试里查完：不然它的结果会落进下一个测试的启动，那时上一个应用已不在
		CountDownLatch checked = new CountDownLatch(1);
		// The serial executor runs its tasks one at a time and in order, so this countDown runs
		// only after every task queued before it, including the version check.
		AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown);
		// Waits at most 30 seconds and ignores the result, so a slower check simply carries on.
		checked.await(30, TimeUnit.SECONDS);
		// 新进程里也没有上个进程的群组管理器单例（及其在旧 Application 上注册的接收者）
		org.robolectric.util.ReflectionHelpers.setStaticField(com.galmetra.android.defaults.eim.service.IMGroupManager.class, "inst", null);
	}

	public static Activity launch(Class<? extends Activity> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	public static Activity login(Activity screen, String corp, String name, String password) {
		set(screen, "login_corpCode", corp);
		set(screen, "login_loginName", name);
		set(screen, "login_password", password);
		// Ids are looked up by name at run time; the idle afterwards gives the login request time
		// to complete.
		screen.findViewById(id(screen, "login_login_btn")).performClick();
		idle();
		return screen;
	}

	public static List<Activity> follow(Activity first, int max) throws Exception {
		List<Activity> screens = new ArrayList<Activity>();
		Activity current = first;
		for (int i = 0; i < max && current != null; i++) {
			idle();
			screens.add(current);
			print(current);
			Intent next = nextStarted(current);
			// Polls up to eight more idles, each about 6 s of looper time, to catch screens that
			// are started after a delay or a server reply.
			for (int wait = 0; next == null && wait < 8; wait++) {
				idle();
				next = nextStarted(current);
			}
			ViewPager pager = find(current.getWindow().getDecorView(), ViewPager.class);
			// A screen that still started nothing but contains a ViewPager is treated as a guide,
			// and swiping past its last page is expected to start the next screen.
			if (next == null && pager != null) {
				swipePastLastPage(pager);
				next = nextStarted(current);
			}
			// Also stops on an implicit intent, since only an explicit component can be built as
			// an activity here.
			if (next == null || next.getComponent() == null) break;
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			current = Robolectric.buildActivity(c, next).setup().get();
		}
		return screens;
	}

	/**
	 * 主界面（TabActivity）的一个tab页（tag 为 null 时当前tab）：Robolectric 的 TabHost 影子只记下 TabSpec，
	 * 不经 LocalActivityManager 启动子页面，于是按 IndexActivity 给该 tab 的 intent 启动它。
	 */
	public static Activity tab(Activity index, String tag) {
		org.robolectric.shadows.ShadowTabHost host = shadowOf(((android.app.TabActivity) index).getTabHost());
		android.widget.TabHost.TabSpec spec = host.getSpecByTag(tag != null ? tag : host.getCurrentTabSpec().getTag());
		Intent intent = ((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec) org.robolectric.shadow.api.Shadow.extract(spec)).getContentAsIntent();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 跟随启动的下一屏直到 target 这一屏（到达后不再等下一屏），返回最后到达的一屏。 */
	@SuppressWarnings("unchecked")
	public static Activity reach(Activity first, Class<? extends Activity> target) throws Exception {
		Activity current = first;
		print(current);
		// At most six hops, and each hop polls up to nine idles for the next intent.
		for (int i = 0; i < 6 && !target.isInstance(current); i++) {
			Intent next = null;
			for (int wait = 0; next == null && wait < 9; wait++) {
				idle();
				next = nextStarted(current);
			}
			if (next == null || next.getComponent() == null) break;
			current = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
			print(current);
		}
		// One last idle lets the reached screen finish its own loading before the caller inspects
		// it.
		idle();
		return current;
	}

	public static Intent nextStarted(Activity current) {
		// Checks the application first, where intents started from a non-activity context are
		// recorded, and then the screen. Robolectric removes each intent it returns, so a second
		// call yields the next intent or null.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next != null ? next : shadowOf(current).getNextStartedActivity();
	}

	/** 向导页：翻到最后一页再向左滑。 */
	public static void swipePastLastPage(ViewPager pager) {
		// Jumps to the last page without animation, then drags right to left in five moves of
		// width/6 over 200 ms; e.g. for width 600: down at 590, moves to 490, 390, 290, 190 and
		// 90, up at 10.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0));
		for (int i = 1; i <= 5; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, pager.getWidth() - 10 - i * pager.getWidth() / 6f, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, y, 0));
		idle();
	}

	public static <V extends View> V find(View v, Class<V> type) {
		// Depth-first and checks v itself first, so the first match in child order wins; returns
		// null when nothing matches.
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) return found;
			}
		return null;
	}

	/** 主线程推进虚拟时间，同时留出真实时间给后台线程（AsyncTask、服务端调用）。 */
	public static void idle() {
		// Thirty rounds of 200 ms looper time plus a 30 ms real sleep give 6 s of virtual time and
		// at least 0.9 s of wall time per call.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public static int id(Activity a, String name) {
		// getIdentifier returns 0 when no id has this name.
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	public static void set(Activity a, String idName, String text) {
		((TextView) a.findViewById(id(a, idName))).setText(text);
	}

	/** 界面上 id 这个 TextView 的文字。 */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 最近一条提示（TbcToast）的文字。 */
	public static String lastToast() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		// Returns null when no toast has been shown; otherwise the text is read from the app's own
		// toast layout.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tbc_toast_text)).getText().toString();
	}

	public static void print(Activity a) {
		StringBuilder sb = new StringBuilder();
		texts(a.getWindow().getDecorView(), sb);
		System.out.println("== " + a.getClass().getSimpleName() + sb);
	}

	private static void texts(View v, StringBuilder sb) {
		// Skips the whole subtree of any view that is not VISIBLE, since none of its children are
		// drawn either.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty field contributes its hint instead, so blank inputs still show what they
			// ask for.
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0) sb.append("\n  ").append(s);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
	}
}
