/*
 * Robolectric tests that drive the training-activity classroom screens and check both what the
 * views show and what the server recorded. Every test signs in through AppDriver first. db() reads
 * that server's tables, so a test can take a value before an action and compare it afterwards, as
 * total() does for scores. managerSignIn also reconnects IM for the manager, and Listener opens a
 * second websocket as another user to catch pushed frames. start and next build activities and
 * then idle the looper. row lays a list out tall enough that its rows exist before it searches
 * them. Static state such as EimChatActivity.isManager and the IM socket is shared between tests,
 * so the points where it is set matter.
 */
package com.galmetra.android.defaults.tam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.MediaLibrary;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.service.EimService;
import com.galmetra.android.defaults.eim.service.IMServiceCtrl;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.eim.view.EimContactsInfoActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.qrc.util.QrcResultDispenseCenter;
import com.galmetra.android.defaults.qrc.view.QrcodeMainActivity;
import com.galmetra.android.defaults.tam.model.domain.PhotoWall;
import com.galmetra.android.defaults.tam.util.wheel.WheelView;
import com.galmetra.android.defaults.tam.view.TamActionManageActivity;
import com.galmetra.android.defaults.tam.view.TamAlumniActivity;
import com.galmetra.android.defaults.tam.view.TamLiveShowActivity;
import com.galmetra.android.defaults.tam.view.TamLocalGalleryActivity;
import com.galmetra.android.defaults.tam.view.TamMicroActionActivity;
import com.galmetra.android.defaults.tam.view.TamPhotoWallActivity;
import com.galmetra.android.defaults.tam.view.TamPhotoWallReleaseActivity;
import com.galmetra.android.defaults.tam.view.TamScenePresentationBonusPointActivity;
import com.galmetra.android.defaults.tam.view.TamScoreBoardActivity;
import com.galmetra.android.defaults.tam.view.TamTestRankActivity;
import com.galmetra.android.defaults.tam.view.TamTestRankingBonusPointActivity;
import com.galmetra.android.defaults.tam.view.TamUserScoreAcitvity;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.SdkContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import standin.Data;
import standin.ImServer;
import standin.StandinServer;

import static com.galmetra.android.defaults.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 培训活动的课堂：同学（不清空本机联系人）、活动群聊与屏蔽同学、现场点评加分（IM 通知 33）、积分榜与积分明细、测试排名加分、照片墙（分页、赞、评论、删除、拍照/相册发布）、微课网页、扫码上墙。
 */
@RunWith(RobolectricTestRunner.class)
public class TamClassTest {
	/**
	 * Shared by Listener, which parses each raw frame and then parses the frame's string body a
	 * second time.
	 */
	private static final com.google.gson.Gson GSON = new com.google.gson.Gson();
	/**
	 * Bytes written both to the file the camera intent names and to each album file made by png().
	 */
	private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGPQqDgBRAwQCgAk7gWh8YchJQAAAABJRU5ErkJggg==");

