/*
 * Drives the course-study screens under Robolectric. Each test signs in, may change the course's
 * study data, opens the course's detail tab from the all-courses screen, clicks a chapter row, and
 * then acts on the player, lecture or web screen that the click started. The shadow VideoView
 * plays no media, so the video tests set a duration and fire its prepared listener by hand. They
 * then check the position, the toasts and the records saved through the DAOs. The title helper
 * fetches the served page so the web test can pass its real title to the chrome client.
 */
package com.galmetra.android.defaults.els;

import static com.galmetra.android.defaults.AppDriver.text;
import static com.galmetra.android.defaults.els.ElsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.study.ElsPlayerSeekBar;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseScoStudyRecordDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseStudyRecordDao;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoStudyRecord;
import com.galmetra.android.defaults.els.view.detail.ElsDetailScoActivity;
import com.galmetra.android.defaults.els.view.index.AllCoursesActivity;
import com.galmetra.android.defaults.els.view.study.ElsLectureActivity;
import com.galmetra.android.defaults.els.view.study.ElsPlayerActivity;
import com.galmetra.android.defaults.els.view.study.ElsWebActivity;
import com.galmetra.android.mdl.core.MDL;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSeekBar;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** 学习章节：视频播放器（续播、拖动规则、音量、章节切换与列表、讲义），讲义页与网页课程的学习时间。 */
@RunWith(RobolectricTestRunner.class)
public class ElsStudyTest {

