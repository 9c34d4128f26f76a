/*
 * Drives the course-detail download tab and the download manager screen with Robolectric, then
 * checks the download state recorded for each chapter and the bytes written to disk. The first
 * test holds the test server's lock so that downloads stall on their request. While they are
 * stalled it observes the downloading, waiting and paused states, then releases them and checks
 * the stored file. The second test runs two downloads to completion, then plays one from the
 * downloaded list and deletes it. Static helpers find a row's download button, count data rows and
 * switch the emulated Wi-Fi connection.
 */
package com.galmetra.android.defaults.els;

import static com.galmetra.android.defaults.AppDriver.text;
import static com.galmetra.android.defaults.els.ElsScreens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.VideoView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.download.ElsDownloadCenter;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.view.detail.ElsDetailDownloadActivity;
import com.galmetra.android.defaults.els.view.download.ElsDownloadActivity;
import com.galmetra.android.defaults.els.view.download.ElsDownloadedDetailActivity;
import com.galmetra.android.defaults.els.view.index.AllCoursesActivity;
import com.galmetra.android.defaults.els.view.study.ElsPlayerActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

/** 下载章节视频：排队一次一个、暂停继续、失败重试、非 Wi-Fi 提醒；存下的文件头被移到末尾；下载管理的两个列表、删除与离线播放。 */
@RunWith(RobolectricTestRunner.class)
public class ElsDownloadTest {

	/** 非 Wi-Fi 时先确认；第一个下载时第二个等待，第一个暂停时第二个开始；暂停的不再下载，继续后下完；替身没有的文件下载失败，文件有了后重试下完。 */
	@Test
	public void scoVideosDownloadOneAtATimeWithPauseResumeAndRetry() throws Exception {
		signIn();
		select("k001", "COURSE_COURSE_STUDY");
		ElsDetailActivity detail = openDetail(start(AllCoursesActivity.class), "k001");
		ElsDetailDownloadActivity tab = tab(detail, ElsDetailDownloadActivity.class);
		ListView scos = (ListView) tab.findViewById(R.id.els_course_detail_download_listview);
		// With Wi-Fi off, the first click raises the non-Wi-Fi confirmation checked below. Wi-Fi
		// is switched back on before the second click, so that chapter is queued without a prompt.
		wifi(false);
		synchronized (server()) {
			// 替身答文件时要取这把锁：测试拿着它，下载就停在请求上
			downloadButton(scos, "第一章 安全意识").performClick();
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.els_not_wifi_warn), dialogMessage());
			confirm();
			wifi(true);
			downloadButton(scos, "第二章 现场操作").performClick();
			AppDriver.idle();
			// The first download is parked on its request, so the second can only wait, and the
			// tab's badge counts both queued chapters as 2.
			assertEquals(DownloadState.DOWNLOADING, download("s001").getDownloadState());
			assertEquals(DownloadState.WAITING, download("s002").getDownloadState());
			assertEquals("2", text(tab, R.id.els_detail_download_notify));

