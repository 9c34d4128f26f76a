/*
 * Shared steps for the course (els) tests. Each test begins with signIn, which resets the server's
 * course tables from the data files and clears the local course, record and download tables. The
 * other helpers then reach screens the way the app does. start sets up an activity and idles, next
 * starts whatever the last activity launched, and openDetail goes through the app's own detail
 * entry. The rest click list rows and dialogs and read visible texts. Reads and edits of server
 * rows go through server(), so the changes the tests make are the data the server answers with.
 */
package com.galmetra.android.defaults.els;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.download.ElsDownloadCenter;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.util.ElsMobileDetailUtil;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.mdl.core.MDL;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.Data;
import standin.StandinServer;


/**
 * 课程（els）测试的共用步骤：按应用的跳转启动页面、点列表行、读页面文字与替身的数据。
 */
class ElsScreens {

	/** 替身的数据（测试按需改其中的行）。 */
	static Data server() throws Exception {
		return StandinServer.data(AppDriver.startServer());
	}

	/** 替身中课程的各表回到数据文件的内容（同一进程里别的测试改过它们）。 */
	static void reset() throws Exception {
		// Each table's list is cleared and refilled in place rather than replaced, so the same
		// list object keeps being used. Rows come from the directory named by the standin.data
		// property, or the default path. A missing file leaves that table empty.
		for (String t : new String[]{"els_course", "els_user_course", "els_apply", "els_answer", "els_discuss"}) {
			List<JsonObject> rows = server().table(t);
			rows.clear();
			File f = new File(System.getProperty("standin.data", "stubs/server/data"), t + ".json");
			if (f.exists())
				for (JsonElement e : new Gson().fromJson(new String(Files.readAllBytes(f.toPath()), "UTF-8"), JsonArray.class)) rows.add(e.getAsJsonObject());
		}
	}

	/** 登录（zhangsan），替身的课程数据回到数据文件的内容，手机里没有别的测试留下的课程、记录和下载；返回主界面。 */
	static Activity signIn() throws Exception {
		Activity home = AppDriver.signIn("demo", "zhangsan", "123456");
		// Runs after AppDriver.signIn returns, then clears the local tables in order.
		reset();
		for (String t : new String[]{"els_mobile_course_info", "els_mobile_course_study_record", "els_mobile_course_sco_study_record",
				"els_mobile_course_sco_info", "els_sco_download", "els_course_search_key"})
			MDL.getMDL().execSql("delete from " + t, new String[0]);
		// The download queue is a static list that survives from one test to the next, so it is
		// emptied along with the tables.
		ElsDownloadCenter.downloadingScoList.clear();
		return home;
	}

	/** 替身中用户对课程的学习记录（els_user_course），未选课为 null。 */
	static JsonObject record(String userId, String courseId) throws Exception {
		return server().find("els_user_course", "userId", userId, "courseId", courseId);
	}

	/** 替身中 zhangsan 已选课程 courseId，处于步骤 step（进度 0、没有章节记录）。 */
	static JsonObject select(String courseId, String step) throws Exception {
		// Removes any old record first so that the user never has two rows for one course.
		// minStudyTime is copied from the course's server row.
		unselect("u001", courseId);
		JsonObject r = new JsonObject();
		r.addProperty("userId", "u001");
		r.addProperty("courseId", courseId);
		r.addProperty("currentStep", step);
		r.addProperty("studyRate", 0);
		r.addProperty("studyTime", 0);
		r.add("minStudyTime", server().find("els_course", "id", courseId).get("minStudyTime"));
		r.addProperty("userFinish", false);
		r.addProperty("lastModifyTime", System.currentTimeMillis());
		r.add("scoStudyRecordList", new JsonArray());
		server().table("els_user_course").add(r);
		return r;
	}

	/** 手机中章节的下载记录（els_sco_download）。 */
	static ElsScoDownload download(String scoId) {
		// Returns the local download row for one chapter, which is null once it has been deleted
		// (as the download test checks after a delete).
		return MDL.getMDL().getEntitie("select * from els_sco_download where sco_id = ?", new String[]{scoId}, ElsScoDownload.class);
	}

	/** 替身中删去用户对课程的学习记录（课程回到未选状态）。 */
	static void unselect(String userId, String courseId) throws Exception {
		server().table("els_user_course").remove(record(userId, courseId));
	}

	/** 按 intent 启动页面（TabActivity 的子页面也这样按标签给的 intent 启动）。 */
	static <A extends Activity> A start(Class<A> c, Intent intent) {
		// setup drives create, start and resume. Idling afterwards runs the tasks those steps
		// posted.
		A a = Robolectric.buildActivity(c, intent).setup().get();
		AppDriver.idle();
		return a;
	}

	static <A extends Activity> A start(Class<A> c) {
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** 由 from 启动的下一屏（已 setup）；没有则为 null。 */
	@SuppressWarnings("unchecked")
	static Activity next(Activity from) throws Exception {
		// Idles first so that work posted by the last action has launched the next activity.
		// Returns null when nothing was started or when the intent names no component.
		AppDriver.idle();
		Intent next = AppDriver.nextStarted(from);
		if (next == null || next.getComponent() == null) return null;
		// Starts the class named in the intent with that same intent, so extras such as the
		// ElsMobileCourseInfo parcel reach the new screen.
		return start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
	}

	/** 按应用的入口打开课程详情（ElsMobileDetailUtil 的检查之后），返回启动的 ElsDetailActivity。 */
	static ElsDetailActivity openDetail(Activity from, String courseId) throws Exception {
		ElsMobileDetailUtil.goToCourseDetailActivity(courseId, from);
		return (ElsDetailActivity) next(from);
	}

	/** 详情的某个标签页：按标签给的 intent 启动它（Robolectric 中 TabHost 不自己启动子页面）。 */
	static <A extends Activity> A tab(ElsDetailActivity detail, Class<A> c) {
		return start(c, new Intent(detail, c));
	}

	static void click(Activity a, int id) {
		// Clicks, then idles so that handlers posted by the click have run before the caller
		// checks anything.
		a.findViewById(id).performClick();
		AppDriver.idle();
	}

	/** 列表第 position 行（含头部）显示的文字。 */
	static List<String> row(ListView list, int position) {
		List<String> texts = new ArrayList<String>();
		// Passing a null convertView makes the adapter build a fresh row view on every call.
		texts(list.getAdapter().getView(position, null, list), texts);
		return texts;
	}

	/** 列表各行的第一段文字（含头部）。 */
	static List<String> firstTexts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<String> r = row(list, i);
			// A row with no visible text adds null, so the list keeps one entry per position.
			texts.add(r.isEmpty() ? null : r.get(0));
		}
		return texts;
	}

	/** 点列表中（头部之后）显示 text 的那一行。 */
	static void clickRow(ListView list, String text) {
		// Starts after the headers. Only the first row that shows the exact text is clicked, with
		// both position and id set to i.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
			if (row(list, i).contains(text)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				AppDriver.idle();
				return;
			}
		throw new AssertionError("no row " + text + " in " + firstTexts(list));
	}

	/** 点最近一个确认对话框的确定键。 */
	static void confirm() {
		// Acts on the most recently shown dialog, so it has to be called after the dialog has
		// appeared.
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
		AppDriver.idle();
	}

	/** 最近一个对话框的内容文字。 */
	static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_content)).getText().toString();
	}

	static void texts(View v, List<String> out) {
		// A view that is not visible drops its whole subtree. A parent's text comes before its
		// children's, so the order is depth-first pre-order.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}
}
