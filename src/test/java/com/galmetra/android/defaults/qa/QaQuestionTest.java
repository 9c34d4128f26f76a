/*
 * Covers reading in the Q&A module: the three-tab home, the question list with its offline cache
 * and text search, and the question detail screen. The detail test goes through the question
 * header, favourite toggling and the answer-once rule. It then agrees with and edits an answer,
 * and downloads and opens an attachment. The edit test changes a seeded question on the shared
 * server and puts the copy back in finally. QaScreens finds rows by title and opens questions, and
 * AppDriver handles sign-in, idling and recorded intents.
 */
package com.galmetra.android.defaults.qa;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.home.util.HomeUtil;
import com.galmetra.android.defaults.qa.view.QaMainActivity;
import com.galmetra.android.defaults.qa.view.QaProfileActivity;
import com.galmetra.android.defaults.qa.view.QaQuestionActivity;
import com.galmetra.android.defaults.qa.view.QaQuestionDetailActivity;
import com.galmetra.android.defaults.qa.util.QaConstrants;
import com.galmetra.android.defaults.qa.view.QaTopicActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.galmetra.paas.sdk.util.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.Data;
import standin.StandinServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 问答：模块首页三个页签，问题列表（分页、按文字搜索），问题详情（话题、回答、收藏、赞同）。
 */
@RunWith(RobolectricTestRunner.class)
public class QaQuestionTest {