	/** 学员：活动的同学按拼音列出、负责人带标记、可按拼音首字母搜，本机其他联系人仍在；我的积分与积分榜一致；学员不能加分 */
	@Test
	public void memberSeesClassmatesAndScore() throws Exception {
		// Signs in as the student whose server user id is u001; the score checks below use that
		// id.
		AppDriver.signIn("demo", "zhangsan", "123456");
		EimDao dao = new EimDao();
		// Loads the whole company's contacts first, so the u003 check at the end can show that the
		// alumni screen keeps local contacts that are not classmates.
		dao.saveContacts(ServiceManager.getService(EimService.class).loadAllContactsWithPinyin("demo")); // 通讯录已加载全公司
		// activity_charge_preson_id names u002 as the person in charge, whose row is expected to
		// carry the manager portrait badge.
		Activity alumni = start(TamAlumniActivity.class, "activityId", "ta01", "activity_charge_preson_id", "u002");
		ListView list = (ListView) alumni.findViewById(R.id.tam_alumni_lv);
		assertEquals("同学", text(alumni, R.id.tam_alumni_title));
		// contactNames keeps only EimContacts items, so index or header entries of the adapter do
		// not appear in the string.
		assertEquals("[李四, 张三]", contactNames(list));
		assertEquals(View.VISIBLE, row(list, "李四").findViewById(R.id.eim_contacts_manager_portrait).getVisibility());
		assertEquals(View.GONE, row(list, "张三").findViewById(R.id.eim_contacts_manager_portrait).getVisibility());
		((EditText) alumni.findViewById(R.id.eim_alumni_et)).setText("zs");
		assertEquals("[张三]", contactNames(list));
		assertNotNull("王五 still on the phone", dao.getContactByUserId("u003"));

		// isManager is a static flag that other tests set to true, so it is reset before the
		// student's score screen is built.
		EimChatActivity.isManager = false;
		Activity mine = start(TamUserScoreAcitvity.class, "activityId", "ta01");
		int total = total("u001");
		assertEquals("张三", text(mine, R.id.tam_my_score_header_username));
		assertEquals(String.valueOf(total), text(mine, R.id.tam_my_score_header_score));
		// The expected rank is 1 when u001's total is at least u002's, so a tie counts as first;
		// for example totals 5 and 5 give "1", and totals 4 and 5 give "2".
		assertEquals(total >= total("u002") ? "1" : "2", text(mine, R.id.tam_my_score_header_rank));
		assertNotNull(row((ListView) mine.findViewById(R.id.tam_my_score_listview), "测试排名第1名"));
		// Clicking one's own row on the score screen is expected to open the score board.
		row((ListView) mine.findViewById(R.id.tam_my_score_listview), "张三").performClick();
		assertEquals(TamScoreBoardActivity.class.getName(), AppDriver.nextStarted(mine).getComponent().getClassName());

		// A student opens the bonus screen directly; the award is expected to be refused with a
		// failure toast, and the screen stays open.
		Activity bonus = start(TamScenePresentationBonusPointActivity.class, "activityId", "ta01", "userId", "u002", "activity_group_id", "tg01");
		bonus.findViewById(R.id.tam_confirm_bonus_point_tx).performClick();
		// Idling lets the asynchronous request and its callback finish before the toast is read.
		AppDriver.idle();
		assertEquals("加分失败", AppDriver.lastToast());
		assertFalse(bonus.isFinishing());
	}

