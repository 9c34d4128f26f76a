/*
 * Tests the course detail: the checks made before it opens, the study and intro tabs, selecting a
 * course, applying for one that needs approval, and removing a selected course. Each action is
 * checked on the server, through record and server().find, and on the phone through the MDL DAOs,
 * the ElsDetailCtrl flag and downloaded files. Row clicks and button presses use the ElsScreens
 * helpers, and started activities are read with AppDriver.nextStarted.
 */
package com.galmetra.android.defaults.els;

import static com.galmetra.android.defaults.AppDriver.text;
import static com.galmetra.android.defaults.els.ElsScreens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.ctrl.download.ElsDownloadCenter;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseStudyRecordDao;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.view.detail.ElsDetailIntroActivity;
import com.galmetra.android.defaults.els.view.detail.ElsDetailScoActivity;
import com.galmetra.android.defaults.els.view.index.AllCoursesActivity;
import com.galmetra.android.defaults.els.view.index.MyCoursesActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** 打开课程详情前的检查；详情的学习与简介标签；选课、申请需审批的课程、移除课程。 */
@RunWith(RobolectricTestRunner.class)
public class ElsDetailTest {

	/** 点全部课程的行：断网、受限、不支持的课程各有提示；支持的课程打开详情，带课程与学习标签。 */
	@Test
	public void openingACourseChecksNetworkPurviewAndType() throws Exception {
		signIn();
		AllCoursesActivity all = start(AllCoursesActivity.class);
		TbcListView list = (TbcListView) all.findViewById(R.id.all_courses_list);
		// The current network info is kept so it can be restored once the offline case has been
		// tried.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes the app treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		clickRow(list, "安全生产基础");
		assertEquals("网络已断开，请去下载管理中学习相关课程", AppDriver.lastToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		// None of the refused clicks started an activity.
		assertNull(AppDriver.nextStarted(all));

		clickRow(list, "保密制度");
		assertEquals("该课程已受限", AppDriver.lastToast());
		clickRow(list, "旧版课件");
		assertEquals("暂不支持该类型的课程", AppDriver.lastToast());
		assertNull(AppDriver.nextStarted(all));

		clickRow(list, "安全生产基础");
		// A supported course starts ElsDetailActivity with the course parcelable (id k001) and
		// checkedId set to the study tab.
		Intent detail = AppDriver.nextStarted(all);
		assertEquals(ElsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("k001", ((ElsMobileCourseInfo) detail.getParcelableExtra("ElsMobileCourseInfo")).getId());
		assertEquals(R.id.els_detail_tab_study, detail.getIntExtra("checkedId", 0));
	}

	/** 未选的课程：学习标签列出步骤与章节，点章节出选课引导；选课后服务端有学习记录（从第一个步骤开始），手机存下课程与记录；简介标签显示课程介绍。 */
	@Test
	public void aCourseIsSelectedFromItsStudyTab() throws Exception {
		signIn();
		ElsDetailActivity detail = openDetail(start(AllCoursesActivity.class), "k001");
		// This static flag is false before selection and true after it.
		assertFalse(ElsDetailCtrl.isCourseSelected);
		ElsDetailScoActivity study = tab(detail, ElsDetailScoActivity.class);
		ListView scos = (ListView) study.findViewById(R.id.els_course_detail_sco_listview);
		// The first list entry is the course title, followed by the steps and chapters in order.
		assertEquals(asList("安全生产基础", "课前测试", "第一章 安全意识", "第二章 现场操作", "第三章 事故案例", "课程评估", "课后测试"), firstTexts(scos));
		assertEquals("选择", text(study, R.id.choose_remove_btn));
		android.view.ViewGroup layout = (android.view.ViewGroup) study.findViewById(R.id.els_course_detail_study_layout);
		// Clicking a chapter of an unselected course adds exactly one child view to the study
		// layout.
		int views = layout.getChildCount();
		clickRow(scos, "第一章 安全意识");
		assertEquals(views + 1, layout.getChildCount());

		click(study, R.id.choose_remove_btn);
		assertEquals("选课成功", AppDriver.lastToast());
		assertEquals("移除", text(study, R.id.choose_remove_btn));
		// The server's study record starts at COURSE_PRETEST, the first step, and the local record
		// and course info are saved too.
		assertEquals("COURSE_PRETEST", record("u001", "k001").get("currentStep").getAsString());
		assertTrue(ElsDetailCtrl.isCourseSelected);
		assertEquals("COURSE_PRETEST", new ElsMobileCourseStudyRecordDao().getCourseStudyRecordById("k001").getCurrentStep());
		assertNotNull(new ElsMobileCourseInfoDao().getElsMobileCourseInfoById("k001"));

		ElsDetailIntroActivity intro = tab(detail, ElsDetailIntroActivity.class);
		assertEquals("掌握安全生产的基本要求", text(intro, R.id.els_course_detail_intro_webview_objectives));
		assertEquals("王工，安全主管十年", text(intro, R.id.els_course_detail_intro_webview_teacherintroduction));
	}

	/** 需审批的课程：申请后按钮为“申请中”，服务端记下待审的申请；再打开时仍是“申请中”，不能再申请。 */
	@Test
	public void aCourseNeedingApprovalIsAppliedFor() throws Exception {
		signIn();
		AllCoursesActivity all = start(AllCoursesActivity.class);
		// Course k003 needs approval, so the button reads 申请 rather than 选择.
		ElsDetailScoActivity study = tab(openDetail(all, "k003"), ElsDetailScoActivity.class);
		assertEquals("申请", text(study, R.id.choose_remove_btn));
		click(study, R.id.choose_remove_btn);
		assertEquals("申请成功", AppDriver.lastToast());
		assertEquals("申请中", text(study, R.id.choose_remove_btn));
		// The stored application is still NOT_APPLIED, and no study record exists yet.
		assertEquals("NOT_APPLIED", server().find("els_apply", "userId", "u001", "courseId", "k003").get("applyStatus").getAsString());
		assertNull(record("u001", "k003"));

		// Reopening the course reads the pending application back, so the button stays 申请中 and
		// disabled.
		study = tab(openDetail(all, "k003"), ElsDetailScoActivity.class);
		assertEquals("申请中", text(study, R.id.choose_remove_btn));
		assertFalse(study.findViewById(R.id.choose_remove_btn).isEnabled());
	}

	/** 移除已选的课程（确认后）：服务端不再有学习记录，手机删去课程、记录和下载的文件，详情关闭。 */
	@Test
	public void aSelectedCourseIsRemovedAfterConfirming() throws Exception {
		signIn();
		// Course k002 is opened from My Courses, where it is already selected.
		MyCoursesActivity my = start(MyCoursesActivity.class);
		ElsDetailScoActivity study = tab(openDetail(my, "k002"), ElsDetailScoActivity.class);
		assertEquals("移除", text(study, R.id.choose_remove_btn));
		assertNotNull(new ElsMobileCourseStudyRecordDao().getCourseStudyRecordById("k002"));
		// The local file path comes from the video URL plus DONE_VIDEO_SUFFIX. createNewFile must
		// return true, so the file did not exist before and its absence later comes from the
		// removal.
		File video = new File(ElsDownloadCenter.getVideoLoaclPathByVideoUrl("s021-video") + ElsDownloadCenter.DONE_VIDEO_SUFFIX);
		assertTrue(video.createNewFile());
		// A DONE download row for sco s021 points at that file, so removal has a download to
		// clear.
		ElsScoDownload done = new ElsScoDownload();
		done.setScoId("s021");
		done.setCourseId("k002");
		done.setUserId("u001");
		done.setVideoUrl("s021-video");
		done.setVideoLocalPath(video.getPath());
		done.setDownloadState(DownloadState.DONE);
		MDL.getMDL().saveOrReplace(done);
		click(study, R.id.choose_remove_btn);
		// Removal asks first; confirm accepts the dialog.
		assertTrue(dialogMessage().startsWith("删除后，该课程的学习进度"));
		confirm();
		assertEquals("移除课程成功", AppDriver.lastToast());
		// After removal the detail screen is finishing, and the server record, local course, study
		// record, download row and file are all gone.
		assertTrue(study.isFinishing());
		assertNull(record("u001", "k002"));
		assertNull(new ElsMobileCourseInfoDao().getElsMobileCourseInfoById("k002"));
		assertNull(new ElsMobileCourseStudyRecordDao().getCourseStudyRecordById("k002"));
		assertNull(download("s021"));
		assertFalse(video.exists());
	}
}