	@Test
	public void homeTabsQuestionListAndSearch() throws Exception {
		// 首页应用入口（应用编码 qa_wenda）打开问答
		Activity index = AppDriver.signIn("demo", "zhangsan", "123456");
		// Opens the module through the home launcher by app code, the way a home grid cell would.
		HomeUtil.displayApp(index, JsonUtil.toObject("{\"appCode\":\"qa_wenda\"}", MobileApp.class));
		QaMainActivity qa = (QaMainActivity) Robolectric.buildActivity(QaMainActivity.class, AppDriver.nextStarted(index)).setup().get();
		TabHost tabs = qa.getTabHost();
		// Each tab button swaps the tab host's content intent, which tabContent reads.
		assertEquals(QaQuestionActivity.class.getName(), QaScreens.tabContent(tabs).getComponent().getClassName());
		qa.findViewById(R.id.qa_main_topic).performClick();
		assertEquals(QaTopicActivity.class.getName(), QaScreens.tabContent(tabs).getComponent().getClassName());
		qa.findViewById(R.id.qa_main_profile).performClick();
		assertEquals(QaProfileActivity.class.getName(), QaScreens.tabContent(tabs).getComponent().getClassName());
		// Opening the profile tab sets this static flag.
		assertTrue(QaMainActivity.isLoadProfileInfo);
		// Back on the main tab activity finishes it.
		qa.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(qa.isFinishing());

		Activity list = AppDriver.launch(QaQuestionActivity.class);
		AppDriver.idle();
		ListView questions = (ListView) list.findViewById(R.id.qa_question_list);
		// The seeded list has three questions in this order.
		assertEquals(Arrays.asList("新人入职第一周做什么？", "差旅报销要哪些票据？", "车间里安全帽要戴多久？"), QaScreens.titles(questions));
		// 连不上服务端时，列表取本地缓存的第一页（提问人也在缓存里）
		Data db = StandinServer.data(AppDriver.startServer());
		// Adds a newer copy of qq02 to the server; if the offline search reached the server this
		// copy would appear, so seeing only the old three shows the cache was used.
		com.google.gson.JsonObject later = db.find("qa_question", "questionId", "qq02").deepCopy();
		later.addProperty("questionId", "qq-later");
		later.addProperty("lastModifyTime", System.currentTimeMillis());
		db.table("qa_question").add(later);
		// The port of a closed socket has no listener, so requests fail.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		AppDriver.pointAt(list.getApplication(), closed.getLocalPort());
		list.findViewById(R.id.qa_question_search_btn).performClick();
		AppDriver.idle();
		// Called again so the later search reaches the running server; the extra row is removed
		// before it does.
		AppDriver.startServer();
		db.table("qa_question").remove(later);
		assertEquals(Arrays.asList("新人入职第一周做什么？", "差旅报销要哪些票据？", "车间里安全帽要戴多久？"), QaScreens.titles(questions));
		// Reads the first row past the headers; the asker's name must also come from the cache.
		View first = questions.getAdapter().getView(questions.getHeaderViewsCount(), null, questions);
		assertEquals("小李", ((TextView) first.findViewById(R.id.qa_question_user_name)).getText().toString());
		// 按文字搜索
		AppDriver.set(list, "qa_question_search_text", "报销");
		list.findViewById(R.id.qa_question_search_btn).performClick();
		AppDriver.idle();
		// Only one seeded title contains the search text.
		assertEquals(Arrays.asList("差旅报销要哪些票据？"), QaScreens.titles(questions));
		QaScreens.click(questions, "差旅报销要哪些票据？");
		Intent detail = AppDriver.nextStarted(list);
		assertEquals(QaQuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the question as JSON text that contains its id.
		assertTrue(detail.getStringExtra("qa_openquestion").contains("qq02"));
	}
	@Test
	public void detailFavouriteAgreeEditAnswerPictureAndAttachment() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Data db = StandinServer.data(AppDriver.startServer());
		// The header is a row of the answer list, so the loop walks rows until one has the header
		// content view.
		Activity detail = QaScreens.openQuestion("车间里安全帽要戴多久？");
		ListView answers = (ListView) detail.findViewById(R.id.qa_question_detail_answer_list);
		View header = null;
		for (int i = 0; header == null; i++)
			if (answers.getAdapter().getView(i, null, answers).findViewById(R.id.qa_question_detail_header_content) != null) header = answers.getAdapter().getView(i, null, answers);
		// 标题带话题、提问人、图片（点开看大图）
		TextView title = (TextView) header.findViewById(R.id.qa_question_detail_header_content);
		String content = title.getText().toString();
		assertTrue(content, content.contains("车间里安全帽要戴多久？") && content.contains("安全生产"));
		android.text.Spanned spans = (android.text.Spanned) title.getText();
		// The topic name is a clickable span in the title; calling its onClick must open the topic
		// screen with that name.
		spans.getSpans(content.indexOf("安全生产"), content.indexOf("安全生产"), android.text.style.ClickableSpan.class)[0].onClick(title);
		assertEquals("安全生产", AppDriver.nextStarted(detail).getStringExtra(QaConstrants.QA_OPENQUESTIONTOPIC));
		assertEquals("小李", ((TextView) header.findViewById(R.id.qa_question_detail_header_user_name)).getText().toString());
		GridView pictures = (GridView) header.findViewById(R.id.qa_question_detail_problem_gridview);
		assertEquals(1, pictures.getAdapter().getCount());
		pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
		// Clicking the picture opens a viewer whose first URL points at the stored picture.
		assertTrue(AppDriver.nextStarted(detail).getStringArrayListExtra("url").get(0).endsWith("/file/qa-pic.png/normal"));
		// 收藏 / 取消收藏
		TextView favourite = (TextView) detail.findViewById(R.id.qa_question_detail_favorite);
		// The signed-in user has already favourited qq01, so the button starts as cancel.
		assertEquals("取消收藏", favourite.getText().toString());
		favourite.performClick();
		// Unfavouriting changes the label and the server at once; the next click adds the
		// favourite back with a toast.
		assertEquals("收藏", favourite.getText().toString());
		assertNull(db.find("qa_favorite", "userId", "u001", "questionId", "qq01"));
		favourite.performClick();
		assertEquals("收藏成功", AppDriver.lastToast());
		assertNotNull(db.find("qa_favorite", "userId", "u001", "questionId", "qq01"));
		// 已回答过的不能再答
		detail.findViewById(R.id.qa_question_detail_add_answer).performClick();
		// This user has already answered the question, so adding an answer is refused.
		assertEquals("你已经回答过该问题", AppDriver.lastToast());
		// 回答：赞同一次，改自己的回答
		int row = answers.getHeaderViewsCount();
		// The row at the header count is the first answer.
		View answer = answers.getAdapter().getView(row, null, answers);
		assertEquals("进车间就要戴，直到离开。", ((TextView) answer.findViewById(R.id.qa_qustion_detail_answer_content)).getText().toString());
		assertEquals("1", ((TextView) answer.findViewById(R.id.qa_qustion_detail_answer_support_count)).getText().toString());
		// The wait keeps this click clear of the agree button's one-second guard.
		Thread.sleep(1100); // 赞同键防连点（一秒内的第二次点击不算）
		answer.findViewById(R.id.qa_qustion_detail_answer_support_btn).performClick();
		assertEquals("赞一下成功", AppDriver.lastToast());
		// Agreeing raises the server count from 1 to 2.
		assertEquals(2, db.find("qa_answer", "answerId", "qa01").get("agreeCount").getAsInt());
		// Rows are rebuilt to see the new state, in which the agree button is hidden once agreed.
		answer = answers.getAdapter().getView(row, null, answers);
		assertEquals(View.GONE, answer.findViewById(R.id.qa_qustion_detail_answer_support_btn).getVisibility());
		answer.findViewById(R.id.qa_qustion_detail_answer_edit_btn).performClick();
		AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.et_content)).setText("进车间就要戴好。");
		// The positive button saves the edited answer through the server.
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals("修改回答成功", AppDriver.lastToast());
		assertEquals("进车间就要戴好。", db.find("qa_answer", "answerId", "qa01").get("content").getAsString());
		// 附件：第一次点下载，下完再点用别的应用打开
		answer = answers.getAdapter().getView(row, null, answers);
		TextView attachment = (TextView) answer.findViewById(R.id.qa_qustion_detail_answer_attachment_name);
		assertEquals("附件:安全规定.txt", attachment.getText().toString());
		// The first click downloads the file. After idle it is local, and the second click opens
		// it with ACTION_VIEW.
		attachment.performClick();
		AppDriver.idle();
		attachment.performClick();
		Intent open = AppDriver.nextStarted(detail);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The opened file's bytes must match the server's attachment text.
		assertEquals("进车间戴安全帽\n", new String(java.nio.file.Files.readAllBytes(new java.io.File(open.getData().getPath()).toPath()), "UTF-8"));
	}
	@Test
	public void editOwnQuestionAndShareIt() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Data db = StandinServer.data(AppDriver.startServer());
		com.google.gson.JsonObject seeded = db.find("qa_question", "questionId", "qq02");
		// Keeps a copy because the edit changes the stored object; the finally puts the copy back
		// at the same index.
		com.google.gson.JsonObject before = seeded.deepCopy();
		try {
			editAndShare(db);
		} finally {
			db.table("qa_question").set(db.table("qa_question").indexOf(seeded), before);
		}
	}

	private static void editAndShare(Data db) throws Exception {
		Activity detail = QaScreens.openQuestion("差旅报销要哪些票据？");
		// 改自己的问题：题目与话题（话题带原有的）
		detail.findViewById(R.id.qa_question_detail_header_edit_btn).performClick();
		AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
		// The edit dialog fills the topic field with the question's existing topic.
		assertEquals("报销", ((EditText) edit.findViewById(R.id.qa_question_topic)).getText().toString());
		((EditText) edit.findViewById(R.id.et_content)).setText("差旅报销要哪些票据和审批？");
		((EditText) edit.findViewById(R.id.qa_question_topic)).setText("报销,差旅");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals("修改问题成功", AppDriver.lastToast());
		com.google.gson.JsonObject q = db.find("qa_question", "questionId", "qq02");
		assertEquals("差旅报销要哪些票据和审批？", q.get("title").getAsString());
		// Both comma-separated topics are saved.
		assertEquals(2, q.getAsJsonArray("topics").size());
		// 分享：默认为问题题目
		detail.findViewById(R.id.qa_question_detail_share).performClick();
		AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
		// The share text defaults to the updated title.
		assertEquals("差旅报销要哪些票据和审批？", ((EditText) share.findViewById(R.id.et_content)).getText().toString());
		share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals("分享成功", AppDriver.lastToast());
		// The posted blog is the text plus the source suffix.
		assertEquals("差旅报销要哪些票据和审批？|来自: Android手机微博", QaScreens.latestBlog());
	}
}
