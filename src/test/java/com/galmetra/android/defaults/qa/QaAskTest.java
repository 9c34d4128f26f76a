package com.galmetra.android.defaults.qa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.qa.view.QaNewAnswerActivity;
import com.galmetra.android.defaults.qa.view.QaNewQuestionActivity;
import com.galmetra.android.defaults.qa.view.QaModifyQuestionActivity;
import com.galmetra.android.defaults.qa.view.QaNewTopicActivity;
import com.galmetra.android.defaults.qa.view.QaQuestionActivity;
import com.galmetra.android.defaults.qa.view.QaQuestionDetailActivity;
import com.galmetra.android.defaults.qa.view.QaTopicActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import standin.Data;
import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 提问（字数、话题规则与建议、从图库选图先上传、同步到微博、发布）、回答问题，以及被禁言（提问、分享）、被拉黑的用户。
 */
@RunWith(RobolectricTestRunner.class)
public class QaAskTest {

	@Test
	public void askWithTopicsAndPictureThenAnswerAnother() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Data db = StandinServer.data(AppDriver.startServer());
		Activity list = AppDriver.launch(QaQuestionActivity.class);
		AppDriver.idle();
		list.findViewById(R.id.qa_new_question_btn).performClick();
		// Built from the intent the list recorded, so it gets the same extras.
		Activity ask = Robolectric.buildActivity(QaNewQuestionActivity.class, AppDriver.nextStarted(list)).setup().get();
		EditText content = (EditText) ask.findViewById(R.id.qa_question_et_content);
		content.setText("食堂几点开饭？");
		// Seven characters typed with 133 left implies a limit of 140.
		assertEquals("您还可以输入133字", ((TextView) ask.findViewById(R.id.qa_question_tv_word_count)).getText().toString());
		// 本企业不许无话题的问题
		ask.findViewById(R.id.qa_new_question_publish_btn).performClick();
		// Publishing without a topic is refused, since this corp requires one.
		assertEquals("您还没有为该问题添加话题，请添加一个话题后再进行发布!", AppDriver.lastToast());
		// 选话题：建议里先是我关注的；每个话题至多10个字
		ask.findViewById(R.id.qa_new_question_add_topic_imageview).performClick();
		ShadowActivity.IntentForResult forTopic = shadowOf(ask).getNextStartedActivityForResult();
		// The ask screen uses request code 150 to tell the topic result apart, and the result is
		// forwarded with that intent below.
		assertEquals(150, forTopic.requestCode);
		Activity topic = Robolectric.buildActivity(QaNewTopicActivity.class, forTopic.intent).setup().get();
		AppDriver.idle();
		ListView suggest = (ListView) topic.findViewById(R.id.qa_new_topic_select_list);
		// There are three suggestions, with the followed topic first; the loop scans from row 1
		// for the wanted topic instead of fixing its position.
		assertEquals(3, suggest.getAdapter().getCount());
		assertEquals("报销", ((TextView) suggest.getAdapter().getView(0, null, suggest).findViewById(R.id.qa_new_topic_content)).getText().toString());
		int row = 1;
		while (!"入职".equals(((TextView) suggest.getAdapter().getView(row, null, suggest).findViewById(R.id.qa_new_topic_content)).getText().toString())) row++;
		// Selecting a suggestion writes its text into the topic field.
		suggest.performItemClick(suggest.getAdapter().getView(row, null, suggest), row, row);
		EditText topics = (EditText) topic.findViewById(R.id.qa_new_topic_edit_text);
		assertEquals("入职", topics.getText().toString());
		topics.setText("入职,食堂开饭时间与菜单安排");
		topic.findViewById(R.id.qa_new_topic_commit).performClick();
		// Topics are split on commas and each one is checked; the second here is 11 characters, so
		// the screen stays open.
		assertEquals("每个话题不能超过10个字", AppDriver.lastToast());
		assertFalse(topic.isFinishing());
		topics.setText("入职,食堂");
		topic.findViewById(R.id.qa_new_topic_commit).performClick();
		assertTrue(topic.isFinishing());
		// Forwards the topic screen's own result code and data, because Robolectric does not.
		shadowOf(ask).receiveResult(forTopic.intent, shadowOf(topic).getResultCode(), shadowOf(topic).getResultIntent());
		// 从图库选一张图（其他选项为图库，第2项为拍照）
		ask.findViewById(R.id.qa_new_question_add_img_imageview).performClick();
		// Item 0 of the picker dialog is the gallery, which the screen starts with request code
		// 200.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult forGallery = shadowOf(ask).getNextStartedActivityForResult();
		assertEquals(200, forGallery.requestCode);
		File png = File.createTempFile("qa-pic", ".png");
		// Fixed image bytes are written to a .png temp file so the upload has a real file.
		Files.write(png.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGPQqDgBRAwQCgAk7gWh8YchJQAAAABJRU5ErkJggg=="));
		// The result carries both path lists, with the camera list empty.
		Intent picked = new Intent().putStringArrayListExtra("photo_img_path_list", new ArrayList<String>(Arrays.asList(png.getPath())))
				.putStringArrayListExtra("camera_img_path_list", new ArrayList<String>());
		shadowOf(ask).receiveResult(forGallery.intent, Activity.RESULT_OK, picked);
		((android.widget.CheckBox) ask.findViewById(R.id.qa_new_question_share_to_weibo_checkbox)).setChecked(true);
		// Publish ignores a click within a second of the previous one, and the earlier refused
		// click counts, so the test waits past it.
		Thread.sleep(1100); // 发布键防连点
		ask.findViewById(R.id.qa_new_question_publish_btn).performClick();
		AppDriver.idle();
		assertEquals("发布问题成功", AppDriver.lastToast());
		assertTrue(ask.isFinishing());
		// The ticked share box also posts a microblog entry made of the question text and the
		// source suffix.
		assertEquals("食堂几点开饭？|来自: Android手机微博", QaScreens.latestBlog());
		JsonObject q = db.find("qa_question", "title", "食堂几点开饭？");
		assertEquals(2, q.getAsJsonArray("topics").size());
		// The chosen existing topic is linked by its id, and the typed new topic is created on the
		// server.
		assertTrue(q.getAsJsonArray("topics").contains(db.find("qa_topic", "content", "入职").get("topicId")));
		assertNotNull(db.find("qa_topic", "content", "食堂"));
		// The picture is uploaded first, and the question stores the stored-file id.
		assertNotNull(db.find("stored_file", "storedFileId", q.getAsJsonArray("pictures").get(0).getAsString()));

		// 回答别人的问题：新问题详情页的“回答”
		QaScreens.click((ListView) list.findViewById(R.id.qa_question_list), "新人入职第一周做什么？");
		Activity detail = Robolectric.buildActivity(QaQuestionDetailActivity.class, AppDriver.nextStarted(list)).setup().get();
		detail.findViewById(R.id.qa_question_detail_add_answer).performClick();
		Activity answer = Robolectric.buildActivity(QaNewAnswerActivity.class, AppDriver.nextStarted(detail)).setup().get();
		((EditText) answer.findViewById(R.id.qa_question_et_content)).setText("先跟导师熟悉流程。");
		// The answer publish button has the same one-second guard.
		Thread.sleep(1100);
		answer.findViewById(R.id.qa_new_answer_publish_btn).performClick();
		AppDriver.idle();
		assertEquals("添加回答成功", AppDriver.lastToast());
		// qq03 is the clicked question, and the answer is stored under it for u001.
		assertEquals("先跟导师熟悉流程。", db.find("qa_answer", "questionId", "qq03", "userId", "u001").get("content").getAsString());
	}
	@Test
	public void bannedUserCannotPostAndBlacklistedUserSeesNothing() throws Exception {
		// Signs in as a seeded user whom the server treats as banned.
		AppDriver.signIn("demo", "lisi", "lisi2024");
		Data db = StandinServer.data(AppDriver.startServer());
		// 被禁言：带话题提问（从话题详情的“提问”进来）被拒
		Activity ask = Robolectric.buildActivity(QaNewQuestionActivity.class, new Intent()
				.putExtra("qa_openquestiontopic", "{\"topicId\":\"qt02\",\"content\":\"报销\"}")).setup().get();
		((EditText) ask.findViewById(R.id.qa_question_et_content)).setText("住宿标准是多少？");
		ask.findViewById(R.id.qa_new_question_publish_btn).performClick();
		AppDriver.idle();
		assertEquals("当前用户已被禁言", AppDriver.lastToast());
		// The screen stays open and nothing is stored.
		assertFalse(ask.isFinishing());
		assertNull(db.find("qa_question", "title", "住宿标准是多少？"));
		// 被禁言：分享问题到微博也被拒
		int blogs = db.table("wb_blog").size();
		Activity detail = QaScreens.openQuestion("差旅报销要哪些票据？");
		detail.findViewById(R.id.qa_question_detail_share).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals("当前用户已被禁言", AppDriver.lastToast());
		assertEquals(blogs, db.table("wb_blog").size());
		// 被拉黑：问题列表为空、提问键不可点；话题页也提示
		com.google.gson.JsonArray blacklist = db.find("qa_setting", "corpCode", "demo").getAsJsonArray("blacklist");
		blacklist.add("u002");
		try {
			Activity list = AppDriver.launch(QaQuestionActivity.class);
			AppDriver.idle();
			assertEquals("当前用户已被加入黑名单", AppDriver.lastToast());
			assertTrue(QaScreens.titles((ListView) list.findViewById(R.id.qa_question_list)).isEmpty());
			// The ask button is made unclickable.
			assertFalse(list.findViewById(R.id.qa_new_question_btn).isClickable());
			// Clears toasts so the next check sees the topic screen's own toast, not the one left
			// by the list.
			org.robolectric.shadows.ShadowToast.reset();
			AppDriver.launch(QaTopicActivity.class);
			AppDriver.idle();
			assertEquals("当前用户已被加入黑名单", AppDriver.lastToast());
		} finally {
			// Removal needs a JsonPrimitive equal to the string that was added.
			blacklist.remove(new com.google.gson.JsonPrimitive("u002"));
		}
	}

	@Test
	public void modifyQuestionScreenPublishesWithItsTopic() throws Exception {
		// 无页面启动它（清单中声明）：按它读的 intent 启动
		AppDriver.signIn("demo", "zhangsan", "123456");
		Data db = StandinServer.data(AppDriver.startServer());
		// The topic extra is JSON text that the screen reads as its topic.
		Activity modify = Robolectric.buildActivity(QaModifyQuestionActivity.class, new Intent()
				.putExtra("qa_openquestiontopic", "{\"topicId\":\"qt02\",\"content\":\"报销\"}")).setup().get();
		((EditText) modify.findViewById(R.id.qa_question_et_content)).setText("打车票能报吗？");
		assertEquals("您还可以输入133字", ((TextView) modify.findViewById(R.id.qa_question_tv_word_count)).getText().toString());
		modify.findViewById(R.id.qa_new_question_publish_btn).performClick();
		AppDriver.idle();
		assertEquals("发布问题成功", AppDriver.lastToast());
		assertTrue(modify.isFinishing());
		// The question is stored with the topic id taken from the extra.
		assertEquals("qt02", db.find("qa_question", "title", "打车票能报吗？").getAsJsonArray("topics").get(0).getAsString());
	}
}
