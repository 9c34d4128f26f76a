/*
 * Drives the topic list, topic detail and profile screens against a server started through
 * AppDriver. Each test checks both what the screens show and what that server's Data store holds.
 * Every test signs in first, launches a screen, and idles the main looper so loaded results reach
 * the views. It then follows each started Intent by building the next activity from it. Follow and
 * unfollow clicks are verified twice: once through the button text and toast, and once by looking
 * up the qa_follow record for the user and topic.
 */
package com.galmetra.android.defaults.qa;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.qa.view.QaMainActivity;
import com.galmetra.android.defaults.qa.view.QaNewQuestionActivity;
import com.galmetra.android.defaults.qa.view.QaProfileActivity;
import com.galmetra.android.defaults.qa.view.QaProfileDetailActivity;
import com.galmetra.android.defaults.qa.view.QaTopicActivity;
import com.galmetra.android.defaults.qa.view.QaTopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Data;
import standin.StandinServer;

import static com.galmetra.android.defaults.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 话题列表与话题详情（其下问题、关注/取消关注、就此话题提问），我的问答（统计、四个列表、取消关注话题）。
 */
@RunWith(RobolectricTestRunner.class)
public class QaTopicProfileTest {

	@Test
	public void topicsDetailFollowAndAsk() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Data db = StandinServer.data(AppDriver.startServer());
		Activity topics = AppDriver.launch(QaTopicActivity.class);
		AppDriver.idle();
		ListView list = (ListView) topics.findViewById(R.id.qa_topic_list);
		// Each entry has the form title:second column. In the full topic list the second column
		// holds the question count, so the third topic has two questions.
		assertEquals(Arrays.asList("入职:1", "报销:1", "安全生产:2"), topicRows(list));
		// The position counts header views, so adding 2 gives the third data row, the topic with
		// two questions.
		int row = list.getHeaderViewsCount() + 2;
		// The position is also passed as the row id. Only the Intent that the click starts is
		// checked.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent open = AppDriver.nextStarted(topics);
		assertEquals("安全生产", open.getStringExtra("qa_openquestiontopic"));
		Activity detail = Robolectric.buildActivity(QaTopicDetailActivity.class, open).setup().get();
		AppDriver.idle();
		assertEquals("安全生产", text(detail, R.id.qa_topic_item_title));
		assertEquals("2", text(detail, R.id.qa_topic_item_question_count));
		assertEquals(Arrays.asList("新人入职第一周做什么？", "车间里安全帽要戴多久？"), QaScreens.titles((ListView) detail.findViewById(R.id.qa_topic_detail_list)));
		assertEquals("关注", text(detail, R.id.qa_topic_detail_fellow_btn));
		// The button toggles. The first click follows the topic and creates the qa_follow record.
		// The second click removes that record and restores the original label.
		detail.findViewById(R.id.qa_topic_detail_fellow_btn).performClick();
		assertEquals("关注成功", AppDriver.lastToast());
		assertNotNull(db.find("qa_follow", "userId", "u001", "topicId", "qt01"));
		detail.findViewById(R.id.qa_topic_detail_fellow_btn).performClick();
		assertEquals("关注", text(detail, R.id.qa_topic_detail_fellow_btn));
		assertNull(db.find("qa_follow", "userId", "u001", "topicId", "qt01"));
		detail.findViewById(R.id.qa_topic_detail_question_ask).performClick();
		Intent ask = AppDriver.nextStarted(detail);
		assertEquals(QaNewQuestionActivity.class.getName(), ask.getComponent().getClassName());
		// The ask screen receives topic data in the same extra key the topic list used. Only
		// whether it contains the topic id is checked, not its exact value.
		assertTrue(ask.getStringExtra("qa_openquestiontopic").contains("qt01"));
	}

	@Test
	public void profileCountsListsAndUnfollow() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Data db = StandinServer.data(AppDriver.startServer());
		// The flag is set before launching, so QaProfileActivity starts with it on. Because it is
		// static, the value stays set for later tests in the same process.
		QaMainActivity.isLoadProfileInfo = true;
		Activity profile = AppDriver.launch(QaProfileActivity.class);
		AppDriver.idle();
		assertEquals("张三", text(profile, R.id.qa_profile_nick_name));
		// All four counters read "1" for this account.
		for (int id : new int[]{R.id.qa_profile_question_count, R.id.qa_profile_answer_count, R.id.qa_profile_favorite_count, R.id.qa_profile_topic_count})
			assertEquals("1", text(profile, id));
		// Only the first detail call passes a title to check. The others pass null, so the title
		// check is skipped.
		assertEquals(Arrays.asList("差旅报销要哪些票据？"), QaScreens.titles(detail(profile, R.id.qa_profile_item_question_ll, "我的提问")));
		assertEquals(Arrays.asList("车间里安全帽要戴多久？"), QaScreens.titles(detail(profile, R.id.qa_profile_item_answer_ll, null)));
		assertEquals(Arrays.asList("车间里安全帽要戴多久？"), QaScreens.titles(detail(profile, R.id.qa_profile_item_favorite_ll, null)));
		ListView mine = detail(profile, R.id.qa_profile_item_topic_ll, null);
		// In the my-topics list the second column is an action label instead of a count, so a
		// followed topic shows the unfollow text.
		assertEquals(Arrays.asList("报销:取消关注"), topicRows(mine));
		// The same row view is clicked and then read, so the label change must take place on that
		// view instance.
		View row = mine.getAdapter().getView(mine.getHeaderViewsCount(), null, mine);
		row.findViewById(R.id.qa_topic_item_question_count).performClick();
		assertEquals("关注", ((TextView) row.findViewById(R.id.qa_topic_item_question_count)).getText().toString());
		// After the unfollow click the follow record for qt02 is gone from the server data.
		assertNull(db.find("qa_follow", "userId", "u001", "topicId", "qt02"));
	}

	@Test
	public void profileUnfollowTwoTopicsInTurn() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Data db = StandinServer.data(AppDriver.startServer());
		for (String topic : new String[]{"安全生产", "入职"}) {
			// The detail screen is built from a hand-made Intent that carries only the topic name,
			// in the same extra the topic list sets.
			Activity detail = Robolectric.buildActivity(QaTopicDetailActivity.class, new Intent().putExtra("qa_openquestiontopic", topic)).setup().get();
			AppDriver.idle();
			detail.findViewById(R.id.qa_topic_detail_fellow_btn).performClick();
			assertEquals("关注成功", AppDriver.lastToast());
		}
		QaMainActivity.isLoadProfileInfo = true;
		Activity profile = AppDriver.launch(QaProfileActivity.class);
		AppDriver.idle();
		ListView mine = detail(profile, R.id.qa_profile_item_topic_ll, null);
		// 入职在最前、安全生产在最后（中间或有“报销”）：先后取消这两行
		List<String> rows = new ArrayList<String>();
		// These are the first and last data rows. For example, with 3 rows and no headers or
		// footers, the positions are 0 and 3 - 0 - 0 - 1 = 2.
		for (int i : new int[]{mine.getHeaderViewsCount(), mine.getAdapter().getCount() - mine.getFooterViewsCount() - 1}) {
			View row = mine.getAdapter().getView(i, null, mine);
			row.findViewById(R.id.qa_topic_item_question_count).performClick();
			assertEquals("取消关注成功", AppDriver.lastToast());
			// The label is read after the click, so it records the text the row changed to.
			rows.add(text(row, R.id.qa_topic_item_title) + ":" + text(row, R.id.qa_topic_item_question_count));
		}
		assertEquals(Arrays.asList("入职:关注", "安全生产:关注"), rows);
		assertNull(db.find("qa_follow", "userId", "u001", "topicId", "qt01"));
		// Both follow records made at the start of this test are removed by the two profile
		// clicks.
		assertNull(db.find("qa_follow", "userId", "u001", "topicId", "qt03"));
	}

	/** 按下再抬起一个统计行，打开的明细页的列表（title 不为 null 时核对标题）。 */
	private static ListView detail(Activity profile, int item, String title) {
		View v = profile.findViewById(item);
		// Both events share down time t. The UP event comes 50 ms later at coordinates 0,0, so the
		// item receives a full tap through touch dispatch instead of performClick.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 0, 0));
		// The detail activity is built from whatever Intent the tap started, so the test fails if
		// the tap starts nothing.
		Activity d = Robolectric.buildActivity(QaProfileDetailActivity.class, AppDriver.nextStarted(profile)).setup().get();
		AppDriver.idle();
		if (title != null) assertEquals(title, text(d, R.id.qa_profile_detail_title));
		return (ListView) d.findViewById(R.id.qa_profile_detail_list);
	}

	/** 话题行：“标题:第二栏文字”。 */
	private static List<String> topicRows(ListView list) {
		List<String> out = new ArrayList<String>();
		// Every data row between the headers and footers must contain both views, or the lookup
		// fails. Unlike QaScreens.titles, this helper has no skip for hint rows.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.qa_topic_item_title)).getText() + ":" + ((TextView) row.findViewById(R.id.qa_topic_item_question_count)).getText());
		}
		return out;
	}
}
