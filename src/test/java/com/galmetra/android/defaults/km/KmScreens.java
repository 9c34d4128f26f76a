/*
 * Shared steps that walk the app's screens under Robolectric without real timing. Screens are
 * opened by building KmSearchResultActivity with the ONLINE tag, waiting for the list to fill,
 * clicking a row, and then either building the started screen or leaving the caller to read the
 * new toast. Waiting mixes main-looper idling with real sleeps because results and downloads come
 * from background threads. Views are found across all window roots so popups are searched too, and
 * toast text is read from each toast's view tree.
 */
package com.galmetra.android.defaults.km;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.model.domain.KmKnowledge;
import com.galmetra.android.defaults.km.view.KmSearchResultActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * 知识库测试的共用步骤：从在线搜索结果打开资料、按名称点列表行、读提示与对话框。
 */
class KmScreens {

	/** 在线搜索 name，点名称为 name 的结果（经查看权限检查），返回打开的页面；未打开时为 null。 */
	static Activity openOnline(final String name) throws Exception {
		Intent search = new Intent(RuntimeEnvironment.getApplication(), KmSearchResultActivity.class)
				.putExtra("kmSearchKeyWord", name).putExtra("kmActivityTag", "ONLINE");
		// setup runs create, start and resume, which starts the online search.
		Activity result = Robolectric.buildActivity(KmSearchResultActivity.class, search).setup().get();
		final ListView list = (ListView) result.findViewById(R.id.km_search_online_result_list);
		// If the name never appears, until gives up silently and the later click fails on a
		// missing row.
		until(() -> names(list).contains(name));
		// Counting toasts before the click means any toast after it ends the wait, as does a
		// started screen.
		final int shown = toasts().size();
		click(list, name);
		until(() -> started() || toasts().size() > shown);
		return next(result);
	}

	/** 有页面已被启动（尚未取走）。 */
	static boolean started() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	/** 推进主线程并等后台线程，直到 done 成立（至多约 12 秒）。 */
	static void until(BooleanSupplier done) throws InterruptedException {
		// 100 rounds of 100 ms looper time plus 20 ms real sleep: about 10 s of looper time and 12
		// s of wall time at most.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** 由 from 启动的下一屏（已 setup）；没有则为 null。 */
	@SuppressWarnings("unchecked")
	static Activity next(Activity from) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = AppDriver.nextStarted(from);
		// An implicit intent has no component, so it is treated as nothing opened.
		if (next == null || next.getComponent() == null) return null;
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, next).setup().get();
		// idle lets the new screen finish its first background loads before it is returned.
		AppDriver.idle();
		return a;
	}

	/** 列表中资料（KmKnowledge）的名称，按显示顺序。 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Header and footer items are skipped, so names line up with data rows only.
			if (item instanceof KmKnowledge) names.add(((KmKnowledge) item).getKnowledgeName());
		}
		return names;
	}

	/** 点列表中名称为 name 的资料行。 */
	static void click(ListView list, String name) {
		// Adding the header count turns a data index into a list position; a missing name gives -1
		// plus the headers.
		int i = names(list).indexOf(name) + list.getHeaderViewsCount();
		// The row view is built fresh from the adapter, since Robolectric lays out no real rows to
		// click.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** 第 position 行（含头部）显示的文字。 */
	static List<String> rowTexts(ListView list, int position) {
		List<String> texts = new ArrayList<String>();
		texts(list.getAdapter().getView(position, null, list), texts);
		return texts;
	}

	/** 已显示过的提示（TbcToast、带图提示）的文字，按显示顺序。 */
	static List<String> toasts() {
		List<String> texts = new ArrayList<String>();
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			List<String> in = new ArrayList<String>();
			texts(t.getView(), in);
			// Only the first visible non-empty text of each toast counts; a toast with none is
			// recorded as null.
			texts.add(in.isEmpty() ? null : in.get(0));
		}
		return texts;
	}

	static String lastToast() {
		List<String> all = toasts();
		// Null when no toast has been shown yet.
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/** 点最近一个确认对话框的确定键。 */
	static void confirm() {
		// Uses the latest dialog only; it throws if none was shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
		AppDriver.idle();
	}

	/** 弹出窗（PopupWindow）或页面中 id 的视图，取最近显示的窗口中的。 */
	static View shown(int id) {
		WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
		String[] roots = wm.getViewRootNames();
		// Roots are walked from the newest, so a popup's view is preferred over the page beneath
		// it.
		for (int i = roots.length - 1; i >= 0; i--) {
			View v = wm.getRootView(roots[i]).findViewById(id);
			if (v != null) return v;
		}
		return null;
	}

	/** 主线程有任务不停地无延迟重发自己时（视频进度刷新），一步步推进虚拟时间执行 ms 毫秒内的任务。 */
	static void spin(long ms) throws InterruptedException {
		// 20 ms steps: 4000 ms means 200 steps, each advancing the clock and running at most five
		// tasks.
		for (long t = 0; t < ms; t += 20) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			// Capping at five tasks stops a self-reposting task from looping forever within one
			// step.
			for (int i = 0; i < 5 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(2);
		}
	}

	private static void texts(View v, List<String> out) {
		// Hidden views and their children are skipped, so only displayed text is gathered.
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}
}