			ElsDownloadActivity manager = start(ElsDownloadActivity.class);
			ListView queue = (ListView) manager.findViewById(R.id.els_downloading_sco_list);
			assertTrue(row(queue, 0).contains(RuntimeEnvironment.getApplication().getString(R.string.els_downloading)));
			// Clicking a downloading row pauses it, and the pause is recorded as the CANCEL state.
			clickRow(queue, "第一章 安全意识");
			assertEquals(DownloadState.CANCEL, download("s001").getDownloadState());
			assertTrue(row(queue, 0).contains(RuntimeEnvironment.getApplication().getString(R.string.els_download_pause)));
			// 暂停让出的位置给等待中的下一章
			assertTrue(row(queue, 1).contains(RuntimeEnvironment.getApplication().getString(R.string.els_downloading)));
		}
		// Leaving the synchronized block frees the server, so this drain lets the second chapter
		// finish while the paused first chapter stays in CANCEL.
		AppDriver.idle();
		assertEquals(DownloadState.DONE, download("s002").getDownloadState());
		assertEquals(DownloadState.CANCEL, download("s001").getDownloadState());
		ElsDownloadActivity manager = start(ElsDownloadActivity.class);
		clickRow((ListView) manager.findViewById(R.id.els_downloading_sco_list), "第一章 安全意识");
		assertEquals(DownloadState.DONE, download("s001").getDownloadState());

		// No stored_file row has the id els-missing.mp4 yet, so this attempt ends in an error
		// toast and the ERROR state.
		downloadButton(scos, "第三章 事故案例").performClick();
		AppDriver.idle();
		assertEquals("下载章节第三章 事故案例出错！", AppDriver.lastToast());
		assertEquals(DownloadState.ERROR, download("s003").getDownloadState());
		// Supplies the missing file by copying the second chapter's data under that id, then
		// retries by clicking the failed row in the manager.
		JsonObject file = new JsonObject();
		file.addProperty("storedFileId", "els-missing.mp4");
		file.add("data", server().find("stored_file", "storedFileId", "els-sco2.mp4").get("data"));
		server().table("stored_file").add(file);
		manager = start(ElsDownloadActivity.class);
		clickRow((ListView) manager.findViewById(R.id.els_downloading_sco_list), "第三章 事故案例");
		assertEquals(DownloadState.DONE, download("s003").getDownloadState());
		// Taken out again so the stored_file table ends as it began.
		server().table("stored_file").remove(file);

		// 存下的文件：头 50 个字节移到文件末尾，原处为 0
		byte[] original = Base64.getDecoder().decode(server().find("stored_file", "storedFileId", "els-sco1.mp4").get("data").getAsString());
		byte[] stored = Files.readAllBytes(new File(download("s001").getVideoLocalPath()).toPath());
		assertTrue(download("s001").getVideoLocalPath().endsWith(".mp4"));
		// Worked example: a 1,000-byte original is stored as 1,050 bytes. Bytes 0–49 are zero and
		// bytes 1,000–1,049 hold original bytes 0–49, which is exactly what the next two
		// assertions check.
		assertEquals(original.length + 50, stored.length);
		assertArrayEquals(new byte[50], Arrays.copyOf(stored, 50));
		assertArrayEquals(Arrays.copyOf(original, 50), Arrays.copyOfRange(stored, original.length, original.length + 50));
	}

	/** 下载管理：已下载列表按课程计数；课程的已下载章节可离线播放（文件还原）、可删除；正在下载列表的编辑隐藏首页标签由首页测试覆盖。 */
	@Test
	public void downloadedCoursesArePlayedOfflineAndDeleted() throws Exception {
		signIn();
		select("k001", "COURSE_COURSE_STUDY");
		ElsDetailActivity detail = openDetail(start(AllCoursesActivity.class), "k001");
		ListView scos = (ListView) tab(detail, ElsDetailDownloadActivity.class).findViewById(R.id.els_course_detail_download_listview);
		wifi(true);
		downloadButton(scos, "第一章 安全意识").performClick();
		downloadButton(scos, "第二章 现场操作").performClick();
		// Drained twice because the second chapter waits until the first leaves the downloading
		// state, as the first test shows.
		AppDriver.idle();
		AppDriver.idle();
		assertEquals(DownloadState.DONE, download("s002").getDownloadState());

		ElsDownloadActivity manager = start(ElsDownloadActivity.class);
		click(manager, R.id.els_download_downloaded);
		ListView courses = (ListView) manager.findViewById(R.id.els_downloaded_course_list);
		assertTrue(row(courses, 0).toString(), row(courses, 0).contains("安全生产基础"));
		clickRow(courses, "安全生产基础");
		Activity downloaded = next(manager);
		assertTrue(downloaded instanceof ElsDownloadedDetailActivity);
		ListView list = (ListView) downloaded.findViewById(R.id.els_download_sco_list);
		assertEquals(2, ElsDownloadTest.downloadedScos(list));

		// Row texts start with the chapter name but can carry more, so the full text is found
		// first and then clicked.
		clickRow(list, rowStarting(list, "第一章 安全意识"));
		Activity player = next(downloaded);
		assertTrue(player instanceof ElsPlayerActivity);
		String path = download("s001").getVideoLocalPath();
		// The player gets the path the download recorded, and the file now equals the original
		// bytes again: same length, no 50-byte shift.
		assertEquals(path, shadowOf((VideoView) player.findViewById(R.id.els_vedio_player)).getVideoPath());
		byte[] original = Base64.getDecoder().decode(server().find("stored_file", "storedFileId", "els-sco1.mp4").get("data").getAsString());
		assertArrayEquals(original, Files.readAllBytes(new File(path).toPath()));
		player.finish();

		// Enters delete mode and ticks the checkbox of the first data row, the position just after
		// any header views. The edit button then confirms the deletion, which removes one
		// chapter's record and its file.
		click(downloaded, R.id.els_download_course_delete_btn);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.els_download_course_detail_check).performClick();
		click(downloaded, R.id.els_download_edit_btn);
		assertEquals(1, downloadedScos(list));
		assertNull(download("s001"));
		assertFalse(new File(path).exists());
	}

	/**
	 * Scans the rows top to bottom and returns the button from a row view the adapter builds
	 * fresh, not from the on-screen row. It fails with the chapter name when no row text equals
	 * sco.
	 */
	static android.view.View downloadButton(ListView list, String sco) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (row(list, i).contains(sco)) return row.findViewById(R.id.els_detail_download_btn);
		}
		throw new AssertionError(sco);
	}

	/**
	 * Counts data rows only: an adapter with 4 items, 1 header and 1 footer gives 2.
	 */
	static int downloadedScos(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Returns the whole text, not just the prefix, so the caller can click the row by its exact
	 * text.
	 */
	static String rowStarting(ListView list, String prefix) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			for (String t : row(list, i)) if (t.startsWith(prefix)) return t;
		throw new AssertionError(prefix);
	}

	/**
	 * Replaces the shadow ConnectivityManager's Wi-Fi NetworkInfo, setting the detailed and coarse
	 * states together to CONNECTED or DISCONNECTED. The info is marked available either way.
	 */
	static void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}
}