	/** 负责人现场点评：选学员、3分、第二个理由，加分记入积分；活动群里的学员收到加分通知（35）；积分榜加了3分，点进去明细最新一条是它 */
	@Test
	public void liveShowAwardsPoints() throws Exception {
		managerSignIn();
		// Connected before the award so that the type-35 push for u001 is already arriving when
		// the score is given.
		Listener zhangsan = new Listener("u001");
		// The server total taken before the award; the award must raise it by exactly 3.
		int before = total("u001");

		Activity show = start(TamLiveShowActivity.class, "activityId", "ta01", "activity_group_id", "tg01");
		ListView students = (ListView) show.findViewById(R.id.tam_live_show_listview);
		row(students, "张三").findViewById(R.id.tam_live_show_listview_item_add_btn).performClick();
		Activity bonus = next(show, TamScenePresentationBonusPointActivity.class);
		assertEquals("张三", text(bonus, R.id.tam_user_name));
		((SeekBar) bonus.findViewById(R.id.tam_integral_seekbar)).setProgress(2);
		WheelView wheel = (WheelView) bonus.findViewById(R.id.tam_scene_integral_wheelView);
		// The wheel is measured 400 px tall so its children have heights before the drag.
		layout(wheel, 400);
		// Dragging up by one row height moves the wheel from its first reason to the second, which
		// the notice expects as "回答正确".
		drag(wheel, 100, 100 - wheel.getChildAt(0).getHeight());
		bonus.findViewById(R.id.tam_confirm_bonus_point_tx).performClick();
		AppDriver.idle();
		assertEquals("加分成功", AppDriver.lastToast());
		// next waits for the first frame with cmd 35 and returns its parsed body.
		JsonObject notice = zhangsan.next(35).getAsJsonObject();
		assertEquals("tg01", notice.get("groupId").getAsString());
		// Only the student who was awarded is listed in userIds.
		assertEquals("[\"u001\"]", notice.get("userIds").toString());
		assertEquals(3, notice.get("actScore").getAsInt());
		assertEquals("回答正确", notice.get("msgItem").getAsString());
		// Closing the listener here keeps its socket from staying open after the test.
		zhangsan.close();
		assertEquals(before + 3, total("u001"));
		// After a successful award the bonus screen starts the live show screen again.
		assertEquals(TamLiveShowActivity.class.getName(), AppDriver.nextStarted(bonus).getComponent().getClassName());

		show.findViewById(R.id.tam_live_show_right_text_btn).performClick();
		// The static flag is set after the click but before next() creates the board activity.
		EimChatActivity.isManager = true;
		Activity board = next(show, TamScoreBoardActivity.class);
		ListView boardList = (ListView) board.findViewById(R.id.tam_score_board_listview);
		assertEquals(String.valueOf(before + 3), ((TextView) row(boardList, "张三").findViewById(R.id.tam_score_board_score)).getText().toString());
		click(boardList, "张三");
		Activity history = next(board, TamUserScoreAcitvity.class);
		ListView items = (ListView) history.findViewById(R.id.tam_my_score_listview);
		// A 4000 px layout creates enough children; the newest score entry is expected at child
		// index 2.
		layout(items, 4000);
		assertEquals("回答正确", ((TextView) items.getChildAt(2).findViewById(R.id.tam_my_score_addscore_reason)).getText().toString());
		assertEquals("3", ((TextView) items.getChildAt(2).findViewById(R.id.tam_my_score)).getText().toString());
	}

	/** 负责人从活动tab进活动的群聊发消息，群里的学员收到；活动管理→同学→张三的名片上屏蔽（19）、取消屏蔽（11），服务端群成员随之变 */
	@Test
	public void activityGroupChatAndShield() throws Exception {
		Activity index = managerSignIn();
		Listener zhangsan = new Listener("u001");
		// tab switches the signed-in index screen to the activities tab and returns that tab's
		// activity.
		Activity main = AppDriver.tab(index, "tab_tag_activities");
		AppDriver.idle();
		click((ListView) main.findViewById(R.id.tam_main_listview), "新员工入职培训");
		Activity chat = next(main, EimChatActivity.class);
		((EditText) chat.findViewById(R.id.eim_chat_msg_et)).setText("大家好");
		chat.findViewById(R.id.sendBtn).performClick();
		// A cmd 8 body is a JSON array of messages; the first one is the group message, addressed
		// to the group id tg01.
		JsonObject got = zhangsan.next(8).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("tg01 大家好", got.get("toUserId").getAsString() + " " + got.get("msgContent").getAsString());
		zhangsan.close();

		// Navigation path: chat header button, then activity management, then classmates, then
		// u001's contact card.
		chat.findViewById(R.id.eim_chat_right_text_btn).performClick();
		Activity manage = next(chat, TamActionManageActivity.class);
		manage.findViewById(R.id.tam_alumni_manage_layout).performClick();
		Activity alumni = next(manage, TamAlumniActivity.class);
		row((ListView) alumni.findViewById(R.id.tam_alumni_lv), "张三").findViewById(R.id.contactsLl).performClick();
		Activity card = next(alumni, EimContactsInfoActivity.class);
		// The expected label before each round: the first label shows without a click, the second
		// after one click, and the third after a second click.
		String[] shown = { "屏蔽", "取消屏蔽", "屏蔽" };
		for (int n = 0; n < shown.length; n++) {
			if (n > 0) card.findViewById(R.id.eim_contact_info_right_text_btn).performClick();
			// Polls up to 20 idles because the label changes only after the server replies.
			for (int i = 0; i < 20 && !shown[n].equals(text(card, R.id.eim_contact_info_right_text_btn)); i++) AppDriver.idle();
			assertEquals(shown[n], text(card, R.id.eim_contact_info_right_text_btn));
			// u001 must be a member of group tg01 on the server in every round except n == 1, when
			// it is shielded, so shielding removes it from the group and unshielding adds it back.
			assertEquals(n != 1, ImServer.members(db().find("im_group", "groupId", "tg01")).contains("u001"));
		}
	}

