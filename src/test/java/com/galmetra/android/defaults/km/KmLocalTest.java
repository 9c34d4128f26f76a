/*
 * Tests the local-downloads screen of the knowledge module. Download rows are stored in
 * `km_download_info` through `KmDownloadInfoDao` and `MDL`, while `KmDownloadCenter` keeps its own
 * in-memory downloading list. `initDownloadingList` must therefore be called after changing the
 * table directly. The second test seeds rows for two users, then restarts, queues and cancels
 * downloads, opens unfinished and finished rows, and deletes one user's row while the shared file
 * stays.
 */
package com.galmetra.android.defaults.km;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.km.ctrl.download.KmDownloadCenter;
import com.galmetra.android.defaults.km.model.dao.KmDownloadInfoDao;
import com.galmetra.android.defaults.km.model.domain.KmDownloadInfo;
import com.galmetra.android.defaults.km.view.KmLocalActivity;
import com.galmetra.android.defaults.km.view.KmReadActivity;
import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.mdl.core.MDL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 本地知识（下载）：从阅读页下载、列表、用其他应用打开、确认后删除；各用户的下载记录分开，
 * 取消与重新开始、排队、未完成的转在线阅读、没有可打开的应用时的提示。
 */
@RunWith(RobolectricTestRunner.class)
public class KmLocalTest {

	@Test
	public void downloadedFileIsListedOpensElsewhereAndDeletesOnConfirm() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		// Clears rows left by earlier tests in the same process.
		noDownloads();
		KmScreens.openOnline("员工手册");
		// The first tap starts the download. After idling, a second tap only reports that it is
		// already downloaded.
		KmScreens.shown(R.id.km_read_bottom_download_btn).performClick();
		AppDriver.idle();
		KmScreens.shown(R.id.km_read_bottom_download_btn).performClick();
		assertEquals("已下载", KmScreens.lastToast());

		Activity local = AppDriver.launch(KmLocalActivity.class);
		ListView list = (ListView) local.findViewById(R.id.km_local_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(Arrays.asList("员工手册", "分类：人事制度", "作者：李四"), KmScreens.rowTexts(list, 0));
		String path = ((KmDownloadInfo) list.getAdapter().getItem(0)).getFileLocalPath();
		assertTrue(new File(path).isFile());
		// A finished row starts `ACTION_VIEW` with a `file` URI whose path is the row's local
		// path.
		list.performItemClick(null, 0, 0);
		Intent open = AppDriver.nextStarted(local);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("file", open.getData().getScheme());
		assertEquals(path, open.getData().getPath());

		// The top-right button toggles edit mode, and its label changes to cancel.
		local.findViewById(R.id.km_local_topbar_right_btn).performClick();
		assertEquals("取消", ((TextView) local.findViewById(R.id.km_local_topbar_right_btn)).getText().toString());
		// The delete button is tapped on a freshly built row view, then the dialog is confirmed.
		// Both the row and the file must be gone afterwards.
		list.getAdapter().getView(0, null, list).findViewById(R.id.km_local_download_delete_btn).performClick();
		KmScreens.confirm();
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(new File(path).exists());
		assertTrue(new KmDownloadInfoDao().getUserKnowledgeDownloadingList().isEmpty());
	}

	@Test
	public void downloadsKeptPerUserCancelRestartQueueAndViewerMissing() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		noDownloads();
		String files = StandinServer.data(AppDriver.startServer()).url + "/file/";
		// 本机上的下载记录：张三下到一半取消的、上次退出时正在下的、已下完的；李四也下过同一个文件
		ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// An empty file at the path `row` derives for the name 员工手册. The rows of both users for
		// k01 point to this same file.
		File shared = new File(AppFilePath.getKnowledgePath() + "员工手册.pdf");
		shared.getParentFile().mkdirs();
		new FileOutputStream(shared).close();
		KmDownloadInfoDao dao = new KmDownloadInfoDao();
		// k11 was cancelled at 524288 of 1048576 bytes, and k04 is aimed at the stalled socket.
		// Both users have k01 done, and u002 also has k07.
		dao.insertKmDownloadInfo(row("u001", "k11", "安全生产手册", files + "km-k11", DownloadState.CANCEL, 524288L));
		dao.insertKmDownloadInfo(row("u001", "k04", "Java编码规范", "http://127.0.0.1:" + stalled.getLocalPort() + "/k04", DownloadState.DOWNLOADING, 0L));
		dao.insertKmDownloadInfo(row("u001", "k01", "员工手册", files + "km-k01", DownloadState.DONE, 1048576L));
		dao.insertKmDownloadInfo(row("u002", "k01", "员工手册", files + "km-k01", DownloadState.DONE, 1048576L));
		dao.insertKmDownloadInfo(row("u002", "k07", "新员工入职培训", files + "km-k07", DownloadState.DONE, 1048576L));
		// Reloads the center from the rows just inserted.
		KmDownloadCenter.initDownloadingList();

