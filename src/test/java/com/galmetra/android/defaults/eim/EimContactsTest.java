/*
 * Tests the contact card and the people and group pickers. The card test opens
 * EimContactsInfoActivity with extras naming the user, the charge person and an activity group.
 * After shielding and unshielding it reads the group's members from the test IM server's data. The
 * picker test reads names straight from the adapter behind the list's header wrapper, so filtering
 * is checked on the data rather than on drawn rows. Searches filter as soon as setText is called,
 * with no waiting.
 */
package com.galmetra.android.defaults.eim;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.ctrl.EimContactsAdapter;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.eim.view.EimContactsInfoActivity;
import com.galmetra.android.defaults.eim.view.EimMainActivity;
import com.galmetra.android.defaults.eim.view.EimSelectContactsActivity;
import com.galmetra.android.defaults.eim.view.EimSelectGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ImServer;
import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 联系人卡片（资料、屏蔽同学、发消息）与选人、选群（按名字或拼音搜）。
 */
@RunWith(RobolectricTestRunner.class)
public class EimContactsTest {

	/** 卡片显示资料；活动负责人可在活动群里屏蔽（19）和取消屏蔽（11）同学；“发消息”打开与他的会话 */
	@Test
	public void contactCard() throws Exception {
		Eim.signIn();
		// With u001, the signed-in user, as charge person of g-act-01, the card offers the shield
		// button.
		Intent intent = new Intent(Eim.app(), EimContactsInfoActivity.class).putExtra("user_id", "u002").putExtra("user_name", "李四")
				.putExtra("activity_charge_preson_id", "u001").putExtra("activity_group_id", "g-act-01");
		EimContactsInfoActivity card = Robolectric.buildActivity(EimContactsInfoActivity.class, intent).setup().get();
		// The card loads asynchronously; the name appearing marks the load as done.
		Eim.waitUntil("card loaded", () -> "李四".equals(AppDriver.text(card, R.id.eim_contact_info_user_name)));
		assertEquals("销售部", AppDriver.text(card, R.id.eim_contact_info_organize));
		assertEquals("销售经理", AppDriver.text(card, R.id.eim_contact_info_position));
		assertEquals("13800000002", AppDriver.text(card, R.id.eim_contact_info_mobile));
		assertEquals("lisi@example.com", AppDriver.text(card, R.id.eim_contact_info_email));

		assertEquals("屏蔽", AppDriver.text(card, R.id.eim_contact_info_right_text_btn));
		card.findViewById(R.id.eim_contact_info_right_text_btn).performClick();
		// The button text flips only after the change goes through, so the test polls for it.
		Eim.waitUntil("shielded", () -> "取消屏蔽".equals(AppDriver.text(card, R.id.eim_contact_info_right_text_btn)));
		// Shielding removes u002 from the group's members on the server; unshielding adds them
		// back.
		assertFalse(members("g-act-01").contains("u002"));
		card.findViewById(R.id.eim_contact_info_right_text_btn).performClick();
		Eim.waitUntil("unshielded", () -> "屏蔽".equals(AppDriver.text(card, R.id.eim_contact_info_right_text_btn)));
		assertTrue(members("g-act-01").contains("u002"));

		card.findViewById(R.id.eim_contact_info_to_chat_btn).performClick();
		EimChatActivity chat = Eim.next(card, EimChatActivity.class);
		assertEquals("李四", AppDriver.text(chat, R.id.eim_chat_title_tv));
		// The card finishes itself after opening the chat.
		assertTrue(card.isFinishing());
	}

	/** 选人：按拼音排序，按名字或拼音首字母搜，选一人开单聊；选群：按类型列出，按名字或拼音首字母搜，点开群聊 */
	@Test
	public void pickContactsAndGroups() throws Exception {
		Activity index = Eim.signIn();
		EimMainActivity main = (EimMainActivity) AppDriver.tab(index, "tab_tag_communication");
		main.findViewById(R.id.eim_main_add_btn).performClick();
		EimSelectContactsActivity pick = Eim.next(main, EimSelectContactsActivity.class);
		// Contacts load asynchronously; an empty list means they have not arrived yet.
		Eim.waitUntil("contacts", () -> !names(pick).isEmpty());
		// Sorted by pinyin.
		assertEquals(Arrays.asList("李四", "王五", "张三"), names(pick));
		EditText search = (EditText) pick.findViewById(R.id.eim_select_contacts_et);
		search.setText("王");
		assertEquals(Arrays.asList("王五"), names(pick));
		// "ls" matches by pinyin initials, not characters.
		search.setText("ls");
		assertEquals(Arrays.asList("李四"), names(pick));
		ListView contacts = (ListView) pick.findViewById(R.id.eim_select_contacts_lv);
		// Exactly one person is selected, so the confirm button opens a one-to-one chat.
		Eim.row(contacts, "李四").findViewById(R.id.checkBox).performClick();
		pick.findViewById(R.id.eim_select_contacts_ok).performClick();
		EimChatActivity chat = Eim.next(pick, EimChatActivity.class);
		assertEquals("李四", AppDriver.text(chat, R.id.eim_chat_title_tv));
		assertTrue(pick.isFinishing());

		main.findViewById(R.id.eim_main_add_btn).performClick();
		EimSelectContactsActivity pickAgain = Eim.next(main, EimSelectContactsActivity.class);
		// The group entry in the picker opens the group picker.
		pickAgain.findViewById(R.id.eim_group_item_group_layout).performClick();
		EimSelectGroupActivity groups = Eim.next(pickAgain, EimSelectGroupActivity.class);
		assertEquals("选择班级群", AppDriver.text(groups, R.id.eim_select_group_title));
		ListView list = (ListView) groups.findViewById(R.id.eim_select_group_lv);
		Eim.waitUntil("groups listed", () -> Eim.row(list, "销售技能提升班") != null);
		assertNotNull(Eim.row(list, "新员工训练营"));
		EditText groupSearch = (EditText) groups.findViewById(R.id.eim_select_group_et);
		groupSearch.setText("提升");
		assertNull(Eim.row(list, "新员工训练营"));
		// Clearing first makes "x" a new query rather than an edit of "提升".
		groupSearch.setText("");
		groupSearch.setText("x");
		assertNotNull(Eim.row(list, "新员工训练营"));
		assertNotNull(Eim.row(list, "销售技能提升班"));
		Eim.clickRow(list, "销售技能提升班");
		EimChatActivity groupChat = Eim.next(groups, EimChatActivity.class);
		assertEquals("销售技能提升班", AppDriver.text(groupChat, R.id.eim_chat_title_tv));
		assertTrue(groups.isFinishing());
		// Opening a group finishes both the group picker and the people picker under it.
		assertTrue(pickAgain.isFinishing());
	}

	private static List<String> names(EimSelectContactsActivity pick) {
		ListView lv = (ListView) pick.findViewById(R.id.eim_select_contacts_lv);
		// The list has header views, so its adapter is a HeaderViewListAdapter wrapping
		// EimContactsAdapter. The cast fails if either differs.
		EimContactsAdapter adapter = (EimContactsAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (EimContacts c : adapter.getList()) names.add(c.getUserName());
		return names;
	}

	/** 服务端上群的成员 */
	private static List<String> members(String groupId) {
		// The data the test IM server on ImClient.port() holds.
		standin.Data data = StandinServer.data(ImClient.port());
		// Holds the data object's lock while the group is found and its members read.
		synchronized (data) {
			return ImServer.members(data.find("im_group", "groupId", groupId));
		}
	}
}
