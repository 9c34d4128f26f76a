/*
 * Robolectric tests for the training-activity management screens: the JavaScript bridges of web
 * pages, sign-in correction, archiving and extension, votes and notices started from the group
 * chat, activity design, the two hub screens, and the activity review timeline. Activities are
 * built with build(), which sets each one up and then idles. Results are passed back by hand
 * through receiveResult, because Robolectric does not deliver them between the activities a test
 * builds. rows, row and texts flatten a list's freshly built row views into newline-joined text,
 * skipping hidden views, so assertions match on plain strings. Most tests sign in as the manager
 * u002 first.
 */
package com.galmetra.android.defaults.tam;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.CommonShowImageActivity;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.qrc.view.QrcodeMainActivity;
import com.galmetra.android.defaults.tam.model.domain.ActivityInfo;
import com.galmetra.android.defaults.tam.model.domain.LaunchSignInfo;
import com.galmetra.android.defaults.tam.model.domain.MaterialInfo;
import com.galmetra.android.defaults.tam.view.TamActionManageActivity;
import com.galmetra.android.defaults.tam.view.TamActionReviewActivity;
import com.galmetra.android.defaults.tam.view.TamActionReviewManageActivity;
import com.galmetra.android.defaults.tam.view.TamActivityDetailActivity;
import com.galmetra.android.defaults.tam.view.TamAlumniActivity;
import com.galmetra.android.defaults.tam.view.TamDesignActivity;
import com.galmetra.android.defaults.tam.view.TamLaunchPublicNoticeActivity;
import com.galmetra.android.defaults.tam.view.TamLaunchSignActivity;
import com.galmetra.android.defaults.tam.view.TamLaunchVoteActivity;
import com.galmetra.android.defaults.tam.view.TamLiveShowActivity;
import com.galmetra.android.defaults.tam.view.TamMainActivity;
import com.galmetra.android.defaults.tam.view.TamMyActionActivity;
import com.galmetra.android.defaults.tam.view.TamPhotoWallActivity;
import com.galmetra.android.defaults.tam.view.TamScoreBoardActivity;
import com.galmetra.android.defaults.tam.view.TamSignDetailsActivity;
import com.galmetra.android.defaults.tam.view.TamSignExtensionActivity;
import com.galmetra.android.defaults.tam.view.TamSignManageActivity;
import com.galmetra.android.defaults.tam.view.TamTestRankActivity;
import com.galmetra.android.defaults.tam.view.TamUserScoreAcitvity;
import com.galmetra.android.defaults.tam.view.TamWebViewActivity;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static com.galmetra.android.defaults.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 培训活动的管理工具：网页的 JavaScript 调用，签到管理（补签、归档、延期），聊天里发起投票与公告，活动设计与发布，
 * 管理与我的活动两个入口，活动综述（标记重点、按类型打开）。
 */
@RunWith(RobolectricTestRunner.class)
public class TamManageTest {