		ActivityController<KmLocalActivity> screen = Robolectric.buildActivity(KmLocalActivity.class).setup();
		Activity local = screen.get();
		ListView list = (ListView) local.findViewById(R.id.km_local_list);
		// Only u001's three rows are listed, in the order they were inserted.
		assertEquals(3, list.getAdapter().getCount());
		// Row 0 shows 524288 / 1048576 bytes as 0.5MB/1.0MB. Row 1, left `DOWNLOADING` from
		// before, shows as waiting.
		assertTrue(KmScreens.rowTexts(list, 0).contains("0.5MB/1.0MB"));
		assertTrue(KmScreens.rowTexts(list, 1).contains("等待下载"));
		// 重新开始取消的下载，排在它后面的等它下完再开始
		box(list, 0).performClick();
		box(list, 1).performClick();
		assertEquals(DownloadState.WAITING, item(list, 1).getDownloadState());
		// Idling finishes k11 from the server's file. k04 then starts and hangs on the stalled
		// socket.
		AppDriver.idle();
		assertEquals(DownloadState.DONE, item(list, 0).getDownloadState());
		assertTrue(new File(item(list, 0).getFileLocalPath()).length() > 0);
		assertEquals(DownloadState.DOWNLOADING, item(list, 1).getDownloadState());
		// 回到本页刷新列表，下载照常进行
		screen.pause().resume();
		AppDriver.idle();
		screen.pause().resume();
		AppDriver.idle();
		assertEquals(DownloadState.DOWNLOADING, item(list, 1).getDownloadState());
		assertTrue(box(list, 1).isChecked());
		// 取消正在下载的
		box(list, 1).performClick();
		assertEquals(DownloadState.CANCEL, item(list, 1).getDownloadState());
		assertEquals(DownloadState.CANCEL, dao.getDownloadedFile("k04").getDownloadState());
		stalled.close();
		// 未下完的转到在线阅读
		list.performItemClick(null, 1, 1);
		KmScreens.until(KmScreens::started);
		assertEquals(KmReadActivity.class, KmScreens.next(local).getClass());
		// 没有能打开文件的应用时提示安装
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		list.performItemClick(null, 2, 2);
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.flat_dialog_content);
		assertEquals("找不到打开该文档的应用,建议下载WPS打开该文件", message.getText().toString());
		// 删除本人的记录；李四还有这个文件，文件留下
		local.findViewById(R.id.km_local_topbar_right_btn).performClick();
		list.getAdapter().getView(2, null, list).findViewById(R.id.km_local_download_delete_btn).performClick();
		KmScreens.confirm();
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(shared.exists());
		// A raw query confirms that only u002's row for k01 remains.
		List<KmDownloadInfo> all = MDL.getMDL().getEntities("select * from km_download_info where knowledge_id = ?", new String[]{"k01"}, KmDownloadInfo.class);
		assertEquals(1, all.size());
		assertEquals("u002", all.get(0).getUserId());
	}

	/** 本机还没有下载记录（同一进程里前面的测试可能留下了）。 */
	private static void noDownloads() {
		// Deletes every user's rows, then reloads the center so its cached list matches the empty
		// table.
		MDL.getMDL().execSql("delete from km_download_info", new Object[0]);
		KmDownloadCenter.initDownloadingList();
	}

	private static KmDownloadInfo row(String user, String id, String name, String url, DownloadState state, long done) {
		// Every row says 1 MB in size, and its file path is built from its name. Two rows with the
		// same name therefore share a file.
		KmDownloadInfo info = new KmDownloadInfo();
		info.setUserId(user);
		info.setKnowledgeId(id);
		info.setKnowledgeName(name);
		info.setFileType("pdf");
		info.setCategoryName("管理制度");
		info.setUserName("李四");
		info.setCollect(false);
		info.setDownloadSetting("allow");
		info.setFileUrl(url);
		info.setFileLocalPath(AppFilePath.getKnowledgePath() + name + ".pdf");
		info.setFileSize(1048576L);
		info.setFileDownloadSize(done);
		info.setDownloadState(state);
		return info;
	}

	private static KmDownloadInfo item(ListView list, int i) {
		return (KmDownloadInfo) list.getAdapter().getItem(i);
	}

	/** 列表上第 i 行的下载勾选框。 */
	private static CheckBox box(ListView list, int i) {
		// `getChildAt` takes an on-screen index, so the first visible position is subtracted. The
		// row must already be laid out.
		return (CheckBox) list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.km_local_download_cover);
	}
}
