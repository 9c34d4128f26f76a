/*
 * Tests the recent-chat list and one-to-one chat against the test IM server. A second ImClient
 * logged in as u002 plays the other side. Each test signs u001 in through Eim and exchanges frames
 * through ImClient. It then polls the screens and EimDao until the expected rows appear.
 * openChatWithLisi opens EimChatActivity directly with a recent_info extra, skipping the contact
 * card.
 */
package com.galmetra.android.defaults.eim;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.MediaLibrary;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.model.enums.PreviousType;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.eim.view.EimMainActivity;
import com.galmetra.android.defaults.eim.view.EimMsgScannerActivity;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.util.AppFilePath;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 沟通页的最近会话与一对一聊天：对方（服务端替身上的第二个客户端）发来的消息、未读数与角标、
 * 发送与回执、收不到回执时失败并在行上重发、下拉看更早的消息、图片、长文字全屏。
 */
@RunWith(RobolectricTestRunner.class)
public class EimChatTest {

	/** 最近会话：每个会话一行（最后一条、时间、未读数），总数在“沟通”角标上；打开后清零，长按删除 */
	@Test
	public void recentChatsShowUnreadAndDelete() throws Exception {
		// Signing in first empties the tables, so the counts below start at zero.
		Activity index = Eim.signIn();
		ImClient lisi = ImClient.login("u002");
		lisi.sendText("u001", "user", "你好");
		lisi.sendText("u001", "user", "下午三点开会");
		// Incoming messages are stored by the background connection, so the test waits on the
		// database before reading the list.
		Eim.waitUntil("2 messages stored", () -> new EimDao().getMsgCount("u002") == 2);

		EimMainActivity main = (EimMainActivity) AppDriver.tab(index, "tab_tag_communication");
		ListView list = (ListView) main.findViewById(R.id.eim_main_chat_listview);
		View row = Eim.row(list, "李四");
		assertNotNull(row);
		assertTrue(Eim.contains(row, "下午三点开会"));
		// The unread count must be its own TextView showing exactly "2", because contains matches
		// whole texts.
		assertTrue(Eim.contains(row, "2"));
		// The badge on the index screen shows the total unread; with a single chat it equals that
		// chat's 2.
		assertEquals("2", AppDriver.text(index, R.id.index_eim_badge));
		assertEquals(View.VISIBLE, index.findViewById(R.id.index_eim_badge).getVisibility());

		// 打开会话看到两条消息，返回后未读清零，角标消失
		Eim.clickRow(list, "李四");
		EimChatActivity chat = Eim.next(main, EimChatActivity.class);
		Eim.idle();
		ListView msgs = (ListView) chat.findViewById(R.id.chatMsgLv);
		assertNotNull(Eim.row(msgs, "你好"));
		assertNotNull(Eim.row(msgs, "下午三点开会"));
		chat.findViewById(R.id.return_btn).performClick();
		Eim.idle();
		// Passes once no visible TextView in the row reads exactly "2", whether the count was
		// hidden or changed.
		assertFalse(Eim.contains(Eim.row(list, "李四"), "2"));
		// The badge is hidden with INVISIBLE, not GONE, when nothing is unread.
		assertEquals(View.INVISIBLE, index.findViewById(R.id.index_eim_badge).getVisibility());

		// 长按删除会话及其消息
		Eim.longClickRow(list, "李四");
		// Confirms the delete in the dialog that the long press opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
		// The deletion completes asynchronously, so the row is polled until it disappears.
		Eim.waitUntil("row deleted", () -> Eim.row(list, "李四") == null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.eim_main_empty_view).getVisibility());
		// Deleting the chat also deletes its stored messages.
		assertEquals(0, new EimDao().getMsgCount("u002"));
	}

	/** 一对一：发文字和表情，对方立即收到；回执到达后行从“发送中”变为已发送；对方的长文字双击全屏；发图片、收图片 */
	@Test
	public void oneToOneChat() throws Exception {
		Eim.signIn();
		ImClient lisi = ImClient.login("u002");
		// Registers MediaLibrary under the MediaStore authority, so the photo step below has a
		// MediaStore provider to talk to.
		Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
		EimChatActivity chat = openChatWithLisi();

		EditText input = (EditText) chat.findViewById(R.id.eim_chat_msg_et);
		input.setText("周五见😀");
		chat.findViewById(R.id.sendBtn).performClick();
		ListView msgs = (ListView) chat.findViewById(R.id.chatMsgLv);
		View mine = Eim.row(msgs, "周五见😀");
		// The progress bar shows as soon as the message is sent, before any receipt has arrived.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.progressBar).getVisibility());
		assertEquals("", input.getText().toString());

		// next(8) returns a JSON array; its first element is the message as delivered to u002.
		JsonObject got = ((JsonArray) lisi.next(8)).get(0).getAsJsonObject();
		assertEquals("周五见😀", got.get("msgContent").getAsString());
		assertEquals("u001", got.get("fromUserId").getAsString());
		// The bar turns GONE when the receipt arrives. The row is looked up again on every poll
		// because the adapter may rebuild its views.
		Eim.waitUntil("sent", () -> Eim.row(msgs, "周五见😀").findViewById(R.id.progressBar).getVisibility() == View.GONE);
		mine = Eim.row(msgs, "周五见😀");
		assertEquals(View.GONE, mine.findViewById(R.id.msgStateFailed).getVisibility());
		// After the receipt the stored message carries the server's id.
		assertNotNull(new EimDao().getMessages("u002", 0, 10).get(0).getServerId());

		String longText = "关于下周培训安排：周一上午九点在三楼会议室集合，请大家带好笔记本电脑和培训手册，下午分组讨论。";
		lisi.sendText("u001", "user", longText);
		Eim.waitUntil("long text shown", () -> Eim.row(msgs, longText) != null);
		View theirs = Eim.row(msgs, longText);
		View bubble = theirs.findViewById(R.id.msgContent);
		// Two down/up pairs at the same start time make a double tap on the bubble.
		for (int i = 0; i < 2; i++) {
			long t = SystemClock.uptimeMillis();
			bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
			bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
		}
		EimMsgScannerActivity scanner = Eim.next(chat, EimMsgScannerActivity.class);
		assertEquals(longText, AppDriver.text(scanner, R.id.eim_msg_scan_big_text));

		// 拍照发图：压缩后上传，对方收到图片地址，地址（含 /small）取得的就是上传的图；对方发来的图显示为图片行
		chat.findViewById(R.id.eim_chat_bottom_function_btn).performClick();
		GridView functions = (GridView) chat.findViewById(R.id.eim_chat_bottom_function_gridview);
		assertEquals(View.VISIBLE, functions.getVisibility());
		// Grid position 1 is the entry that starts the camera, as the next assertion confirms. No
		// item view is needed for the click.
		functions.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app picked the output file. The test writes a real 64×48 JPEG there, because the app
		// reads that file after the result comes back.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "jpg", photo);
		// Delivers RESULT_OK as the camera would, which starts the app's compress-and-upload path.
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

		JsonObject sent = ((JsonArray) lisi.next(8)).get(0).getAsJsonObject();
		assertEquals("pic", sent.get("msgType").getAsString());
		String url = sent.get("msgContent").getAsString();
		// The cached upload keeps the photo's base name with a .jpg extension: a photo file
		// abc.jpg is read back from the cache as abc.jpg.
		String name = photo.getName().substring(0, photo.getName().lastIndexOf('.'));
		byte[] uploaded = Files.readAllBytes(new File(AppFilePath.getImageCachePath() + name + ".jpg").toPath());
		// The server must return exactly the uploaded bytes under the sent URL plus "/small".
		assertArrayEquals(uploaded, download(url + "/small"));

		// 对方发来的图片
		JsonObject pic = new JsonObject();
		// nanoTime makes the clientId unique on each run.
		pic.addProperty("clientId", "b6pic" + System.nanoTime());
		pic.addProperty("toUserId", "u001");
		pic.addProperty("toUserType", "user");
		pic.addProperty("msgType", "pic");
		pic.addProperty("msgContent", url);
		// Sends the picture as u002, then takes u002's next frame of type 6 before waiting on the
		// screen.
		lisi.send(5, pic);
		lisi.next(6);
		// Both the sent and the received picture render with a msgPicture view, hence two rows.
		Eim.waitUntil("2 picture rows", () -> pictureRows(msgs) == 2);
		// The recent-chat entry stores a fixed label for a picture, not its URL.
		assertEquals("[图片]", new EimDao().getRecentInfoById("u002").getLastContent());
	}

	/** 连接断了时发出的消息收不到回执，30 秒后行上显示失败；连上后点失败图标重发，对方只收到一次 */
	@Test
	public void unackedMessageFailsAndResendsFromItsRow() throws Exception {
		Eim.signIn();
		ImClient lisi = ImClient.login("u002");
		EimChatActivity chat = openChatWithLisi();
		// The server drops u001's connection; the app learns of it only when its socket closes.
		ImClient.im().drop("u001");
		Eim.waitUntil("app sees the socket closed", () -> !SocketManager.instance().isConnected());

		((EditText) chat.findViewById(R.id.eim_chat_msg_et)).setText("在吗");
		chat.findViewById(R.id.sendBtn).performClick();
		// Advances 31 s of looper time, past the 30 s without a receipt after which the row shows
		// failure.
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		ListView msgs = (ListView) chat.findViewById(R.id.chatMsgLv);
		View failed = Eim.row(msgs, "在吗").findViewById(R.id.msgStateFailed);
		assertEquals(View.VISIBLE, failed.getVisibility());
		// While u001 was disconnected, nothing reached u002.
		assertFalse(lisi.has(8));

		// 心跳发现连接已断，重新连上
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		Eim.waitUntil("reconnected", () -> ImClient.im().connection("u001") != null && SocketManager.instance().isConnected());
		// Clicking the failed icon resends the same message over the new connection.
		failed.performClick();
		assertEquals("在吗", ((JsonArray) lisi.next(8)).get(0).getAsJsonObject().get("msgContent").getAsString());
		Eim.waitUntil("sent", () -> Eim.row(msgs, "在吗").findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertEquals(View.GONE, Eim.row(msgs, "在吗").findViewById(R.id.msgStateFailed).getVisibility());
		// After one frame was taken, none is left, so u002 received the message exactly once.
		assertFalse(lisi.has(8));
	}

	/** 打开会话显示最近 10 条，在顶部下拉再读出更早的 */
	@Test
	public void pullDownLoadsEarlierMessages() throws Exception {
		Eim.signIn();
		ImClient lisi = ImClient.login("u002");
		// Thirteen messages; on opening, the newest 10 (numbers 4 to 13) are shown.
		for (int i = 1; i <= 13; i++) lisi.sendText("u001", "user", "第" + i + "条");
		Eim.waitUntil("13 messages stored", () -> new EimDao().getMsgCount("u002") == 13);
		EimChatActivity chat = openChatWithLisi();
		ListView msgs = (ListView) chat.findViewById(R.id.chatMsgLv);
		assertNotNull(Eim.row(msgs, "第4条"));
		assertNotNull(Eim.row(msgs, "第13条"));
		assertNull(Eim.row(msgs, "第3条"));

		// Scrolls to the top so the drag starts there, where a pull-down loads the earlier page.
		msgs.setSelection(0);
		long t = SystemClock.uptimeMillis();
		// A down at y=100, ten moves 60 px apart ending at y=700, then an up: a 600 px pull.
		msgs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++)
			msgs.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 100 + i * 60, 0));
		msgs.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 700, 0));
		// The earlier page brings in messages 1 to 3, and 13 stays listed.
		Eim.waitUntil("earlier page", () -> Eim.row(msgs, "第1条") != null);
		assertNotNull(Eim.row(msgs, "第3条"));
		assertNotNull(Eim.row(msgs, "第13条"));
	}

	/**
	 * Lays the list out, then counts the row views that contain a msgPicture view.
	 */
	private static int pictureRows(ListView msgs) {
		Eim.layout(msgs);
		int pictures = 0;
		for (int i = 0; i < msgs.getChildCount(); i++)
			if (msgs.getChildAt(i).findViewById(R.id.msgPicture) != null) pictures++;
		return pictures;
	}

	private static byte[] download(String url) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		// Fails unless the server answers 200 before the body is read.
		assertEquals(200, c.getResponseCode());
		return c.getInputStream().readAllBytes();
	}

	/** 打开与李四的会话，如联系人卡片“发消息”所开 */
	static EimChatActivity openChatWithLisi() {
		EimRecentChatInfo lisi = new EimRecentChatInfo();
		lisi.setEntityId("u002");
		lisi.setEntityType("user");
		lisi.setName("李四");
		Intent intent = new Intent(Eim.app(), EimChatActivity.class);
		// previous_type_name is the same extra the contact card's button sets.
		intent.putExtra("previous_type_name", PreviousType.EimContactsInfoActivity.toString());
		intent.putExtra("recent_info", lisi);
		EimChatActivity chat = Robolectric.buildActivity(EimChatActivity.class, intent).setup().get();
		// Lets the activity load stored messages and connect its adapter before the caller
		// inspects it.
		Eim.idle();
		return chat;
	}
}