	/** 测试榜单：已发布的测试（已加分的有标记，可按标题搜）；排名按答对数再按用时；没选学员提示；给第2名加2分，回到榜单，再看已加分 */
	@Test
	public void examRankingBonus() throws Exception {
		// Signs in as the manager without IM, since this test needs no pushed frames.
		AppDriver.signIn("demo", "lisi", "lisi2024");
		Activity rank = start(TamTestRankActivity.class, "activityId", "ta01");
		ListView exams = (ListView) rank.findViewById(R.id.tam_test_rank_listview);
		// The award marker is hidden for a test that has not been awarded yet and visible for one
		// that already has.
		assertEquals(View.GONE, row(exams, "入职知识测验").findViewById(R.id.tam_test_rank_listview_item_add_score_state).getVisibility());
		assertEquals(View.VISIBLE, row(exams, "安全常识测验").findViewById(R.id.tam_test_rank_listview_item_add_score_state).getVisibility());
		((EditText) exams.findViewById(R.id.tam_listview_header_search_et)).setText("入职");
		assertNull(row(exams, "安全常识测验"));
		click(exams, "入职知识测验");
		Activity bonus = next(rank, TamTestRankingBonusPointActivity.class);
		ListView results = (ListView) bonus.findViewById(R.id.tam_test_bonus_point_listview);
		// u001's row, which is expected to hold second place.
		View second = row(results, "张三");
		assertEquals("答对8/10题", ((TextView) second.findViewById(R.id.tam_correct_num)).getText().toString());
		assertEquals("用时00:15:00", ((TextView) second.findViewById(R.id.tam_use_time)).getText().toString());
		// Both users answered 8 questions correctly, so the shorter time decides the order and
		// u001 comes after u002.
		assertTrue(results.getPositionForView(row(results, "李四")) < results.getPositionForView(row(results, "张三"))); // 同答对8题，李四用时少
		// Confirming with nobody selected only shows a prompt and sends nothing.
		bonus.findViewById(R.id.tam_confirm_bonus_point_tx).performClick();
		assertEquals("请选择学员", AppDriver.lastToast());
		// Clicking the status view is what selects the student.
		second.findViewById(R.id.tam_bonus_point_status_imgage).performClick();
		((SeekBar) bonus.findViewById(R.id.tam_integral_seekbar)).setProgress(1);
		bonus.findViewById(R.id.tam_confirm_bonus_point_tx).performClick();
		AppDriver.idle();
		assertEquals("加分成功", AppDriver.lastToast());
		// The score item is stored under the test's actMatId tam01 and the user, with the rank
		// written into the remark.
		JsonObject item = db().find("tam_score_item", "actMatId", "tam01", "userId", "u001");
		assertEquals("测试排名第2名", item.get("remark").getAsString());
		assertEquals(2, item.get("score").getAsInt());
		assertEquals(TamTestRankActivity.class.getName(), AppDriver.nextStarted(bonus).getComponent().getClassName());
		// Rebuilt from explicit extras to check that the award is now shown as already given.
		Activity again = start(TamTestRankingBonusPointActivity.class, "activityId", "ta01", "materialId", "te01", "actMatId", "tam01");
		assertEquals("已加2分", ((TextView) row((ListView) again.findViewById(R.id.tam_test_bonus_point_listview), "张三")
				.findViewById(R.id.tam_bonus_point_status_imgage)).getText().toString());
	}

