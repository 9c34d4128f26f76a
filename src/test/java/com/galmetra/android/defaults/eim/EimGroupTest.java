/*
 * Tests group chats against the test IM server, with u002 and sometimes u003 connected as extra
 * ImClients. Actions taken on u001's screens are checked by the frames the other clients receive
 * through next with a type number. Notices sent by another client are checked by the rows that
 * appear on u001's screens and in EimDao. Robolectric does not pass results back between
 * activities, so where the screens need a result the test delivers it with receiveResult.
 */
package com.galmetra.android.defaults.eim;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.eim.view.EimChatDetailActivity;
import com.galmetra.android.defaults.eim.view.EimMainActivity;
import com.galmetra.android.defaults.eim.view.EimSelectContactsActivity;
import com.galmetra.android.defaults.tam.model.domain.ActivityInfo;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.tam.view.TamActionReviewActivity;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 群聊：从联系人建讨论组、管理成员、聊天信息（改名、清空记录、退出），成员一方随通知更新，
 * 活动页面打开的活动群。
 */
@RunWith(RobolectricTestRunner.class)
public class EimGroupTest {

	/** 选两人建讨论组（9，新群随即打开），群里发消息；群主在聊天信息里移出一人（19）、再拉回（11），成员都收到通知 */
	@Test
	public void createGroupAndManageMembers() throws Exception {
		Activity index = Eim.signIn();
		// Two other members, so a notice can be checked at each of them.
		ImClient lisi = ImClient.login("u002"), wangwu = ImClient.login("u003");
		EimMainActivity main = (EimMainActivity) AppDriver.tab(index, "tab_tag_communication");
		main.findViewById(R.id.eim_main_add_btn).performClick();
		EimSelectContactsActivity pick = Eim.next(main, EimSelectContactsActivity.class);
		ListView contacts = (ListView) pick.findViewById(R.id.eim_select_contacts_lv);
		Eim.waitUntil("contacts", () -> Eim.row(contacts, "王五") != null);
		Eim.row(contacts, "李四").findViewById(R.id.checkBox).performClick();
		Eim.row(contacts, "王五").findViewById(R.id.checkBox).performClick();
		// The confirm button counts the selection: two people gives "确定(2)".
		assertEquals("确定(2)", AppDriver.text(pick, R.id.eim_select_contacts_ok));
		pick.findViewById(R.id.eim_select_contacts_ok).performClick();

		EimChatActivity chat = Eim.next(pick, EimChatActivity.class);
		assertEquals("张三创建的讨论组", AppDriver.text(chat, R.id.eim_chat_title_tv));
		// Both members get a type-14 frame with the same groupId; that id is used as the target
		// below.
		String groupId = lisi.next(14).getAsJsonObject().get("groupId").getAsString();
		assertEquals(groupId, wangwu.next(14).getAsJsonObject().get("groupId").getAsString());
		ListView msgs = (ListView) chat.findViewById(R.id.chatMsgLv);
		// The invitation shows as a row in the new chat.
		assertNotNull(Eim.row(msgs, "张三邀请李四、王五加入了群聊"));
		((EditText) chat.findViewById(R.id.eim_chat_msg_et)).setText("大家好");
		chat.findViewById(R.id.sendBtn).performClick();
		assertEquals("大家好", first(lisi.next(8)).get("msgContent").getAsString());
		// A group message is addressed with toUserId set to the group id.
		assertEquals(groupId, first(wangwu.next(8)).get("toUserId").getAsString());

		// 聊天信息：群主在前，群主有加人格和减人格
		chat.findViewById(R.id.eim_chat_right_btn).performClick();
		final EimChatDetailActivity details = Eim.next(chat, EimChatDetailActivity.class);
		Eim.waitUntil("members", () -> "聊天信息(3)".equals(AppDriver.text(details, R.id.eim_chat_detail_title)));
		GridView grid = (GridView) details.findViewById(R.id.eim_chat_detail_memberView);
		// Five cells: three members plus the add and remove cells that only the owner gets.
		assertEquals(5, grid.getAdapter().getCount());
		assertTrue(Eim.contains(Eim.cell(grid, 0), "张三"));
		// Cell 4 is the remove cell. It puts the grid in remove mode, where clicking a member
		// removes them.
		Eim.cell(grid, 4).performClick();
		// row works on the grid because GridView is an AbsListView too.
		Eim.row(grid, "王五").performClick();
		// The removed member receives a type-22 frame listing their own id; u002's copy is taken
		// as well.
		assertEquals("u003", wangwu.next(22).getAsJsonObject().getAsJsonArray("userIds").get(0).getAsString());
		lisi.next(22);
		Eim.waitUntil("member removed", () -> Eim.row(grid, "王五") == null);

		// 加人格：先退出减人状态，再点开选人，已在群里的人不能选
		Eim.cell(grid, 2).performClick();
		Eim.cell(grid, 2).performClick();
		final EimSelectContactsActivity add = Eim.next(details, EimSelectContactsActivity.class);
		ListView all = (ListView) add.findViewById(R.id.eim_select_contacts_lv);
		Eim.waitUntil("contacts", () -> Eim.row(all, "王五") != null);
		// People already in the group have their checkbox disabled.
		assertFalse(Eim.row(all, "李四").findViewById(R.id.checkBox).isEnabled());
		Eim.row(all, "王五").findViewById(R.id.checkBox).performClick();
		add.findViewById(R.id.eim_select_contacts_ok).performClick();
		assertEquals("u003", wangwu.next(14).getAsJsonObject().getAsJsonArray("userIds").get(0).getAsString());
		Eim.waitUntil("picker closed", add::isFinishing);
		// Hands the picker's result to the details screen, which then redraws its members.
		shadowOf(details).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add).getResultIntent());
		assertNotNull(Eim.row(grid, "王五"));
		// The title counts three members again.
		assertEquals("聊天信息(3)", AppDriver.text(details, R.id.eim_chat_detail_title));
	}

	/** 别人建的群：通知一到沟通页就有这个群；聊天里依次看到改名通知、新消息；被移出后不能再发 */
	@Test
	public void memberScreensFollowGroupNotices() throws Exception {
		Activity index = Eim.signIn();
		ImClient lisi = ImClient.login("u002");
		EimMainActivity main = (EimMainActivity) AppDriver.tab(index, "tab_tag_communication");
		// Group created by u002 with u001 and u003; the returned id is used for later notices.
		String groupId = lisi.createGroup("李四", "u001", "u003");
		ListView list = (ListView) main.findViewById(R.id.eim_main_chat_listview);
		Eim.waitUntil("group row", () -> Eim.row(list, "李四创建的讨论组") != null);
		// The new row's last message is the invitation notice.
		assertTrue(Eim.contains(Eim.row(list, "李四创建的讨论组"), "李四邀请张三、王五加入了群聊"));
		Eim.clickRow(list, "李四创建的讨论组");
		EimChatActivity chat = Eim.next(main, EimChatActivity.class);
		ListView msgs = (ListView) chat.findViewById(R.id.chatMsgLv);
		assertNotNull(Eim.row(msgs, "李四邀请张三、王五加入了群聊"));

		// Renames the group from u002's side; next(24) takes u002's reply before the message is
		// sent.
		lisi.send(23, ImClient.group(groupId, "周末聚餐"));
		lisi.next(24);
		// The rename has to be processed before the next message, so its notice comes first in the
		// chat.
		Eim.idle();
		lisi.sendText(groupId, "tmp_group", "周六十点出发");
		Eim.waitUntil("message shown", () -> Eim.row(msgs, "周六十点出发") != null);
		assertNotNull(Eim.row(msgs, "群名称已修改为“周末聚餐”"));
		// The recent row takes the new name and prefixes the last message with the sender's name.
		assertTrue(Eim.contains(Eim.row(list, "周末聚餐"), "李四：周六十点出发"));

		// A group frame with no name and u001 as the member, sent with type 19, removes u001.
		lisi.send(19, ImClient.group(groupId, null, "u001"));
		lisi.next(20);
		Eim.waitUntil("removal shown", () -> Eim.row(msgs, "李四将张三移出了群聊") != null);
		assertEquals("周末聚餐", AppDriver.text(chat, R.id.eim_chat_title_tv));
		// After removal the title keeps the group name, but sending is disabled.
		assertFalse(chat.findViewById(R.id.sendBtn).isEnabled());
	}

	/** 聊天信息：成员（群主在前）、改群名（23，会话标题随之改）、清空聊天记录、退出群聊（15） */
	@Test
	public void chatDetailsRenameClearAndLeave() throws Exception {
		Activity index = Eim.signIn();
		ImClient lisi = ImClient.login("u002");
		EimMainActivity main = (EimMainActivity) AppDriver.tab(index, "tab_tag_communication");
		String groupId = lisi.createGroup("李四", "u001", "u003");
		ListView list = (ListView) main.findViewById(R.id.eim_main_chat_listview);
		Eim.waitUntil("group row", () -> Eim.row(list, "李四创建的讨论组") != null);
		lisi.sendText(groupId, "tmp_group", "下周一交报告");
		Eim.waitUntil("message in row", () -> Eim.contains(Eim.row(list, "李四创建的讨论组"), "李四：下周一交报告"));
		Eim.clickRow(list, "李四创建的讨论组");
		EimChatActivity chat = Eim.next(main, EimChatActivity.class);
		chat.findViewById(R.id.eim_chat_right_btn).performClick();
		final EimChatDetailActivity details = Eim.next(chat, EimChatDetailActivity.class);
		Eim.waitUntil("members", () -> "聊天信息(3)".equals(AppDriver.text(details, R.id.eim_chat_detail_title)));
		GridView grid = (GridView) details.findViewById(R.id.eim_chat_detail_memberView);
		// Four cells: three members and the add cell. u001 is not the owner, so there is no remove
		// cell.
		assertEquals(4, grid.getAdapter().getCount());
		assertTrue(Eim.contains(Eim.cell(grid, 0), "李四"));
		assertEquals("李四创建的讨论组", AppDriver.text(details, R.id.eim_chat_detail_group_name));

		details.findViewById(R.id.eim_chat_detail_groupName_layout).performClick();
		((EditText) shadowOf(Eim.app()).getLatestPopupWindow().getContentView().findViewById(R.id.groupNameEdit)).setText("项目组");
		Eim.clickInPopup(R.id.eim_modify_group_name_ok_btn);
		// u002 receives the new name in a type-26 frame, and the name is also stored locally.
		assertEquals("项目组", lisi.next(26).getAsJsonObject().get("groupName").getAsString());
		Eim.waitUntil("renamed", () -> "项目组".equals(AppDriver.text(details, R.id.eim_chat_detail_group_name)));
		assertEquals("项目组", new EimDao().getGroupName(groupId));

		details.findViewById(R.id.eim_chat_detail_clearRecord_layout).performClick();
		// The clear-record confirmation uses the same OK button id as the rename popup.
		Eim.clickInPopup(R.id.eim_modify_group_name_ok_btn);
		Eim.waitUntil("record cleared", () -> new EimDao().getMsgCount(groupId) == 0);

		// 回到会话：标题是新名称，记录已清空
		details.findViewById(R.id.backBtn).performClick();
		// Delivers the details screen's result to the chat so it picks up the new name and the
		// cleared record.
		shadowOf(chat).receiveResult(details.getIntent(), Activity.RESULT_OK, shadowOf(details).getResultIntent());
		Eim.idle();
		assertEquals("项目组", AppDriver.text(chat, R.id.eim_chat_title_tv));
		assertNull(Eim.row((ListView) chat.findViewById(R.id.chatMsgLv), "下周一交报告"));

		chat.findViewById(R.id.eim_chat_right_btn).performClick();
		final EimChatDetailActivity again = Eim.next(chat, EimChatDetailActivity.class);
		Eim.waitUntil("members", () -> "聊天信息(3)".equals(AppDriver.text(again, R.id.eim_chat_detail_title)));
		again.findViewById(R.id.eim_chat_detail_quitGroup_btn).performClick();
		Eim.clickInPopup(R.id.eim_modify_group_name_ok_btn);
		// u002 receives u001's id in a type-18 frame when u001 leaves.
		assertEquals("u001", lisi.next(18).getAsJsonObject().getAsJsonArray("userIds").get(0).getAsString());
		Eim.waitUntil("left", again::isFinishing);
		// Leaving also finishes the open chat.
		assertTrue(chat.isFinishing());
		// The recent chat and the stored group are gone, and the list no longer shows the group.
		assertNull(new EimDao().getRecentInfoById(groupId));
		assertNull(new EimDao().getGroupById(groupId));
		assertNull(Eim.row(list, "项目组"));
	}

	/** 活动页打开进行中的活动：进入活动群聊（负责人有管理按钮），不进沟通页的会话列表；点评页在群未存到本地时按活动名打开群聊 */
	@Test
	public void tamScreensOpenActivityGroup() throws Exception {
		Activity index = Eim.signIn();
		ImClient lisi = ImClient.login("u002");
		// An in-progress activity with group g-act-01 and u001 as charge person.
		ActivityInfo info = JsonUtil.toObject("{\"activityId\":\"act-01\",\"activityName\":\"新员工训练营\",\"status\":\"IN_PROGRESS\","
				+ "\"groupId\":\"g-act-01\",\"chargePersonid\":\"u001\",\"mircoSet\":false}", ActivityInfo.class);
		TamUtil.openActivityByState(info, index);
		EimChatActivity chat = Eim.next(index, EimChatActivity.class);
		assertEquals("新员工训练营", AppDriver.text(chat, R.id.eim_chat_title_tv));
		// As charge person, u001 sees the manage button.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.eim_chat_right_text_btn).getVisibility());
		lisi.sendText("g-act-01", "group", "我到了");
		Eim.waitUntil("message shown", () -> Eim.row((ListView) chat.findViewById(R.id.chatMsgLv), "我到了") != null);
		chat.findViewById(R.id.return_btn).performClick();
		Eim.idle();
		EimMainActivity main = (EimMainActivity) AppDriver.tab(index, "tab_tag_communication");
		// Chats opened from activities are stored with source "tam" and kept out of the main chat
		// list.
		assertNull(Eim.row((ListView) main.findViewById(R.id.eim_main_chat_listview), "新员工训练营"));
		assertEquals("tam", new EimDao().getRecentInfoById("g-act-01").getEntitySource());

		// With the group removed locally, the review screen has to open the chat from the activity
		// name in its extras.
		new EimDao().removeGroup("g-act-01");
		Intent review = new Intent(Eim.app(), TamActionReviewActivity.class).putExtra("activityId", "act-01")
				.putExtra("activity_group_id", "g-act-01").putExtra("activityName", "新员工训练营").putExtra("normalChatEnable", true);
		Activity reviewScreen = Robolectric.buildActivity(TamActionReviewActivity.class, review).setup().get();
		Eim.idle();
		reviewScreen.findViewById(R.id.tam_action_review_right_text_btn).performClick();
		EimChatActivity groupChat = Eim.next(reviewScreen, EimChatActivity.class);
		assertEquals("新员工训练营", AppDriver.text(groupChat, R.id.eim_chat_title_tv));
		((EditText) groupChat.findViewById(R.id.eim_chat_msg_et)).setText("收到");
		groupChat.findViewById(R.id.sendBtn).performClick();
		JsonObject got = first(lisi.next(8));
		assertEquals("收到", got.get("msgContent").getAsString());
		// The message goes to the activity group's id.
		assertEquals("g-act-01", got.get("toUserId").getAsString());
	}

	private static JsonObject first(JsonElement messages) {
		// next returns a JSON array here; this takes its first message object.
		return messages.getAsJsonArray().get(0).getAsJsonObject();
	}
}
