/*
 * Tests the training-activity screens. Each test signs in through AppDriver and reaches a screen
 * by tab, by handing a scanned QR text to the dispatcher, or by building the activity with an
 * Intent. Results are checked through adapter items, started intents, toasts, result codes,
 * WebView URLs and the text of whole view trees. scanSign, titles and texts are the shared
 * helpers; texts joins every TextView's text with a newline, so checks match substrings of that
 * dump.
 */
package com.galmetra.android.defaults.tam;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.tam.model.domain.ActivityInfo;
import com.galmetra.android.defaults.qrc.util.QrcResultDispenseCenter;
import com.galmetra.android.defaults.qrc.view.QrcodeMainActivity;
import com.galmetra.android.defaults.tam.ctrl.TamActivitySignCtrl;
import com.galmetra.android.defaults.tam.model.domain.MaterialInfo;
import com.galmetra.android.defaults.tam.util.UserSignResult;
import com.galmetra.android.defaults.tam.view.TamActivityDetailActivity;
import com.galmetra.android.defaults.tam.view.TamCollectActivity;
import com.galmetra.android.defaults.tam.view.TamLaunchSignActivity;
import com.galmetra.android.defaults.tam.view.TamWebViewActivity;
import com.galmetra.android.defaults.tam.view.TamActivitySignActivity;
import com.galmetra.android.defaults.tam.view.TamMainActivity;
import com.galmetra.android.defaults.tam.view.TamScoreBoardActivity;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 培训活动：活动tab的我的活动列表、按状态打开活动详情页，学员签到（成功、签到已结束）、发起签到，我的收藏，网页页面的标题。
 */
@RunWith(RobolectricTestRunner.class)
public class TamActivityTest {

	/** 活动tab列出张三参加的活动及其状态；点报名中的活动打开详情页，网页带活动 id 与会话 */
	@Test
	public void activitiesTabOpensDetail() throws Exception {
		Activity index = AppDriver.signIn("demo", "zhangsan", "123456");
		// tab switches the home screen to the activities tab and returns the activity hosted
		// there.
		TamMainActivity main = (TamMainActivity) AppDriver.tab(index, "tab_tag_activities");
		AppDriver.idle();
		ListView list = (ListView) main.findViewById(R.id.tam_main_listview);
		List<String> names = new ArrayList<String>();
		ActivityInfo enroll = null;
		int enrollPos = -1;
		// Adapter items that are not ActivityInfo are skipped. enrollPos keeps the adapter
		// position of the last item whose status is ENROLL, which is later clicked.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (!(o instanceof ActivityInfo)) continue;
			names.add(((ActivityInfo) o).getActivityName());
			if ("ENROLL".equals(((ActivityInfo) o).getStatus())) { enroll = (ActivityInfo) o; enrollPos = i; }
		}
		// Names come in adapter order.
		assertEquals("[新员工入职培训, 销售技巧研修班, 领导力工作坊, 产品知识竞赛]", names.toString());
		// print only dumps the view tree; nothing is asserted on it.
		AppDriver.print(main);
		// The status label and the period label both appear somewhere in the list's text.
		assertTrue(texts(list).contains("报名中"));
		assertTrue(texts(list).contains("2027-01-01—2027-01-08"));

		// Clicking the ENROLL row starts the detail screen with its activityId.
		list.performItemClick(list.getChildAt(enrollPos), enrollPos, 0);
		Intent next = AppDriver.nextStarted(main);
		assertEquals(TamActivityDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(enroll.getActivityId(), next.getStringExtra("activityId"));
		Activity detail = Robolectric.buildActivity(TamActivityDetailActivity.class, next).setup().get();
		WebView web = AppDriver.find(detail.getWindow().getDecorView(), WebView.class);
		// The expected URL joins the open server name, the session id held in SdkContext under
		// session_, and the fragment #/activity_detail/ta02, so the ENROLL activity is ta02.
		assertEquals("http://" + SdkContext.openServerName + "/mobile/html/mobile/trainActivity.index.do?eln_session_id="
				+ SdkContext.attributes.get("session_") + "#/activity_detail/ta02", shadowOf(web).getLastLoadedUrl());
	}