	/** 视频章节从上次的位置播放；未学完不能拖过记录位置；看到 80% 的章节记为学完，课程进度为学完章节的比例。 */
	@Test
	public void aVideoScoIsStudiedInThePlayer() throws Exception {
		signIn();
		JsonObject sco = new JsonObject();
		sco.addProperty("scoId", "s001");
		sco.addProperty("courseId", "k001");
		// The record puts the last position at 3000 ms of a 20000 ms video, so after preparing,
		// the player should resume at 3000 rather than 0.
		sco.addProperty("currentPosition", 3000);
		sco.addProperty("totalTime", 20000);
		sco.addProperty("studyComplete", false);
		sco.addProperty("studyRate", 15);
		// The record is added before the detail screen is opened, so it is in place when the
		// chapter row is clicked.
		select("k001", "COURSE_COURSE_STUDY").getAsJsonArray("scoStudyRecordList").add(sco);
		ElsDetailScoActivity study = tab(openDetail(start(AllCoursesActivity.class), "k001"), ElsDetailScoActivity.class);
		clickRow((ListView) study.findViewById(R.id.els_course_detail_sco_listview), "第一章 安全意识");
		ElsPlayerActivity player = (ElsPlayerActivity) next(study);
		VideoView video = (VideoView) player.findViewById(R.id.els_vedio_player);
		assertTrue(shadowOf(video).getVideoPath().endsWith("/file/els-sco1.mp4"));
		// The duration must be set before the prepared listener is fired by hand, so the player
		// sees a 20000 ms video when it seeks and starts.
		shadowOf(video).setDuration(20000);
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		AppDriver.idle();
		assertEquals(3000, video.getCurrentPosition());
		assertTrue(video.isPlaying());

		SeekBar progress = (SeekBar) player.findViewById(R.id.els_sco_study_progress);
		SeekBar.OnSeekBarChangeListener drag = ((ShadowSeekBar) shadowOf(progress)).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(progress);
		// Nine tenths of the bar lies past the recorded 3000 ms (15% of 20000), and the chapter is
		// not complete. The drag is refused, and the position stays at 3000.
		drag.onProgressChanged(progress, progress.getMax() * 9 / 10, true);
		drag.onStopTrackingTouch(progress);
		AppDriver.idle();
		assertEquals("未学完的部分不能快进", AppDriver.lastToast());
		assertEquals(3000, video.getCurrentPosition());

		click(player, R.id.els_volume_btn);
		ElsPlayerSeekBar volume = (ElsPlayerSeekBar) player.findViewById(R.id.els_player_volume_seekbar);
		assertEquals(View.VISIBLE, volume.getVisibility());
		// The volume bar's progress becomes the music stream volume, so 3 on the bar reads back as
		// 3 from the AudioManager.
		volume.setProgress(3, true);
		assertEquals(3, ((AudioManager) player.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

		click(player, R.id.els_player_charpter_btn);
		ListView chapters = (ListView) player.findViewById(R.id.els_sco_list);
		assertEquals(View.VISIBLE, chapters.getVisibility());
		// Course k001 has three chapters, so the list holds 3 rows.
		assertEquals(3, chapters.getAdapter().getCount());
		// A second click on the chapter button toggles the list shut before the lecture button is
		// used. The lecture button is toggled the same way below.
		click(player, R.id.els_player_charpter_btn);
		click(player, R.id.els_sco_lecture_btn);
		WebView lecture = (WebView) player.findViewById(R.id.els_sco_lecture);
		assertEquals(View.VISIBLE, lecture.getVisibility());
		assertTrue(shadowOf(lecture).getLastLoadedUrl().endsWith("/file/els-lecture1.html"));
		click(player, R.id.els_sco_lecture_btn);

		// 17000 of 20000 ms is 85%, past the 80% needed. Moving to the next chapter therefore
		// marks s001 complete, and with 1 of 3 chapters done the course rate is 1/3, about 33.33.
		video.seekTo(17000);
		click(player, R.id.els_player_ctrl_next_btn);
		assertEquals("第二章 现场操作", text(player, R.id.els_course_sco_name));
		assertTrue(shadowOf(video).getVideoPath().endsWith("/file/els-sco2.mp4"));
		ElsMobileCourseScoStudyRecord s001 = new ElsMobileCourseScoStudyRecordDao().getElsMobileCourseScoStudyRecordByScoId("s001");
		assertTrue(s001.getStudyComplete());
		assertEquals(33.33f, new ElsMobileCourseStudyRecordDao().getCourseStudyRecordById("k001").getStudyRate(), 0.01f);
		click(player, R.id.els_player_ctrl_pre_btn);
		assertEquals("第一章 安全意识", text(player, R.id.els_course_sco_name));
		// The first press goes back to chapter one; the second finds no earlier chapter and only
		// shows a toast.
		click(player, R.id.els_player_ctrl_pre_btn);
		assertEquals("已经是第一个章节", AppDriver.lastToast());
	}

	/** 手机中没有第二章的学习记录（只学过第一章）时从详情打开第二章：播放器照常打开，从头播放。 */
	@Test
	public void aVideoScoWithoutARecordPlaysFromTheStart() throws Exception {
		signIn();
		select("k001", "COURSE_COURSE_STUDY");
		ElsDetailScoActivity study = tab(openDetail(start(AllCoursesActivity.class), "k001"), ElsDetailScoActivity.class);
		// The s002 row is deleted after the detail screen has opened, so the player starts with no
		// local record for that chapter and must play from 0.
		MDL.getMDL().execSql("delete from els_mobile_course_sco_study_record where sco_id = ?", new String[]{"s002"});
		clickRow((ListView) study.findViewById(R.id.els_course_detail_sco_listview), "第二章 现场操作");
		ElsPlayerActivity player = (ElsPlayerActivity) next(study);
		assertEquals("第二章 现场操作", text(player, R.id.els_course_sco_name));
		VideoView video = (VideoView) player.findViewById(R.id.els_vedio_player);
		assertTrue(shadowOf(video).getVideoPath().endsWith("/file/els-sco2.mp4"));
		shadowOf(video).setDuration(20000);
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		AppDriver.idle();
		assertEquals(0, video.getCurrentPosition());
		assertTrue(video.isPlaying());
	}

	/** 讲义章节：页面载入后的阅读时间计入章节进度（最少学习时间 2 秒）；讲义学完、课程的章节都学完时课程进度为 100%。 */
	@Test
	public void aLectureScoCountsItsReadingTime() throws Exception {
		signIn();
		ElsDetailScoActivity study = tab(openDetail(start(AllCoursesActivity.class), "k002"), ElsDetailScoActivity.class);
		clickRow((ListView) study.findViewById(R.id.els_course_detail_sco_listview), "表达讲义");
		ElsLectureActivity lecture = (ElsLectureActivity) next(study);
		WebView page = (WebView) lecture.findViewById(R.id.els_sco_lecture);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/file/els-lecture2.html"));
		// The reading time counts from the finished page load, which is fired by hand. The 2100 ms
		// sleep then passes the 2 second minimum.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		Thread.sleep(2100);
		click(lecture, R.id.els_sco_exit_btn);
		assertTrue(lecture.isFinishing());
		assertTrue(new ElsMobileCourseScoStudyRecordDao().getElsMobileCourseScoStudyRecordByScoId("s022").getStudyComplete());
		// Finishing this lecture completes every chapter of k002, so the course rate reaches 100.
		assertEquals(100f, new ElsMobileCourseStudyRecordDao().getCourseStudyRecordById("k002").getStudyRate(), 0.01f);
	}

	/** 网页课程：打开课程地址，停留时间计入课程进度；服务端的页面是“浏览器配置检查”时提示不支持移动端学习。 */
	@Test
	public void aWebCourseCountsItsTimeOrSaysItIsNotSupported() throws Exception {
		signIn();
		select("k005", "COURSE_COURSE_STUDY");
		ElsDetailScoActivity study = tab(openDetail(start(AllCoursesActivity.class), "k005"), ElsDetailScoActivity.class);
		clickRow((ListView) study.findViewById(R.id.els_course_detail_sco_listview), "产品知识在线");
		ElsWebActivity web = (ElsWebActivity) next(study);
		WebView page = (WebView) web.findViewById(R.id.els_sco_web);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/file/els-web1.html"));
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		Thread.sleep(1000);
		web.findViewById(R.id.els_web_exit_btn).performClick();
		assertEquals("确定要返回吗？", dialogMessage());
		confirm();
		float rate = new ElsMobileCourseStudyRecordDao().getCourseStudyRecordById("k005").getStudyRate();
		// The rate is passed as the failure message so that a wrong value shows up in the report.
		assertTrue(String.valueOf(rate), rate >= 50 && rate < 100);

		select("k007", "COURSE_COURSE_STUDY");
		study = tab(openDetail(start(AllCoursesActivity.class), "k007"), ElsDetailScoActivity.class);
		clickRow((ListView) study.findViewById(R.id.els_course_detail_sco_listview), "动画课件");
		web = (ElsWebActivity) next(study);
		page = (WebView) web.findViewById(R.id.els_sco_web);
		String url = shadowOf(page).getLastLoadedUrl();
		// The web course page's real title is fed to the chrome client; that title produces the
		// "not supported" toast.
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, title(url));
		assertEquals("不支持移动端学习", AppDriver.lastToast());
	}

	/** 替身给的页面的标题（WebView 载入后报告的就是它）。 */
	static String title(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes next() return the whole stream as one token.
		String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// (?s) lets .* match across newlines, so only the text between the title tags is kept. If
		// no title tag is found, the HTML is returned unchanged.
		return html.replaceAll("(?s).*<title>(.*)</title>.*", "$1");
	}
}
