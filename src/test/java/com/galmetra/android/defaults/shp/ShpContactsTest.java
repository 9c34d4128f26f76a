/*
 * Robolectric tests for the colleague-card screens, run against the user, topic and concern rows
 * that StandinServer serves. Screens are chained by open, which takes the intent the previous
 * screen started, checks its target class, builds that activity with the same intent and idles.
 * rows and click read a ListView through its adapter's views, skipping null items so that header
 * and footer rows are ignored. Tests that change a server row through StandinServer.data keep a
 * reference to that row and put the value back, so the change does not stay in the served data.
 */
package com.galmetra.android.defaults.shp;

import static com.galmetra.android.defaults.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.home.util.HomeUtil;
import com.galmetra.android.defaults.shp.view.ShpAllContactsActivity;
import com.galmetra.android.defaults.shp.view.ShpExpertListActivity;
import com.galmetra.android.defaults.shp.view.ShpFollowContactsActivity;
import com.galmetra.android.defaults.shp.view.ShpIndexActivity;
import com.galmetra.android.defaults.shp.view.ShpIndexSearchActivity;
import com.galmetra.android.defaults.shp.view.ShpModifyMyCardActivity;
import com.galmetra.android.defaults.shp.view.ShpMyCardActivity;
import com.galmetra.android.defaults.shp.view.ShpRecentContactsActivity;
import com.galmetra.android.defaults.shp.view.ShpShowCardActivity;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Data;
import standin.StandinServer;

/**
 * 同事名片：首页的专家话题与后台同步的同事表、全部同事按拼音、话题专家、话题搜索；我的名片改一项；
 * 别人的名片关注/取消关注，拨号后成为最近联系人，从最近联系人再打开名片。
 */
@RunWith(RobolectricTestRunner.class)
public class ShpContactsTest {

	@Test
	public void indexTopicsSyncAllContactsExpertsAndSearch() throws Exception {
		Activity home = AppDriver.signIn("demo", "zhangsan", "123456");
		// Opening the app with code uc_personal_manage starts the next screen from home, and open
		// then checks that it is ShpIndexActivity.
		HomeUtil.displayApp(home, JsonUtil.toObject("{\"appCode\":\"uc_personal_manage\"}", MobileApp.class));
		Activity index = open(home, ShpIndexActivity.class);
		// 只列出有专家的话题（qt03 无人）
		ListView topics = (ListView) index.findViewById(R.id.shp_index_list);
		// Only topics that have experts are listed, in the order the adapter returns them.
		assertEquals(Arrays.asList("安全生产", "报销"), rows(topics));
		// 后台同步本公司的同事
		assertEquals(3, MDL.getMDL().getCount("select count(*) from shp_all_user", new String[0]));

		// Each click must be followed by open on the index screen, because nextStarted reads what
		// index started after its last check.
		index.findViewById(R.id.shp_index_my_card).performClick();
		open(index, ShpMyCardActivity.class);
		index.findViewById(R.id.shp_index_follow_contacts).performClick();
		open(index, ShpFollowContactsActivity.class);
		index.findViewById(R.id.shp_index_recent_contacts).performClick();
		open(index, ShpRecentContactsActivity.class);
		index.findViewById(R.id.shp_index_all_contacts).performClick();
		Activity all = open(index, ShpAllContactsActivity.class);
		ListView allList = (ListView) all.findViewById(R.id.country_lvcountry);
		assertEquals(Arrays.asList("李四", "王五", "张三"), rows(allList));
		// 侧边栏按到 Z：跳到张三
		View sideBar = all.findViewById(R.id.shp_all_contacts_sideBar);
		// Splits the bar into 27 equal slots and aims at the middle of slot index 25; with a
		// height of 270, y is 270 * 25.5 / 27 = 255.
		float y = sideBar.getHeight() * 25.5f / 27;
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		AppDriver.idle();
		// In the pinyin order 李四, 王五, 张三, the jump lands on 张三 at position 2.
		assertEquals(2, allList.getSelectedItemPosition());

		// The topics list belongs to the index screen, so the expert list is started from index
		// and read with open(index, ...).
		click(topics, "报销");
		Activity experts = open(index, ShpExpertListActivity.class);
		ListView list = (ListView) experts.findViewById(R.id.country_lvcountry);
		assertEquals(Arrays.asList("李四"), rows(list));
		// A null view is enough, because the handler only uses the position.
		list.performItemClick(null, 0, 0);
		// u002 is the id of 李四, the only expert under 报销.
		assertEquals("u002", AppDriver.nextStarted(experts).getStringExtra("user_id"));

		// 搜索话题
		index.findViewById(R.id.shp_constact_serach_ll).performClick();
		Activity search = open(index, ShpIndexSearchActivity.class);
		EditText input = (EditText) search.findViewById(R.id.edittext_search_input);
		input.setText("安全");
		// Setting the text alone does not search; the IME search action does.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppDriver.idle();
		ListView found = (ListView) search.findViewById(R.id.shp_index_search_topic_list);
		assertEquals(Arrays.asList("安全生产"), rows(found));
		click(found, "安全生产");
		assertEquals("qt01", AppDriver.nextStarted(search).getStringExtra("topic_id"));
	}