	/** 扫签到二维码：进行中的签到签到成功，显示名次与积分，积分榜上加了这些分；从点评行再进只看结果（findUserSign），没签过的去扫码；已结束的签到显示无有效签到 */
	@Test
	public void signInAndEndedSign() throws Exception {
		Activity index = AppDriver.signIn("demo", "zhangsan", "123456");
		// Scanning a sign-in code for ta01 while its sign is running signs the user in first
		// place.
		Activity sign = scanSign(index, "ta01");
		assertEquals("您是第1位签到", ((TextView) sign.findViewById(R.id.tam_activity_sign_result_fragment_ranking_tv)).getText().toString());
		assertEquals("获得2积分", ((TextView) sign.findViewById(R.id.tam_activity_sign_result_fragment_score_tv)).getText().toString());
		sign.findViewById(R.id.tam_activity_sign_result_fragment_score_photo_wall_btn).performClick();
		Activity board = Robolectric.buildActivity(TamScoreBoardActivity.class, AppDriver.nextStarted(sign)).setup().get();
		AppDriver.idle();
		// Each TextView ends with a newline, so this matches the name view followed by the score
		// view reading 4: 2 points from the test ranking plus 2 from this sign.
		assertTrue(texts(board.getWindow().getDecorView()).contains("张三\n4\n")); // 测试排名的2分加签到的2分

		// goToSign takes an activity id, sign id and user id; ts01 is already signed, so it starts
		// a screen carrying the stored UserSignResult instead of the scanner.
		new TamActivitySignCtrl(index, "新员工入职培训").goToSign("ta01", "ts01", "u001");
		AppDriver.idle();
		Intent again = AppDriver.nextStarted(index);
		UserSignResult result = again.getParcelableExtra("UserSignResult");
		assertEquals(Integer.valueOf(1), result.getSignRanking());
		assertEquals("ta01", result.getActivityId());
		// ts02 was never signed by u001, so the QR scanner is started.
		new TamActivitySignCtrl(index, "领导力工作坊").goToSign("ta03", "ts02", "u001");
		AppDriver.idle();
		assertEquals(QrcodeMainActivity.class.getName(), AppDriver.nextStarted(index).getComponent().getClassName());

		// ta03 has no open sign, so the sign screen says there is none.
		Activity ended = scanSign(index, "ta03");
		assertTrue(texts(ended.getWindow().getDecorView()).contains("当前没有有效的签到"));
	}

	/**
	 * Hands the scanned text to QrcResultDispenseCenter, checks that it starts
	 * TamActivitySignActivity, then builds and idles that screen.
	 */
	private static Activity scanSign(Activity scanner, String activityId) {
		QrcResultDispenseCenter.dispenseResult(scanner, "tbc://tam?type=SIGN_IN&activityId=" + activityId);
		Intent next = AppDriver.nextStarted(scanner);
		assertEquals(TamActivitySignActivity.class.getName(), next.getComponent().getClassName());
		Activity sign = Robolectric.buildActivity(TamActivitySignActivity.class, next).setup().get();
		AppDriver.idle();
		AppDriver.print(sign);
		return sign;
	}

	/** 负责人发起签到（1分钟、3积分）：发布成功，把签到 id 交回聊天页；学员随即可签到，得3积分 */
	@Test
	public void launchSign() throws Exception {
		// The sign is launched by a different user; index belongs to that user and is reused for
		// the scan.
		Activity index = AppDriver.signIn("demo", "lisi", "lisi2024");
		Activity launch = Robolectric.buildActivity(TamLaunchSignActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TamLaunchSignActivity.class).putExtra("activityId", "ta05")).setup().get();
		((SeekBar) launch.findViewById(R.id.tam_integral_seekbar)).setProgress(2);
		// The seek bar is set to progress 2 before release; the scan at the end expects 3 points
		// from it.
		launch.findViewById(R.id.tam_launch_sign_release).performClick();
		// Release asks for confirmation, and the OK button is pressed on the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
		AppDriver.idle();
		assertEquals("新建签到发布成功", AppDriver.lastToast());
		assertEquals(Activity.RESULT_OK, shadowOf(launch).getResultCode());
		// The new sign's id, starting with ts, is handed back in the result Intent.
		assertTrue(shadowOf(launch).getResultIntent().getStringExtra("materialId").startsWith("ts"));

