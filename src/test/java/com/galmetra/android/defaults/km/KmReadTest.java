package com.galmetra.android.defaults.km;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.km.ctrl.download.KmDownloadCenter;
import com.galmetra.android.defaults.km.model.domain.KmDownloadInfo;
import com.galmetra.android.defaults.km.view.KmReadActivity;
import com.galmetra.android.defaults.km.view.KmVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 打开资料（查看权限、按类型选阅读页或播放页）、在线阅读文档的页图、评分、收藏、下载，以及视频播放。
 */
@RunWith(RobolectricTestRunner.class)
public class KmReadTest {

	@Test
	public void openingChecksViewRightThenPicksScreenByType() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		// openOnline returns null when nothing was started, and the toast then tells which check
		// refused it: the view right first, then the file type.
		assertNull(KmScreens.openOnline("保密协议"));
		assertEquals("您没有查看该资料的权限", KmScreens.lastToast());
		assertNull(KmScreens.openOnline("项目预算表"));
		assertEquals("暂不支持打开该类型的文件", KmScreens.lastToast());
		// getClass on a null result would throw, so these lines also prove that a screen was
		// opened.
		assertEquals(KmReadActivity.class, KmScreens.openOnline("员工手册").getClass());
		assertEquals(KmVideoPlayer.class, KmScreens.openOnline("新员工入职培训").getClass());
	}

	@Test
	public void readerShowsPagesScoresOnceCollectsAndDownloadsWithRight() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Activity read = KmScreens.openOnline("考勤管理办法");
		TextView indicator = (TextView) read.findViewById(R.id.indicator);
		// The indicator reads current page (counted from 1) over page count, so a two-page
		// document starts at 1/2 and moving the pager to item 1 gives 2/2.
		assertEquals("1/2", indicator.getText().toString());
		((ViewPager) read.findViewById(R.id.pager)).setCurrentItem(1);
		assertEquals("2/2", indicator.getText().toString());
		assertEquals("考勤管理办法", text(R.id.km_read_doc_name));
		assertEquals("96人阅读", text(R.id.km_read_number_of_reading));
		// 评分：选星后再点按钮提交；评过后只显示已评
		View scoreBtn = KmScreens.shown(R.id.km_read_score_btn);
		// The first click opens the score popup; the second click, after stars are chosen, submits
		// them.
		scoreBtn.performClick();
		((RatingBar) KmScreens.shown(R.id.km_read_score_popupwindow_ratingbar)).setRating(4);
		scoreBtn.performClick();
		assertEquals("评分成功", KmScreens.lastToast());
		// A third click reopens the popup in its scored state, with the rating bar disabled and
		// the scored label visible.
		scoreBtn.performClick();
		assertFalse(KmScreens.shown(R.id.km_read_score_popupwindow_ratingbar).isEnabled());
		assertEquals(View.VISIBLE, KmScreens.shown(R.id.km_read_score_popupwindow_scored).getVisibility());
		// find returns the matching row or null; u001 and k02 are the signed-in user and this
		// document in the server data.
		assertNotNull(StandinServer.data(AppDriver.startServer()).find("km_score", "userId", "u001", "knowledgeId", "k02", "score", "4"));
		// This closes the popup so that shown, which searches the newest window first, finds the
		// page's own buttons again.
		scoreBtn.performClick();
		// 收藏
		View collect = KmScreens.shown(R.id.km_read_bottom_collect_btn);
		collect.performClick();
		assertEquals("收藏成功", KmScreens.lastToast());
		// A repeated collect is answered with a separate toast instead of a second success.
		collect.performClick();
		assertEquals("已收藏", KmScreens.lastToast());
		// 下载：资料不许自由下载，本人有下载权限
		KmScreens.shown(R.id.km_read_bottom_download_btn).performClick();
		// idle lets the background download run to completion before its toast and state are read.
		AppDriver.idle();
		assertEquals("下载中", KmScreens.lastToast());
		// The list may still hold entries from earlier tests, so the newest one is the download
		// just started.
		KmDownloadInfo info = KmDownloadCenter.downloadingList.get(KmDownloadCenter.downloadingList.size() - 1);
		assertEquals("k02", info.getKnowledgeId());
		assertEquals(DownloadState.DONE, info.getDownloadState());
		assertEquals("考勤管理办法.docx", new File(info.getFileLocalPath()).getName());
		assertTrue(new File(info.getFileLocalPath()).length() > 0);
		// 13 is the server's stored download count once this download has been recorded.
		assertEquals(13, StandinServer.data(AppDriver.startServer()).find("km_knowledge", "knowledgeId", "k02").get("downloadCount").getAsInt());
	}

	@Test
	public void readerTellsConvertingFailedNotOnlineAndForbiddenDownload() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		// Each of these documents is refused with a toast naming its state: still converting,
		// conversion failed, or not viewable online.
		KmScreens.openOnline("Java编码规范");
		assertEquals("文档转换中", KmScreens.lastToast());
		KmScreens.openOnline("接口设计规范");
		assertEquals("文档转换失败", KmScreens.lastToast());
		KmScreens.openOnline("年度工作总结");
		assertEquals("该文档不支持在线观看，请下载后用文档浏览软件打开", KmScreens.lastToast());
		// This document opens, but its download is forbidden, so the loop below checks that no k03
		// entry ever reached the download list.
		KmScreens.openOnline("差旅报销流程");
		KmScreens.shown(R.id.km_read_bottom_download_btn).performClick();
		AppDriver.idle();
		assertEquals("该资料禁止下载", KmScreens.lastToast());
		for (KmDownloadInfo info : KmDownloadCenter.downloadingList) assertFalse("k03".equals(info.getKnowledgeId()));
	}

	@Test
	public void videoPlayerStreamsFileCollectsScoresAndChecksDownloadRight() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Activity player = KmScreens.openOnline("服务礼仪培训");
		VideoView video = (VideoView) player.findViewById(R.id.km_video_view);
		// The player streams from the server's file endpoint for k12 rather than from a local
		// file.
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/file/km-k12"));
		// 点画面弹出标题与控制栏
		long t = SystemClock.uptimeMillis();
		// One down event on the video is enough to show the title and control bar.
		video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals("服务礼仪培训", text(R.id.km_video_title_tv));
		KmScreens.shown(R.id.km_video_control_collect_btn).performClick();
		KmScreens.shown(R.id.km_video_control_download_btn).performClick();
		KmScreens.shown(R.id.km_video_score_btn).performClick();
		((RatingBar) KmScreens.shown(R.id.km_video_score_ratingbar)).setRating(5);
		// 3秒无操作后控制栏收起、评分提交
		KmScreens.spin(4000);
		AppDriver.idle();
		// The collect and download toasts come before the score toast, so they are searched in the
		// full list and only the score is checked as last.
		assertTrue(KmScreens.toasts().contains("收藏成功"));
		assertTrue(KmScreens.toasts().contains("该资料禁止下载"));
		assertEquals("评分成功", KmScreens.lastToast());
		assertNotNull(StandinServer.data(AppDriver.startServer()).find("km_collect", "userId", "u001", "knowledgeId", "k12"));
	}

	/**
	 * Reads the text of a view found through shown, so it also finds views in popups; it throws if
	 * the id is not displayed.
	 */
	private static String text(int id) {
		return ((TextView) KmScreens.shown(id)).getText().toString();
	}
}