	@Test
	public void failedContactSyncIsTriedAgain() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		// Changes to row are seen in later server responses, which lets the test break and then
		// repair the data.
		JsonObject row = StandinServer.data(AppDriver.startServer()).find("user", "userId", "u003");
		// 一位同事还没有名字：本次保存失败，不记同步时间
		row.remove("userName");
		Robolectric.buildActivity(ShpIndexActivity.class).setup();
		AppDriver.idle();
		// Put back before the assertion, so the row is whole again even if the count check fails.
		row.addProperty("userName", "王五");
		assertEquals(0, MDL.getMDL().getCount("select count(*) from shp_all_user", new String[0]));
		// 下次打开再同步
		Robolectric.buildActivity(ShpIndexActivity.class).setup();
		AppDriver.idle();
		// A second open syncs again because the failed attempt recorded no sync time, and now all
		// three rows are saved.
		assertEquals(3, MDL.getMDL().getCount("select count(*) from shp_all_user", new String[0]));
	}

	@Test
	public void myCardFieldEdited() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		JsonObject row = StandinServer.data(AppDriver.startServer()).find("user", "userId", "u001");
		// The original QQ number is kept so that the finally block can restore the row after the
		// edit.
		String qq = row.get("qq").getAsString();
		try {
			Activity card = AppDriver.launch(ShpMyCardActivity.class);
			AppDriver.idle();
			assertEquals("张三", text(card, R.id.shp_my_card_name));
			assertEquals("培训部", text(card, R.id.shp_my_card_department));
			assertEquals("12.5", text(card, R.id.shp_my_card_integrate));
			assertEquals("10001", text(card, R.id.shp_my_card_qq));

			// 手机号、邮箱格式不对：不提交，留在本页
			card.findViewById(R.id.shp_my_card_mobile_rl).performClick();
			Activity modify = open(card, ShpModifyMyCardActivity.class);
			// Fields are set by view id name; 1380000 is too short to be a valid mobile number.
			AppDriver.set(modify, "shp_modify_my_card_edittext_mobile_email", "1380000");
			modify.findViewById(R.id.shp_modify_my_card_post_btn).performClick();
			assertEquals("手机号码格式不正确", AppDriver.lastToast());
			// null means the modify screen started nothing, so it stayed open.
			assertNull(AppDriver.nextStarted(modify));
			card.findViewById(R.id.shp_my_card_email_rl).performClick();
			modify = open(card, ShpModifyMyCardActivity.class);
			// The email row is edited through the same qq_weixin_remark field as QQ.
			AppDriver.set(modify, "shp_modify_my_card_edittext_qq_weixin_remark", "zhangsan@");
			modify.findViewById(R.id.shp_modify_my_card_post_btn).performClick();
			assertEquals("邮箱格式不正确", AppDriver.lastToast());
			assertNull(AppDriver.nextStarted(modify));

			card.findViewById(R.id.shp_my_card_qq_rl).performClick();
			modify = open(card, ShpModifyMyCardActivity.class);
			// The surrounding spaces are trimmed: " 20002 " is shown and stored as 20002.
			AppDriver.set(modify, "shp_modify_my_card_edittext_qq_weixin_remark", " 20002 ");
			modify.findViewById(R.id.shp_modify_my_card_post_btn).performClick();
			assertEquals("修改名片成功", AppDriver.lastToast());
			// After a successful save, the modify screen starts my card again, which shows the new
			// value.
			Activity again = open(modify, ShpMyCardActivity.class);
			assertEquals("20002", text(again, R.id.shp_my_card_qq));
			assertEquals("20002", row.get("qq").getAsString());
		} finally {
			row.addProperty("qq", qq);
		}
	}

	@Test
	public void followCallAndRecent() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Data db = StandinServer.data(AppDriver.startServer());
		Intent show = new Intent().putExtra("user_id", "u002");
		// The card is built directly with user_id u002 instead of being reached through the list.
		Activity card = Robolectric.buildActivity(ShpShowCardActivity.class, show).setup().get();
		AppDriver.idle();
		assertEquals("李四", text(card, R.id.shp_show_card_name));
		TextView follow = (TextView) card.findViewById(R.id.shp_show_card_follow_btn);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		assertEquals("取消关注", follow.getText().toString());
		// The concern row links the signed-in user u001 to u002; it is present after follow and
		// gone after unfollow.
		assertNotNull(db.find("shp_concern", "userId", "u001", "concernedId", "u002"));
		Activity follows = AppDriver.launch(ShpFollowContactsActivity.class);
		AppDriver.idle();
		assertEquals(Arrays.asList("李四"), rows((ListView) follows.findViewById(R.id.country_lvcountry)));
		// The same card is still live, so a second click on the same button unfollows.
		follow.performClick();
		assertEquals("关注", follow.getText().toString());
		assertNull(db.find("shp_concern", "userId", "u001", "concernedId", "u002"));

		// 复制微信号；无 QQ 号时提示
		card.findViewById(R.id.shp_show_card_copy_weixin_img_btn).performClick();
		// Read through the old android.text.ClipboardManager API, which the cast selects.
		assertEquals("lisi_wx", ((ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		card.findViewById(R.id.shp_show_card_copy_qq_img_btn).performClick();
		// Trimmed because only the wording is checked, not the whitespace around it.
		assertEquals("QQ号码为空", AppDriver.lastToast().trim());
		// 发邮件：选择邮件应用
		card.findViewById(R.id.shp_show_card_email_img_btn).performClick();
		Intent chooser = AppDriver.nextStarted(card);
		// The chooser wraps the mail intent in EXTRA_INTENT, and that inner intent carries the
		// mailto address.
		assertEquals("mailto:lisi@example.com", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		// 拨号：打电话并记为最近联系人
		card.findViewById(R.id.shp_show_card_call_img_btn).performClick();
		Intent call = AppDriver.nextStarted(card);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Dialling adds the contact to recent contacts, which the next screen then lists.
		assertEquals("tel:13800000002", call.getDataString());
		Activity recent = AppDriver.launch(ShpRecentContactsActivity.class);
		AppDriver.idle();
		ListView list = (ListView) recent.findViewById(R.id.country_lvcountry);
		assertEquals(Arrays.asList("李四"), rows(list));
		list.performItemClick(null, 0, 0);
		Intent next = AppDriver.nextStarted(recent);
		assertEquals("u002", next.getStringExtra("user_id"));
		// intent_from tells the card screen which list opened it.
		assertEquals("ShpRecentContactsActivity", next.getStringExtra("intent_from"));
	}

	/** 列表各数据行（跳过头尾）的第一段文字 */
	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		// getView is called with a null convertView for every position, so each row is inflated
		// fresh.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getItemAtPosition(i) != null)
				texts.add(AppDriver.find(list.getAdapter().getView(i, null, list), TextView.class).getText().toString());
		return texts;
	}

	private static void click(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getItemAtPosition(i) != null
					&& text.equals(AppDriver.find(list.getAdapter().getView(i, null, list), TextView.class).getText().toString())) {
				// A null view is passed, as in the tests; the first matching row wins.
				list.performItemClick(null, i, 0);
				return;
			}
		// Fails the test when no row has that text.
		throw new AssertionError("no row " + text);
	}

	/** from 启动的下一屏，应为 type */
	private static Activity open(Activity from, Class<? extends Activity> type) {
		Intent next = AppDriver.nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		// The same intent is passed on, so extras such as user_id reach the new screen.
		Activity a = Robolectric.buildActivity(type, next).setup().get();
		AppDriver.idle();
		return a;
	}
}