		Activity sign = scanSign(index, "ta05");
		assertEquals("获得3积分", ((TextView) sign.findViewById(R.id.tam_activity_sign_result_fragment_score_tv)).getText().toString());
	}

	/** 我的收藏：按标题搜索，打开微课网页，取消收藏后列表与服务端都少了它 */
	@Test
	public void collectedMaterials() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Activity collect = AppDriver.launch(TamCollectActivity.class);
		AppDriver.idle();
		ListView list = (ListView) collect.findViewById(R.id.tam_my_collect_listview);
		// Three collected materials are listed before any search.
		assertEquals("[沟通的艺术, 时间管理入门, 客户沟通案例]", titles(list));
		AppDriver.set(collect, "tam_search_edit", "沟通");
		collect.findViewById(R.id.tam_start_search_button).performClick();
		AppDriver.idle();
		// The search keeps only titles that contain the typed text.
		assertEquals("[沟通的艺术, 客户沟通案例]", titles(list));

		// Position 1 is the first material, because position 0 holds a non-MaterialInfo item that
		// titles skips; the removal below confirms it is tm01.
		View row = list.getAdapter().getView(1, null, list).findViewById(R.id.tam_collect_item_layout);
		row.performClick();
		Intent web = AppDriver.nextStarted(collect);
		assertEquals(TamWebViewActivity.class.getName(), web.getComponent().getClassName());
		// The web URL ends with the material id followed by two null path segments.
		assertTrue(web.getStringExtra("web_url").endsWith("#/tiny_course/tm01/null/null"));

		// A long press reveals the delete button in the row's parent.
		row.performLongClick();
		View delete = ((View) row.getParent()).findViewById(R.id.tam_delete_collect);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
		AppDriver.idle();
		assertEquals("取消收藏成功", AppDriver.lastToast());
		// Only the filtered list loses the row; the search stays applied.
		assertEquals("[客户沟通案例]", titles(list));
		Activity again = AppDriver.launch(TamCollectActivity.class);
		AppDriver.idle();
		// A new screen reloads from the server without the filter and no longer has the removed
		// material.
		assertEquals("[时间管理入门, 客户沟通案例]", titles((ListView) again.findViewById(R.id.tam_my_collect_listview)));
	}

	/** 网页页面：有标题且标题固定（isTitleFixed）时，打开别的网页也不换标题；不固定时换成网页标题 */
	@Test
	public void webPageFixedTitle() throws Exception {
		// The same page is built twice, once with a fixed title and once without.
		for (boolean fixed : new boolean[] { true, false }) {
			Activity page = Robolectric.buildActivity(TamWebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), TamWebViewActivity.class)
					.putExtra("web_url", "http://127.0.0.1/a").putExtra("web_title", "活动首页").putExtra("isTitleFixed", fixed)).setup().get();
			WebView web = AppDriver.find(page.getWindow().getDecorView(), WebView.class);
			assertEquals("http://127.0.0.1/a", shadowOf(web).getLastLoadedUrl());
			web.loadUrl("http://127.0.0.1/b");
			// The title callback is called directly on the page's WebChromeClient.
			shadowOf(web).getWebChromeClient().onReceivedTitle(web, "第二页");
			// A fixed title keeps the web_title extra; otherwise the page title replaces it.
			assertEquals(fixed ? "活动首页" : "第二页", ((TextView) page.findViewById(R.id.tam_webview_title_tv)).getText().toString());
		}
	}

	/**
	 * Collects only MaterialInfo titles and returns them as a list string such as "[a, b]",
	 * skipping other adapter items.
	 */
	private static String titles(ListView list) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof MaterialInfo) t.add(((MaterialInfo) list.getAdapter().getItem(i)).getMaterialTitle());
		return t.toString();
	}

	/**
	 * Walks the tree depth-first; EditText and Button count too, since both are TextViews.
	 */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