	/** 照片墙：分页；赞、取消赞一条没人赞过的；评论并删掉刚发的这条；删自己的评论和照片；拍一张、相册再选一张，配文发布 */
	@Test
	public void photoWall() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Data db = db();
		Activity wall = start(TamPhotoWallActivity.class, "activityId", "ta01");
		TbcListView list = (TbcListView) wall.findViewById(R.id.tam_photo_wall_listview);
		// posts counts only PhotoWall items, so header and footer rows are not counted; the first
		// page holds 10 posts.
		assertEquals(10, posts(list));
		// The footer loads the next page, which adds one more post.
		list.footerView.performClick();
		AppDriver.idle();
		assertEquals(11, posts(list));
		// The delete button is hidden on a post that u001 did not create.
		assertEquals(View.GONE, row(list, "开营合影").findViewById(R.id.tam_photo_wall_item_delete).getVisibility());

		// The popup label shows the action the button will take, so one pass likes and the next
		// unlikes; after each pass praiseUserIds holds u001 only after a like.
		for (String like : new String[] { "赞", "取消赞" }) {
			row(list, "开营合影").findViewById(R.id.tam_photo_wall_item_function).performClick();
			View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			assertEquals(like, ((TextView) pop.findViewById(R.id.tam_photo_wall_fun_like_tv)).getText().toString());
			pop.findViewById(R.id.tam_photo_wall_fun_like_btn).performClick();
			AppDriver.idle();
			assertEquals(like.equals("赞"), db.find("tam_photo_wall", "photoWallId", "tpw01").getAsJsonArray("praiseUserIds").toString().contains("u001"));
		}
		row(list, "开营合影").findViewById(R.id.tam_photo_wall_item_function).performClick();
		// The comment button opens a second popup, so the popup read next is the comment editor.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tam_photo_wall_fun_cmt_btn).performClick();
		View edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) edit.findViewById(R.id.tam_photo_wall_cmt_et)).setText("拍得真好");
		edit.findViewById(R.id.tam_photo_cmt_send_btn).performClick();
		AppDriver.idle();
		// The new comment is expected at index 0 of the stored comment list.
		JsonObject comment = db.find("tam_photo_wall", "photoWallId", "tpw01").getAsJsonArray("photoWallCommentList").get(0).getAsJsonObject();
		assertEquals("拍得真好", comment.get("content").getAsString());
		assertEquals("u001", comment.get("createBy").getAsString());
		ListView posted = (ListView) row(list, "开营合影").findViewById(R.id.tam_photo_wall_item_comments_listview);
		// Long-pressing the first comment and confirming deletes the comment that was just sent,
		// so the list becomes empty without reloading the wall.
		posted.getOnItemLongClickListener().onItemLongClick(posted, null, 0, 0); // 刚发的评论也能删
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
		AppDriver.idle();
		assertEquals("[]", ids(db.find("tam_photo_wall", "photoWallId", "tpw01")));

		ListView comments = (ListView) row(list, "我的学习笔记").findViewById(R.id.tam_photo_wall_item_comments_listview);
		// Deleting u001's own comment on tpw02 leaves only tpc02.
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
		AppDriver.idle();
		assertEquals("[\"tpc02\"]", ids(db.find("tam_photo_wall", "photoWallId", "tpw02")));
		// Deleting the whole post removes it from the server and from the list.
		row(list, "我的学习笔记").findViewById(R.id.tam_photo_wall_item_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_ok_btn).performClick();
		AppDriver.idle();
		assertNull(db.find("tam_photo_wall", "photoWallId", "tpw02"));
		assertNull(row(list, "我的学习笔记"));

		// 发布：拍一张（相机把照片写到给它的文件），再从相册选一张，配文
		Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
		wall.findViewById(R.id.tam_photo_wall_launch_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photograph).performClick();
		// The camera intent is captured rather than run; the test writes the image to the
		// EXTRA_OUTPUT path itself and then returns RESULT_OK.
		ShadowActivity.IntentForResult camera = shadowOf(wall).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Files.write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PNG);
		shadowOf(wall).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Activity release = next(wall, TamPhotoWallReleaseActivity.class);
		AbsListView grid = (AbsListView) release.findViewById(R.id.tam_photo_wall_img_gridview);
		layout(grid, 2000);
		// Grid item 1, next to the captured photo, opens the popup for choosing a photo source.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_photo).performClick();
		ShadowActivity.IntentForResult forAlbum = shadowOf(release).getNextStartedActivityForResult();
		// The album file is added before the gallery is built, so it appears in the list.
		MediaLibrary.images.add(png());
		// The request intent is passed through a Parcel, as between real screens, so the gallery
		// gets its own copies of the list extras.
		Activity album = Robolectric.buildActivity(TamLocalGalleryActivity.class, parcelled(forAlbum.intent)).setup().get();
		AbsListView pics = (AbsListView) album.findViewById(R.id.load_all_pic);
		layout(pics, 2000);
		// Picking item 1 makes the selected count 2: the captured photo plus the album photo.
		pics.performItemClick(pics.getChildAt(1), 1, 1);
		assertEquals("2", text(album, R.id.loadpic_selected_pic_count));
		album.findViewById(R.id.loadpic_confirm_btn).performClick();
		// The gallery's result is passed through a Parcel as well before it reaches the release
		// screen.
		shadowOf(release).receiveResult(forAlbum.intent, shadowOf(album).getResultCode(), parcelled(shadowOf(album).getResultIntent()));
		((EditText) release.findViewById(R.id.tam_testimonials_et_content)).setText("结业合影");
		release.findViewById(R.id.tam_photo_wall_publish_btn).performClick();
		AppDriver.idle();
		assertEquals("发布成功", AppDriver.lastToast());
		JsonObject post = db.find("tam_photo_wall", "content", "结业合影");
		assertEquals("u001", post.get("createBy").getAsString());
		// split with -1 keeps an empty trailing part, so an empty id would fail the lookup; each
		// id must exist in stored_file.
		for (String id : post.get("storeFileId").getAsString().split(",", -1)) assertNotNull(db.find("stored_file", "storedFileId", id));
		assertEquals(2, post.get("storeFileId").getAsString().split(",").length);
		assertEquals(TamPhotoWallActivity.class.getName(), AppDriver.nextStarted(release).getComponent().getClassName());
	}

	/** 微课网页（没有入口，按 intent 打开）：会话与活动 id 在链接里，首页标题为活动名；扫上墙二维码把会话交给扫到的地址（本测试的回环地址充当大屏） */
	@Test
	public void microCourseAndOnWall() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		// No screen links to this page, so it is started directly with the activity name and id.
		Activity micro = start(TamMicroActionActivity.class, "activityName", "新员工入职培训", "activityId", "ta01");
		WebView web = (WebView) micro.findViewById(R.id.tam_micro_action_webview);
		// The URL joins the server name, the session attribute and the fragment tiny_course/ta01.
		assertEquals("http://" + SdkContext.openServerName + "/mobile/html/mobile/trainActivity.index.do?eln_session_id="
				+ SdkContext.attributes.get("session_") + "#/tiny_course/ta01", shadowOf(web).getLastLoadedUrl());
		// Reports a page title; the title view is expected to keep the activity name instead of
		// taking it.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "微课");
		assertEquals("新员工入职培训", text(micro, R.id.tam_micro_action_webivew_title));

		// A one-slot array lets the handler lambda hand the request body back to the test.
		final String[] posted = new String[1];
		// Port 0 lets the system pick a free port on the loopback address; the scanned URL reads
		// it back.
		HttpServer screen = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Records the posted body and answers with error false, which the app is expected to treat
		// as success.
		screen.createContext("/onwall", ex -> {
			posted[0] = new String(readAll(ex.getRequestBody()), "UTF-8");
			byte[] ok = "{\"error\":false}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, ok.length);
			ex.getResponseBody().write(ok);
			ex.close();
		});
		screen.start();
		try {
			Activity scanner = start(QrcodeMainActivity.class, "activityId", "ta01");
			// Feeds a scan result directly, without a camera; its redirectUrl points at the local
			// server.
			QrcResultDispenseCenter.dispenseResult(scanner, "tbc://tam?type=onwall&sessionId=wall01&redirectUrl=http://127.0.0.1:"
					+ screen.getAddress().getPort() + "/onwall", "ta01");
			AppDriver.idle();
			// The form body adds the corp code, the activity id as resourceId and the signed-in
			// user id to the scanned session id.
			assertEquals("sessionId=wall01&corpCode=demo&resourceId=ta01&userId=u001", posted[0]);
			assertEquals("上墙成功", AppDriver.lastToast());
			assertTrue(scanner.isFinishing());
		} finally {
			// Stopped in finally so a failed assertion does not leave the port bound.
			screen.stop(0);
		}
	}


	/** 另一台客户端上以该用户登录的 IM 连接，收下发给它的帧 */
	private static class Listener extends WebSocketClient {
		/**
		 * Written by onMessage and read by next on different threads, so every access locks the
		 * list.
		 */
		private final List<JsonObject> frames = new ArrayList<JsonObject>();

		Listener(String userId) throws Exception {
			// The path carries a session id that session() registers, so the socket connects as
			// userId without a login.
			super(new URI("ws://" + SdkContext.openServerName + "/eim-server/websocket/" + session(userId) + "/android/1.0"));
			// Blocks until the handshake ends, so frames pushed after the constructor returns are
			// not missed.
			connectBlocking();
		}

		private static String session(String userId) {
			// nanoTime keeps the ids of separate listeners apart within one JVM.
			String sid = "tamB" + System.nanoTime();
			Data data = db();
			synchronized (data) {
				data.sessions.put(sid, userId);
			}
			return sid;
		}

		/**
		 * Tries up to 100 rounds. Each round scans every frame received so far for the first with
		 * this cmd, parses its string body, and otherwise idles the main looper. Frames are never
		 * removed, so two calls with the same cmd return the same frame.
		 */
		JsonElement next(int cmd) {
			for (int i = 0; i < 100; i++) {
				synchronized (frames) {
					for (JsonObject f : frames)
						if (f.get("cmd").getAsInt() == cmd) return GSON.fromJson(f.get("body").getAsString(), JsonElement.class);
				}
				AppDriver.idle();
			}
			throw new AssertionError("no frame " + cmd);
		}

		public void onMessage(String message) {
			synchronized (frames) {
				frames.add(GSON.fromJson(message, JsonObject.class));
			}
		}

		/**
		 * The empty callbacks exist because WebSocketClient declares them abstract.
		 */
		public void onOpen(ServerHandshake h) {
		}

		public void onClose(int code, String reason, boolean remote) {
		}

		public void onError(Exception ex) {
		}
	}

	/** 负责人李四登录并连上 IM（本 JVM 中前面的测试留下的连接先断开，真机上每次启动是新进程），通讯录已加载全公司 */
	private static Activity managerSignIn() throws Exception {
		// If stopping the IM service throws, the socket manager is reset directly, so the new
		// sign-in starts without an old connection.
		try {
			IMServiceCtrl.stopIMService(RuntimeEnvironment.getApplication());
		} catch (RuntimeException e) {
			SocketManager.instance().reset();
		}
		Activity index = AppDriver.signIn("demo", "lisi", "lisi2024");
		// Waits up to 50 idles until the server holds a connection for u002 and the client socket
		// reports connected.
		ImServer im = ImServer.of(AppDriver.startServer());
		for (int i = 0; i < 50 && !(im.connection("u002") != null && SocketManager.instance().isConnected()); i++) AppDriver.idle();
		new EimDao().saveContacts(ServiceManager.getService(EimService.class).loadAllContactsWithPinyin("demo"));
		return index;
	}

	/** 如 Android 在两屏之间传递 intent 那样经过 Parcel（Robolectric 直接交出同一些列表对象） */
	private static Intent parcelled(Intent intent) {
		android.os.Parcel p = android.os.Parcel.obtain();
		// writeToParcel leaves the position at the end, so it is rewound to 0 before the copy is
		// read.
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(p);
	}

	private static String png() throws java.io.IOException {
		// A new temp file per call gives each album entry its own path.
		File f = File.createTempFile("tam-album", ".png");
		Files.write(f.toPath(), PNG);
		return f.getPath();
	}

	private static Data db() {
		try {
			// Turns the checked exception into an unchecked one, so helpers such as total() need
			// no throws clause.
			return StandinServer.data(AppDriver.startServer());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 服务端记下的该学员在 ta01 的积分总和 */
	private static int total(String userId) {
		// Sums as a double and then truncates, so items of 2.5 and 1 give 3.
		double sum = 0;
		for (JsonObject i : db().table("tam_score_item"))
			if ("ta01".equals(i.get("activityId").getAsString()) && userId.equals(i.get("userId").getAsString())) sum += i.get("score").getAsDouble();
		return (int) sum;
	}

	private static Activity start(Class<? extends Activity> c, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		// Extras come in key, value pairs; an odd count makes the last key read past the end of
		// the array.
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		// setup() takes the activity through to resume, and the idle that follows lets its first
		// requests finish.
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		AppDriver.idle();
		return a;
	}

	private static <A extends Activity> A next(Activity from, Class<A> type) {
		Intent intent = AppDriver.nextStarted(from);
		// Fails fast if the screen started something other than the expected class.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		A a = Robolectric.buildActivity(type, intent).setup().get();
		AppDriver.idle();
		return a;
	}

	private static String contactNames(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof EimContacts) names.add(((EimContacts) list.getAdapter().getItem(i)).getUserName());
		return names.toString();
	}

	private static int posts(ListView list) {
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) if (list.getAdapter().getItem(i) instanceof PhotoWall) n++;
		return n;
	}

	/**
	 * Builds the same text Gson gives for a string array, for example ["tpc02"], so it can be
	 * compared with a literal.
	 */
	private static String ids(JsonObject wall) {
		List<String> ids = new ArrayList<String>();
		for (JsonElement c : wall.getAsJsonArray("photoWallCommentList")) ids.add("\"" + c.getAsJsonObject().get("commentId").getAsString() + "\"");
		return ids.toString().replace(" ", "");
	}

	/** 列表中（排好后）显示某文字的一行 */
	private static View row(AbsListView list, String text) {
		// Laid out 8000 px tall so every row is created as a child; only child views are searched,
		// so the result is null when no row shows the text.
		layout(list, 8000);
		for (int i = 0; i < list.getChildCount(); i++) if (contains(list.getChildAt(i), text)) return list.getChildAt(i);
		return null;
	}

	private static void click(ListView list, String text) {
		View row = row(list, text);
		// The position comes from the list, so header rows are counted the way the list's own
		// click handling expects.
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
	}

	private static boolean contains(View v, String text) {
		// Only a visible TextView with exactly this text matches, but the children of a hidden
		// ViewGroup are still searched.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (contains(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	private static void layout(View v, int height) {
		// A fixed width of 1080 and an exact height give the view real sizes without a window.
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1080, height);
	}

	private static void drag(View v, float fromY, float toY) {
		// All three events share one down time, so the view reads them as a single gesture; it is
		// laid out again afterwards so the new position is drawn.
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, toY, 0));
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY, 0));
		layout(v, 400);
	}

	private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[1024];
		// Stops when read returns 0 or less, which includes -1 at the end of the stream.
		for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
		return out.toByteArray();
	}
}