	/** 网页的 JavaScript：详情页按状态打开活动（关闭的去综述）、返回列表；网页页面记下完成的资料、看大图、返回 */
	@Test
	public void webPagesJavaScriptCalls() {
		// ta03 is opened without signing in; only the bridge calls are checked here.
		TamActivityDetailActivity detail = build(TamActivityDetailActivity.class, intent(TamActivityDetailActivity.class).putExtra("activityId", "ta03"));
		// js returns the object registered under "mobile_android", which is expected to be the
		// activity itself.
		TamActivityDetailActivity bridge = (TamActivityDetailActivity) js(detail);
		// A CLOSE status sends the user to the review screen instead of the activity page, with
		// normalChatEnable set to true.
		bridge.openActivityByState("{\"activityId\":\"ta03\",\"activityName\":\"领导力工作坊\",\"status\":\"CLOSE\",\"groupId\":\"tg03\",\"mircoSet\":false}");
		Intent review = AppDriver.nextStarted(detail);
		assertEquals(TamActionReviewActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("ta03 tg03 领导力工作坊 true", review.getStringExtra("activityId") + " " + review.getStringExtra("activity_group_id") + " "
				+ review.getStringExtra("activityName") + " " + review.getBooleanExtra("normalChatEnable", false));
		bridge.goToActivityListPage();
		assertTrue(detail.isFinishing());

		TamWebViewActivity page = build(TamWebViewActivity.class, intent(TamWebViewActivity.class).putExtra("web_url", "http://127.0.0.1/c"));
		TamWebViewActivity web = (TamWebViewActivity) js(page);
		// The finished material id is kept in a static field, which
		// reviewMarksImportantAndOpensRows also reads.
		web.getFinishedMaterial("am03");
		assertEquals("am03", TamWebViewActivity.actMatId);
		web.getMicroCourseUrl("http://127.0.0.1/p/2.png", "[\"http://127.0.0.1/p/1.png\",\"http://127.0.0.1/p/2.png\"]");
		Intent show = AppDriver.nextStarted(page);
		assertEquals(CommonShowImageActivity.class.getName(), show.getComponent().getClassName());
		// The position is 1 because the current image is the second of the two URLs; save_img is
		// turned on.
		assertEquals("[http://127.0.0.1/p/1.png, http://127.0.0.1/p/2.png] 1 true", show.getStringArrayListExtra("url") + " "
				+ show.getIntExtra("position", -1) + " " + show.getBooleanExtra("save_img", false));
		web.goToActivityListPage();
		assertTrue(page.isFinishing());
	}

	/** 签到管理：已结束的签到补签一人、取消一人，按返回键时问是否保存（页面不关），保存，积分榜随之变；再归档，列表显示已归档，详情不能再改，缺席的人显示缺勤 */
	@Test
	public void signManageCorrectAndArchive() throws Exception {
		AppDriver.signIn("demo", "lisi", "lisi2024");
		TamSignManageActivity manage = build(TamSignManageActivity.class, intent(TamSignManageActivity.class).putExtra("activityId", "ta03"));
		ListView list = (ListView) manage.findViewById(R.id.tam_sign_manage_listview);
		// rows joins each row's visible texts with newlines, so a finished 30-minute sign-in reads
		// as this fragment.
		assertTrue(rows(list).contains("(已结束)\n30分钟\n"));
		ShadowActivity.IntentForResult open = openSign(manage, list, 0);
		TamSignDetailsActivity details = build(TamSignDetailsActivity.class, open.intent);
		ListView names = (ListView) details.findViewById(R.id.tam_sign_name_listview);
		assertEquals("归档", text(details, R.id.tam_extension_sign));
		assertTrue(rows(names).contains("已签到1人/共2人"));
		// Before the change, u001 is unchecked but editable and u002 is checked.
		assertTrue(check(names, "张三").isEnabled() && !check(names, "张三").isChecked() && check(names, "李四").isChecked());
		check(names, "张三").performClick();
		check(names, "李四").performClick();
		// A full down and up on the back key with unsaved changes shows the save dialog instead of
		// closing the screen.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) details.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		assertFalse(details.isFinishing());
		assertEquals("签到结果已修改，是否保存？", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
		AppDriver.idle();
		assertEquals("保存成功", AppDriver.lastToast());
		assertTrue(details.isFinishing());
		Activity board = build(TamScoreBoardActivity.class, intent(TamScoreBoardActivity.class).putExtra("activityId", "ta03"));
		// (?s) lets . match newlines; after saving, u001 has 2 points and u002 has 0, in that
		// order on the board.
		assertTrue(rows((ListView) board.findViewById(R.id.tam_score_board_listview)).matches("(?s).*张三\n2\n.*李四\n0\n.*")); // 签到的积分随之加减

		// Reopening with the same intent shows the saved state.
		details = build(TamSignDetailsActivity.class, open.intent);
		names = (ListView) details.findViewById(R.id.tam_sign_name_listview);
		assertTrue(check(names, "张三").isChecked() && !check(names, "李四").isChecked());
		details.findViewById(R.id.tam_extension_sign).performClick();
		assertEquals("归档后不能再修改签到结果，确定归档吗？", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
		AppDriver.idle();
		assertEquals("归档成功", AppDriver.lastToast());
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		// The archive result is handed to the management screen by hand so that it reloads the
		// list.
		shadowOf(manage).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
		AppDriver.idle();
		assertTrue(rows(list).contains("(已归档)\n30分钟\n"));

		details = build(TamSignDetailsActivity.class, openSign(manage, list, 0).intent);
		names = (ListView) details.findViewById(R.id.tam_sign_name_listview);
		// Once archived, the archive button and the checkboxes are hidden, and the absent user is
		// shown as absent.
		assertEquals(View.GONE, details.findViewById(R.id.tam_extension_sign).getVisibility());
		assertEquals(View.GONE, check(names, "张三").getVisibility());
		assertTrue(rows(names).contains("李四\n\n缺勤"));
	}

	/** 延期进行中的签到（1分钟）：选60分钟直接延期；再选60分钟超过剩余59分钟时按59延期；到120分钟后不能再延 */
	@Test
	public void extendRunningSign() throws Exception {
		AppDriver.signIn("demo", "lisi", "lisi2024");
		// Publishes a new sign-in for ta05; it is expected to start 1 minute long.
		Activity launch = build(TamLaunchSignActivity.class, intent(TamLaunchSignActivity.class).putExtra("activityId", "ta05"));
		launch.findViewById(R.id.tam_launch_sign_release).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
		AppDriver.idle();
		assertEquals("新建签到发布成功", AppDriver.lastToast());

		Intent manageIntent = intent(TamSignManageActivity.class).putExtra("activityId", "ta05");
		// Each step holds the duration shown, the extension prompt, and the dialog text or null.
		// Round 1: 1 minute, 119 left, and picking 60 gives 61. Round 2: 59 left, so picking 60
		// asks to use 59, giving 120.
		for (String[] step : new String[][] { { "1", "最多还可延期119分钟", null }, { "61", "最多还可延期59分钟", "最多只能延期59分钟，是否按此延期？" } }) {
			TamSignManageActivity manage = build(TamSignManageActivity.class, manageIntent);
			ListView list = (ListView) manage.findViewById(R.id.tam_sign_manage_listview);
			assertTrue(rows(list).contains("\n" + step[0] + "分钟\n"));
			TamSignDetailsActivity details = build(TamSignDetailsActivity.class, openSign(manage, list, 0).intent);
			assertEquals("延期", text(details, R.id.tam_extension_sign));
			details.findViewById(R.id.tam_extension_sign).performClick();
			TamSignExtensionActivity extend = build(TamSignExtensionActivity.class, AppDriver.nextStarted(details));
			assertEquals(step[1], text(extend, R.id.exiten_sign_maximum_time_prompt));
			// pickLastRow selects 60 minutes on the wheel.
			pickLastRow(extend.findViewById(R.id.tam_sign_extension_wheelView));
			extend.findViewById(R.id.tam_extension_confirm_br).performClick();
			if (step[2] != null) {
				assertEquals(step[2], dialogText());
				ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
			}
			AppDriver.idle();
			assertEquals("签到延期成功", AppDriver.lastToast());
			// The extension screen restarts management with CLEAR_TOP, and that intent is reused
			// for the next round.
			manageIntent = AppDriver.nextStarted(extend);
			assertEquals(TamSignManageActivity.class.getName(), manageIntent.getComponent().getClassName());
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, manageIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		TamSignManageActivity manage = build(TamSignManageActivity.class, manageIntent);
		ListView list = (ListView) manage.findViewById(R.id.tam_sign_manage_listview);
		assertTrue(rows(list).contains("\n120分钟\n"));
		TamSignDetailsActivity details = build(TamSignDetailsActivity.class, openSign(manage, list, 0).intent);
		details.findViewById(R.id.tam_extension_sign).performClick();
		TamSignExtensionActivity extend = build(TamSignExtensionActivity.class, AppDriver.nextStarted(details));
		// At 120 minutes nothing is left to extend, so confirming only shows a toast.
		extend.findViewById(R.id.tam_extension_confirm_br).performClick();
		assertEquals("最多还可延期0分钟", AppDriver.lastToast());
	}

	/** 负责人在活动群聊里发起快速投票与公告（空公告不发），结果作为卡片发到群里 */
	@Test
	public void voteAndNoticeFromChat() throws Exception {
		Activity index = AppDriver.signIn("demo", "lisi", "lisi2024");
		TamMainActivity main = (TamMainActivity) AppDriver.tab(index, "tab_tag_activities");
		AppDriver.idle();
		ListView activities = (ListView) main.findViewById(R.id.tam_main_listview);
		// Finds ta01 by adapter position, so header rows need not be counted by hand.
		for (int i = 0; i < activities.getAdapter().getCount(); i++)
			if (activities.getAdapter().getItem(i) instanceof ActivityInfo && "ta01".equals(((ActivityInfo) activities.getAdapter().getItem(i)).getActivityId()))
				activities.performItemClick(null, i, 0);
		Intent chatIntent = AppDriver.nextStarted(main);
		assertEquals(EimChatActivity.class.getName(), chatIntent.getComponent().getClassName());
		EimChatActivity chat = build(EimChatActivity.class, chatIntent);
		ListView msgs = (ListView) chat.findViewById(R.id.chatMsgLv);

		ShadowActivity.IntentForResult vote = chatFunction(chat, "vote");
		// The vote screen is started with request code 132, and the notice screen below with 134.
		assertEquals(132, vote.requestCode);
		TamLaunchVoteActivity launchVote = build(TamLaunchVoteActivity.class, vote.intent);
		WebView web = AppDriver.find(launchVote.getWindow().getDecorView(), WebView.class);
		assertEquals("http://" + SdkContext.openServerName + "/mobile/html/mobile/trainActivity.index.do?eln_session_id="
				+ SdkContext.attributes.get("session_") + "#/create_quick_vote/ta01", shadowOf(web).getLastLoadedUrl());
		((TamLaunchVoteActivity) shadowOf(web).getJavascriptInterface("mobile_android")).publishVote("tv09", "TRUE_OR_FALSE", "am91");
		assertTrue(launchVote.isFinishing());
		// The vote screen's result is handed back to the chat by hand, and the chat then shows a
		// vote card.
		shadowOf(chat).receiveResult(vote.intent, shadowOf(launchVote).getResultCode(), shadowOf(launchVote).getResultIntent());
		AppDriver.idle();
		assertTrue(rows(msgs).contains("快速投票\n") && rows(msgs).contains("判断\n"));

		ShadowActivity.IntentForResult notice = chatFunction(chat, "notice");
		assertEquals(134, notice.requestCode);
		TamLaunchPublicNoticeActivity launchNotice = build(TamLaunchPublicNoticeActivity.class, notice.intent);
		// Publishing an empty notice only shows a toast.
		launchNotice.findViewById(R.id.tam_public_notice_publish_btn).performClick();
		assertEquals("公告内容不能为空", AppDriver.lastToast());
		AppDriver.set(launchNotice, "tam_public_notice_content_et", "下午两点分组讨论");
		// The eight-character notice leaves 492, so the limit is 500.
		assertEquals("您还可以输入492字", text(launchNotice, R.id.tam_public_notice_text_count_tv));
		launchNotice.findViewById(R.id.tam_public_notice_publish_btn).performClick();
		AppDriver.idle();
		assertEquals("公告发布成功", AppDriver.lastToast());
		Intent published = shadowOf(launchNotice).getResultIntent();
		// The published ids carry tn and am prefixes.
		assertTrue(published.getStringExtra("materialId").startsWith("tn") && published.getStringExtra("actMatId").startsWith("am"));
		shadowOf(chat).receiveResult(notice.intent, shadowOf(launchNotice).getResultCode(), published);
		AppDriver.idle();
		assertTrue(rows(msgs).contains("公告\n") && rows(msgs).contains("下午两点分组讨论\n"));
	}

	/** 活动设计：各阶段与微活动（已发布的勾选不可改），展开默认阶段发布其中的评估；再进来记得展开的阶段，点已发布的看结果页 */
	@Test
	public void designPublishesMicroActivity() throws Exception {
		AppDriver.signIn("demo", "lisi", "lisi2024");
		Intent start = intent(TamDesignActivity.class).putExtra("activityId", "ta01");
		TamDesignActivity design = build(TamDesignActivity.class, start);
		ExpandableListView stages = (ExpandableListView) design.findViewById(R.id.tam_design_lv);
		android.widget.ExpandableListAdapter adapter = stages.getExpandableListAdapter();
		assertEquals(3, adapter.getGroupCount());
		assertEquals("第一阶段 第二阶段：提升 默认阶段", groupName(stages, 0) + " " + groupName(stages, 1) + " " + groupName(stages, 2));
		// Group 0 starts expanded; its published sign-in is checked and cannot be unchecked.
		assertTrue(stages.isGroupExpanded(0));
		View signIn = child(stages, 0, "开班签到");
		assertTrue(texts(signIn).endsWith("签到：\n开班签到\n开班当天上午\n"));
		CheckBox box = (CheckBox) signIn.findViewById(R.id.tam_design_check_btn);
		assertTrue(box.isChecked() && !box.isEnabled());

		// Expanding group 2 collapses group 0, so only one stage is open at a time.
		stages.expandGroup(2);
		assertFalse(stages.isGroupExpanded(0));
		View evaluation = child(stages, 2, "讲师评估");
		assertTrue(texts(evaluation).endsWith("评估：\n讲师评估\n暂无说明\n"));
		evaluation.findViewById(R.id.tam_design_layout).performClick();
		assertEquals("确定发布该微活动吗？", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
		AppDriver.idle();
		// Publishing finishes the design screen with the material and its new actMatId as the
		// result.
		assertTrue(design.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(design).getResultCode());
		MaterialInfo material = (MaterialInfo) shadowOf(design).getResultIntent().getSerializableExtra("materialInfo");
		assertEquals("EVALUATION 讲师评估 am09", material.getSourceType() + " " + material.getMaterialTitle() + " "
				+ shadowOf(design).getResultIntent().getStringExtra("actMatId"));

		// Built again from the same intent, the screen is expected to remember that group 2 was
		// expanded.
		design = build(TamDesignActivity.class, start);
		stages = (ExpandableListView) design.findViewById(R.id.tam_design_lv);
		assertTrue(stages.isGroupExpanded(2) && !stages.isGroupExpanded(0));
		evaluation = child(stages, 2, "讲师评估");
		assertTrue(((CheckBox) evaluation.findViewById(R.id.tam_design_check_btn)).isChecked());
		// Clicking a published item opens its result page instead of asking to publish again.
		evaluation.findViewById(R.id.tam_design_layout).performClick();
		Intent result = AppDriver.nextStarted(design);
		assertEquals(TamWebViewActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(result.getStringExtra("web_url").endsWith("#/tiny_material_result/tiny_evaluate/tp01/ta01/am09/讲师评估"));
		assertEquals("讲师评估", result.getStringExtra("web_title"));
	}

	/** 活动管理与我的活动：显示本人名片，每个按钮打开它的页面 */
	@Test
	public void hubsOpenTheirScreens() throws Exception {
		AppDriver.signIn("demo", "lisi", "lisi2024");
		Intent extras = new Intent().putExtra("activityId", "ta01").putExtra("activityName", "新员工入职培训")
				.putExtra("activity_charge_preson_id", "u002").putExtra("activity_group_id", "tg01").putExtra("mircoSet", false);
		// Each hub gets a copy of the shared extras, aimed at its own class.
		Activity manage = build(TamActionManageActivity.class, new Intent(extras).setClass(RuntimeEnvironment.getApplication(), TamActionManageActivity.class));
		assertEquals("李四 销售部", text(manage, R.id.tam_action_manage_username) + " " + text(manage, R.id.tam_action_manage_organizename));
		String base = "http://" + SdkContext.openServerName + "/mobile/html/mobile/trainActivity.index.do?eln_session_id=" + SdkContext.attributes.get("session_") + "#";
		// Each row holds the view id to click, the expected target class, one extra key and that
		// extra's expected value.
		Object[][] tiles = {
				{ R.id.tam_action_review_manage_layout, TamActionReviewManageActivity.class, "activityName", "新员工入职培训" },
				{ R.id.tam_sing_manage_layout, TamSignManageActivity.class, "activityId", "ta01" },
				{ R.id.tam_alumni_manage_layout, TamAlumniActivity.class, "activity_group_id", "tg01" },
				{ R.id.tam_quick_vote_manager_layout, TamWebViewActivity.class, "web_url", base + "/quick_vote_list/ta01" },
				{ R.id.tam_sing_test_layout, TamWebViewActivity.class, "web_url", base + "/tiny_material_list/tiny_exam/ta01" },
				{ R.id.tam_sing_survey_layout, TamWebViewActivity.class, "web_url", base + "/tiny_material_list/tiny_survey/ta01" },
				{ R.id.tam_sing_evaluate_layout, TamWebViewActivity.class, "web_url", base + "/tiny_material_list/tiny_evaluate/ta01" },
				{ R.id.tam_live_show_layout, TamLiveShowActivity.class, "activity_group_id", "tg01" },
				{ R.id.tam_test_rank_layout, TamTestRankActivity.class, "activityId", "ta01" },
				{ R.id.tam_photo_wall_manage_layout, TamPhotoWallActivity.class, "activityId", "ta01" } };
		clickTiles(manage, tiles);
		// The classmates screen learns which screen opened it from previous_type_name.
		assertEquals("TamActionManageActivity", nextOf(manage, R.id.tam_alumni_manage_layout).getStringExtra("previous_type_name"));

		Activity mine = build(TamMyActionActivity.class, new Intent(extras).setClass(RuntimeEnvironment.getApplication(), TamMyActionActivity.class));
		assertEquals("李四 销售部", text(mine, R.id.tam_my_action_username) + " " + text(mine, R.id.tam_my_action_username_organizename));
		clickTiles(mine, new Object[][] {
				{ R.id.tam_my_action_actionreview, TamActionReviewActivity.class, "activity_group_id", "tg01" },
				{ R.id.tam_action_classmates_layout, TamAlumniActivity.class, "activity_charge_preson_id", "u002" },
				{ R.id.tam_my_action_score, TamUserScoreAcitvity.class, "activityId", "ta01" },
				{ R.id.tam_my_action_photo_wall, TamPhotoWallActivity.class, "activityId", "ta01" } });
	}

	/** 活动综述：负责人标记、取消重点，时间线上随即显示；每行按类型打开签到（过期的提示）、网页或活动详情 */
	@Test
	public void reviewMarksImportantAndOpensRows() throws Exception {
		AppDriver.signIn("demo", "lisi", "lisi2024");
		Intent extras = new Intent().putExtra("activityId", "ta01").putExtra("activityName", "新员工入职培训").putExtra("mircoSet", false);
		Activity manage = build(TamActionReviewManageActivity.class, new Intent(extras).setClass(RuntimeEnvironment.getApplication(), TamActionReviewManageActivity.class));
		ListView manageList = (ListView) manage.findViewById(R.id.tam_action_manage_detail_listview);
		// The vote starts marked as important; the clicks below unmark it and mark the course.
		CheckBox expectation = (CheckBox) row(manageList, "你对本次培训的期望").findViewById(R.id.tam_action_review_manage_ischecked_star);
		assertTrue(expectation.isChecked());
		expectation.performClick();
		((CheckBox) row(manageList, "沟通的艺术").findViewById(R.id.tam_action_review_manage_ischecked_star)).performClick();
		row(manageList, "明天上午九点在三楼集合").findViewById(R.id.tam_action_manage_itemlayout).performClick();
		// Clicking a notice row on the management list opens its web page.
		assertTrue(AppDriver.nextStarted(manage).getStringExtra("web_url").endsWith("#/notice/tn01/ta01/am07"));

		Activity review = build(TamActionReviewActivity.class, new Intent(extras).setClass(RuntimeEnvironment.getApplication(), TamActionReviewActivity.class)
				.putExtra("activity_group_id", "tg01"));
		ListView list = (ListView) review.findViewById(R.id.tam_action_detail_listview);
		// On the timeline the star is INVISIBLE rather than GONE for an unmarked item.
		assertEquals(View.INVISIBLE, row(list, "你对本次培训的期望").findViewById(R.id.tam_action_review_student_star).getVisibility());
		View course = row(list, "沟通的艺术");
		assertEquals(View.VISIBLE, course.findViewById(R.id.tam_action_review_student_star).getVisibility());
		assertEquals(View.VISIBLE, course.findViewById(R.id.tam_action_review_unattended).getVisibility());
		assertEquals(View.VISIBLE, row(list, "午后签到").findViewById(R.id.tam_action_review_invalid).getVisibility());

		// An expired sign-in only shows a toast; a valid one opens the QR code scanner.
		open(list, "午后签到");
		assertEquals("签到已过期", AppDriver.lastToast());
		open(list, "开班签到");
		AppDriver.idle();
		assertEquals(QrcodeMainActivity.class.getName(), AppDriver.nextStarted(review).getComponent().getClassName());
		String[][] web = { { "你对本次培训的期望", "#/quick_vote/tv01/ta01/am02" }, { "沟通的艺术", "#/tiny_course/tm01/ta01/am03" },
				{ "明天上午九点在三楼集合", "#/notice/tn01/ta01/am07" } };
		for (String[] w : web) {
			open(list, w[0]);
			Intent next = AppDriver.nextStarted(review);
			assertEquals(TamWebViewActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(w[0], next.getStringExtra("web_url").endsWith(w[1]));
		}
		// Opening the course row stored its actMatId in the static field.
		assertEquals("am03", TamWebViewActivity.actMatId);
		open(list, "活动微站");
		Intent site = AppDriver.nextStarted(review);
		// The site row opens the activity detail page for ta01.
		assertEquals(TamActivityDetailActivity.class.getName() + " ta01", site.getComponent().getClassName() + " " + site.getStringExtra("activityId"));
	}

	private static Intent intent(Class<? extends Activity> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	private static <A extends Activity> A build(Class<A> c, Intent intent) {
		A a = Robolectric.buildActivity(c, intent).setup().get();
		AppDriver.idle();
		return a;
	}

	private static Object js(Activity a) {
		return shadowOf(AppDriver.find(a.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("mobile_android");
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_content)).getText().toString();
	}

	/** 签到管理列表第 n 条签到：点开详情（带 signInfo） */
	private static ShadowActivity.IntentForResult openSign(Activity manage, ListView list, int n) {
		// Counts only LaunchSignInfo items, so header rows are skipped; n-- == 0 picks the n-th
		// one and then stops matching.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof LaunchSignInfo && n-- == 0) list.performItemClick(null, i, 0);
		ShadowActivity.IntentForResult open = shadowOf(manage).getNextStartedActivityForResult();
		assertEquals(TamSignDetailsActivity.class.getName(), open.intent.getComponent().getClassName());
		assertNotNull(open.intent.getSerializableExtra("signInfo"));
		return open;
	}

	/** 签到详情中某人的勾选框 */
	private static CheckBox check(ListView names, String userName) {
		return (CheckBox) row(names, userName).findViewById(R.id.tam_sign_name_is_pass_checkbox);
	}

	/** 滚轮下拖一行：循环滚动到最后一项（60分钟） */
	private static void pickLastRow(View wheel) {
		// The height is read only after the wheel is laid out; 0 fails the assertion instead of
		// producing a drag that does nothing.
		int h = wheel.getHeight() > 0 ? ((ViewGroup) wheel).getChildAt(0).getHeight() : 0;
		assertTrue(h > 0);
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		// Dragging down by one row height wraps a looping wheel around to its last item.
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100 + h, 0));
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100 + h, 0));
	}

	/** 聊天功能面板里的一项（sign/vote/notice...）：点击后以结果启动的页面 */
	private static ShadowActivity.IntentForResult chatFunction(EimChatActivity chat, String function) {
		chat.findViewById(R.id.eim_chat_bottom_function_btn).performClick();
		GridView functions = (GridView) chat.findViewById(R.id.eim_chat_bottom_function_gridview);
		ArrayList<Object> items = new ArrayList<Object>();
		for (int i = 0; i < functions.getAdapter().getCount(); i++) items.add(functions.getAdapter().getItem(i));
		// The position of the function key in the adapter; a missing key gives -1.
		functions.performItemClick(null, items.indexOf(function), 0);
		return shadowOf(chat).getNextStartedActivityForResult();
	}

	private static String groupName(ExpandableListView stages, int group) {
		// The group view is built fresh by the adapter, so no layout is needed.
		return ((TextView) stages.getExpandableListAdapter().getGroupView(group, false, null, stages).findViewById(R.id.tam_design_stage_name)).getText().toString();
	}

	/** 阶段中标题为 title 的微活动行 */
	private static View child(ExpandableListView stages, int group, String title) {
		for (int i = 0; i < stages.getExpandableListAdapter().getChildrenCount(group); i++) {
			// Child views are built fresh by the adapter, not read from the screen, so collapsed
			// groups can be searched too.
			View row = stages.getExpandableListAdapter().getChildView(group, i, false, null, stages);
			if (texts(row).contains("\n" + title + "\n")) return row;
		}
		throw new AssertionError("no " + title);
	}

	private static Intent nextOf(Activity a, int tile) {
		a.findViewById(tile).performClick();
		return AppDriver.nextStarted(a);
	}

	/** 每个按钮：打开的页面与它带的一项参数 */
	private static void clickTiles(Activity a, Object[][] tiles) {
		for (Object[] t : tiles) {
			Intent next = nextOf(a, (Integer) t[0]);
			assertEquals(((Class<?>) t[1]).getName(), next.getComponent().getClassName());
			// Compared with equals, so the boxed type of the extra must match the expected value's
			// type.
			Object v = next.getExtras().get((String) t[2]);
			assertEquals(t[3], v);
		}
	}

	/** 列表（含头部）各行的文字，行间空一行 */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		// Builds each adapter view fresh, headers included, and adds a blank line after each row.
		for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
		return sb.toString();
	}

	/** 列表中含这段文字的行 */
	private static View row(ListView list, String text) {
		// Unwraps the header adapter so that only data rows are searched; the matched text must
		// end a line, so the title of a row matches but text that only starts a line does not.
		BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (texts(row).contains(text + "\n")) return row;
		}
		throw new AssertionError("no row " + text + " in\n" + rows(list));
	}

	/** 点综述时间线中的一行 */
	private static void open(ListView list, String title) {
		row(list, title).findViewById(R.id.tam_action_review_itemlayout).performClick();
	}

	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// Adds a visible TextView's text plus a newline and recurses only into visible ViewGroups,
		// so hidden or gone parts of a row are left out.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
