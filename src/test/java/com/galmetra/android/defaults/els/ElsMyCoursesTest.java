/*
 * Covers My Courses, course search and two-way sync of course study records, all against the test
 * server's tables. The first test builds the activity with an ActivityController so it can later
 * replay leaving and returning to the page. The search test switches between the online (left) and
 * local (right) scopes and reuses the history list. The sync test changes local progress, plants a
 * downloaded file for a course, changes the server's assignments, and then triggers a list
 * refresh. After the refresh it checks both sides. titles pulls course titles from any list
 * adapter and skips rows that are not courses.
 */
package com.galmetra.android.defaults.els;

import static com.galmetra.android.defaults.els.ElsScreens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.download.ElsDownloadCenter;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseStudyRecordDao;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoStudyRecord;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseStudyRecord;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.els.view.index.CourseSearchActivity;
import com.galmetra.android.defaults.els.view.index.MyCoursesActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.mc.comp.edit.EditTextAttach;
import com.galmetra.android.mdl.core.MDL;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 我的课程（同步后按学习中/已完成列出）、课程搜索（在线与本地）、课程与学习记录的双向同步。 */
@RunWith(RobolectricTestRunner.class)
public class ElsMyCoursesTest {

	/** 我的课程：进入时同步，学习中列出步骤与进度，已完成另列；看过课程回到页面时课程仍在，首页角标是未完成课程数。 */
	@Test
	public void myCoursesAreSyncedAndListedByStateWithTheBadge() throws Exception {
		signIn();
		// Built with a controller rather than start so that the lifecycle can be driven again
		// below. Idling lets the sync that runs on entry finish.
		ActivityController<MyCoursesActivity> ctrl = Robolectric.buildActivity(MyCoursesActivity.class).setup();
		AppDriver.idle();
		MyCoursesActivity my = ctrl.get();
		TbcListView list = (TbcListView) my.findViewById(R.id.my_courses_list);
		assertEquals(asList("高效沟通"), titles(list));
		// The first row after the headers is the studying course, and its text must include the
		// step and its progress.
		assertTrue(row(list, list.getHeaderViewsCount()).toString(), row(list, list.getHeaderViewsCount()).contains("课程学习50.0%"));
		click(my, R.id.els_my_course_completed);
		assertEquals(asList("新员工入职"), titles(list));
		click(my, R.id.els_my_course_studying);

		openDetail(my, "k002");
		// Replays going to another page and coming back. The studying list must still hold the
		// course afterwards.
		ctrl.pause().stop().restart().start().resume();
		assertEquals(asList("高效沟通"), titles(list));
		// Only k002 is still being studied, so the count read for the up_my_course app is 1.
		assertEquals(1, MDL.getMDL().getCount("select notify from mobile_app where app_code = ?", new String[]{"up_my_course"}));
	}

	/** 搜索：左侧在线按关键字查全部课程，右侧只查手机里的我的课程；关键字进入历史，点历史再次搜索。 */
	@Test
	public void searchFindsOnlineCoursesOrMyLocalCourses() throws Exception {
		signIn();
		start(MyCoursesActivity.class);
		// My Courses is opened first so that its entry sync fills the local course data that the
		// right-hand scope searches.
		CourseSearchActivity search = start(CourseSearchActivity.class);
		((EditTextAttach) search.findViewById(R.id.search_edit)).setText("沟通");
		click(search, R.id.course_search_btn);
		TbcListView result = (TbcListView) search.findViewById(R.id.courses_search_result_list);
		assertEquals(asList("高效沟通"), ElsBrowseTest.titles(result));

		click(search, R.id.course_search_right_scope);
		((EditTextAttach) search.findViewById(R.id.search_edit)).setText("入职");
		click(search, R.id.course_search_btn);
		assertEquals(asList("新员工入职"), ElsBrowseTest.titles(result));

		click(search, R.id.course_search_left_scope);
		ListView history = (ListView) search.findViewById(R.id.courses_search_list);
		// Clicking the history keyword reruns the online search, so the online result comes back.
		clickRow(history, "沟通");
		assertEquals(asList("高效沟通"), ElsBrowseTest.titles(result));
	}

