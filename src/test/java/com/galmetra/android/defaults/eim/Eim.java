/*
 * Shared steps for the IM tests. signIn clears any IM connection an earlier test left in this JVM,
 * logs the demo user in, and waits until both the test IM server and the app's SocketManager see
 * u001 connected. It then creates the IM service the app asked to start and empties the local chat
 * tables. The timing helpers advance Robolectric's main looper in small virtual steps, with short
 * real sleeps in between, so socket threads and the server can answer. row, cell and contains
 * first lay a list out at a fixed large size so every row has a view, then search view trees for
 * an exact visible text.
 */
package com.galmetra.android.defaults.eim;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.eim.service.IMService;
import com.galmetra.android.defaults.eim.service.IMServiceCtrl;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.paas.sdk.util.SdkContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * 沟通模块测试的共用步骤：张三登录并连上 IM，按名找行、点弹窗按钮、等条件成立。
 */
class Eim {

	/**
	 * Condition polled by waitUntil; an exception it throws ends the wait and fails the test.
	 */
	interface Check {
		boolean ok() throws Exception;
	}

	/**
	 * 张三登录（经登录页到主界面），等到应用以这次的会话连上 IM，清空本机聊天记录。
	 * 同一 JVM 中前面的测试留下的连接先断开（真机上每次启动是新进程）。
	 */
	static Activity signIn() throws Exception {
		// stopIMService throws a RuntimeException when nothing was started in this JVM. The catch
		// still resets the socket singleton, so login always starts without a connection.
		try {
			// 本 JVM 中前面的测试留下的 IM 状态（连接、已取过群列表），如注销时一样清掉；真机上每次启动是新进程
			IMServiceCtrl.stopIMService(app());
		} catch (RuntimeException e) {
			// 本 JVM 中还没有人登录过；连接也断开
			SocketManager.instance().reset();
		}
		// Lets teardown work posted to the main looper and to background threads finish before the
		// new login.
		idle();
		Activity index = AppDriver.signIn("demo", "zhangsan", "123456");
		// Both sides must agree: the server holds a connection for u001 and the app's socket
		// reports connected. Either one alone could be left over from the teardown.
		waitUntil("IM connected", () -> ImClient.im().connection("u001") != null && SocketManager.instance().isConnected());
		// Android 创建应用请求启动的 IM 服务（Robolectric 只记下启动请求）
		for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; )
			if (IMService.class.getName().equals(started.getComponent().getClassName()))
				Robolectric.buildService(IMService.class, started).create();
		// Runs whatever the service's onCreate posted, so anything it stores at startup is also
		// removed by the deletes below.
		idle();
		// Clearing after the connection is up removes messages and recent chats from earlier
		// tests. Counts then start at zero, e.g. getMsgCount("u002") == 2 after two sends.
		for (String table : new String[]{"eim_message", "eim_recent_chat_info", "eim_contacts", "eim_common_info"})
			MDL.getMDL().execSql("DELETE FROM " + table, null);
		return index;
	}

	/** 推进主线程约 1 秒虚拟时间，其间留 0.4 秒真实时间给后台线程和服务端替身 */
	static void idle() {
		// Ten rounds of 100 ms each give 1 s of looper time and 10 × 40 ms = 0.4 s of real time.
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			ImClient.sleep(40);
		}
	}

	/** 应用本次登录的会话 */
	static String session() {
		// String.valueOf turns a missing "session_" attribute into the text "null" instead of
		// throwing.
		return String.valueOf(SdkContext.attributes.get("session_"));
	}

	/**
	 * Checks first, so a condition that is already true returns without moving time. Each miss
	 * adds 200 ms of virtual time and 100 ms of real time. After 100 misses (about 20 s virtual,
	 * at least 10 s real) the test fails, naming what.
	 */
	static void waitUntil(String what, Check check) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (check.ok()) return;
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			ImClient.sleep(100);
		}
		fail("timed out: " + what);
	}

	/** 列表中显示某文字的那一行（先让列表排好） */
	static View row(AbsListView list, String text) {
		// Without this layout a freshly filled adapter has no child views, and the search would
		// find nothing.
		layout(list);
		// Returns the first matching child from the top, so of two rows with the same text the
		// upper one wins. Returns null when none matches.
		for (int i = 0; i < list.getChildCount(); i++)
			if (contains(list.getChildAt(i), text)) return list.getChildAt(i);
		return null;
	}

	/** 把列表排得足够高，所有行都有视图 */
	static void layout(AbsListView list) {
		// A size of exactly 1080 × 8000 px leaves room for every row of the lists used here. A
		// list taller than 8000 px would have no views for its lower rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 8000);
	}

	/** 网格中第 pos 格（排好后） */
	static View cell(AbsListView grid, int pos) {
		layout(grid);
		// Child indexes count from the first visible position, so pos is shifted by that amount.
		// After a layout from the top the shift is normally 0.
		return grid.getChildAt(pos - grid.getFirstVisiblePosition());
	}

	/** 点列表中显示某文字的一行 */
	static void clickRow(ListView list, String text) {
		View row = row(list, text);
		assertNotNull("row " + text, row);
		// performItemClick takes the adapter position, which counts header views too, so it is
		// read from the view and not from the child index.
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
	}

	/** 长按列表中显示某文字的一行 */
	static void longClickRow(ListView list, String text) {
		View row = row(list, text);
		assertNotNull("row " + text, row);
		int pos = list.getPositionForView(row);
		// Calls the long-click listener directly instead of simulating a touch. A list with no
		// listener makes this throw NullPointerException.
		AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
		l.onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
	}

	/**
	 * Depth-first search for a visible TextView whose whole text equals text; a partial match does
	 * not count. Only the TextView's own visibility is checked, not its parents'. A null view
	 * gives false, so polling contains(row(...), ...) before the row exists just returns false.
	 */
	static boolean contains(View v, String text) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) return true;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (contains(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/** 最近弹出的窗口（PopupWindow）中点某个按钮 */
	static void clickInPopup(int id) {
		// Uses the most recent PopupWindow recorded by the application shadow, so the popup must
		// already have been shown.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** 启动应用刚打开的下一屏 */
	@SuppressWarnings("unchecked")
	static <A extends Activity> A next(Activity from, Class<A> type) {
		Intent intent = AppDriver.nextStarted(from);
		// Retries up to 40 times, each with 100 ms virtual and 50 ms real time, about 4 s virtual,
		// for starts that happen after background work.
		for (int i = 0; intent == null && i < 40; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			ImClient.sleep(50);
			intent = AppDriver.nextStarted(from);
		}
		assertNotNull(type.getSimpleName() + " not started", intent);
		// A different next screen fails the test rather than being skipped.
		if (!type.getName().equals(intent.getComponent().getClassName()))
			fail("started " + intent.getComponent().getClassName() + ", not " + type.getSimpleName());
		// setup runs create, start and resume with the very intent the app sent, so the new screen
		// sees the app's extras.
		return (A) Robolectric.buildActivity(type, intent).setup().get();
	}

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