	/** 同步：手机的学习进度传给服务端；服务端新派的课程到手机；服务端移除的课程连同学习记录和下载的文件从手机删除。 */
	@Test
	public void syncUploadsProgressAndDropsCoursesTheServerRemoved() throws Exception {
		signIn();
		MyCoursesActivity my = start(MyCoursesActivity.class);
		// Raises k002's local progress to 80 and appends a chapter record at 60. The record is
		// saved locally so that the sync has progress to upload.
		ElsMobileCourseStudyRecord k002 = new ElsMobileCourseInfoDao().getElsMobileCourseStudyRecordByCourseId("k002");
		k002.setStudyRate(80f);
		ElsMobileCourseScoStudyRecord sco = new ElsMobileCourseScoStudyRecord();
		sco.setScoId("s022");
		sco.setCourseId("k002");
		sco.setCurrentPosition(0);
		sco.setStudyComplete(false);
		sco.setStudyRate(60f);
		k002.getScoStudyRecordList().add(sco);
		new ElsMobileCourseStudyRecordDao().saveOrReplaceCourseStudyRecords(new ArrayList<ElsMobileCourseStudyRecord>(Collections.singletonList(k002)));
		// Plants a finished download for k010: an empty file at the path ElsDownloadCenter derives
		// from the video URL plus its DONE suffix, and a DONE row pointing at it.
		File video = new File(ElsDownloadCenter.getVideoLoaclPathByVideoUrl("k010-video") + ElsDownloadCenter.DONE_VIDEO_SUFFIX);
		assertTrue(video.createNewFile());
		ElsScoDownload download = new ElsScoDownload();
		download.setScoId("k010");
		download.setCourseId("k010");
		download.setUserId("u001");
		download.setVideoUrl("k010-video");
		download.setVideoLocalPath(video.getPath());
		download.setDownloadState(DownloadState.DONE);
		MDL.getMDL().saveOrReplace(download);

		// On the server, k010 is taken away from the user and k011 is newly assigned at the study
		// step.
		unselect("u001", "k010");
		JsonObject assigned = new JsonObject();
		assigned.addProperty("userId", "u001");
		assigned.addProperty("courseId", "k011");
		assigned.addProperty("currentStep", "COURSE_COURSE_STUDY");
		assigned.addProperty("studyRate", 0);
		assigned.addProperty("userFinish", false);
		assigned.addProperty("lastModifyTime", System.currentTimeMillis());
		assigned.add("scoStudyRecordList", new com.google.gson.JsonArray());
		server().table("els_user_course").add(assigned);

		TbcListView list = (TbcListView) my.findViewById(R.id.my_courses_list);
		// Fires the list's LOADING state change by hand, which starts the sync. Idling lets it
		// finish.
		list.getOnStateChangeListener().stateChanged(list, TbcListView.State.LOADING);
		AppDriver.idle();

		assertEquals(80, record("u001", "k002").get("studyRate").getAsInt());
		// The new chapter record is index 1 because it was appended after the record k002 already
		// had.
		assertEquals(60, record("u001", "k002").getAsJsonArray("scoStudyRecordList").get(1).getAsJsonObject().get("studyRate").getAsInt());
		assertEquals(asList("时间管理", "高效沟通"), titles(list));
		assertNull(new ElsMobileCourseInfoDao().getElsMobileCourseInfoById("k010"));
		assertNull(new ElsMobileCourseStudyRecordDao().getCourseStudyRecordById("k010"));
		assertEquals(0, MDL.getMDL().getCount("select count(*) from els_sco_download where course_id = ?", new String[]{"k010"}));
		assertFalse(video.exists());
	}

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Items that are not ElsMobileCourseInfo, such as header and footer items, are skipped, so
		// only course titles are collected.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof ElsMobileCourseInfo) titles.add(((ElsMobileCourseInfo) list.getAdapter().getItem(i)).getCourseTitle());
		return titles;
	}
}
