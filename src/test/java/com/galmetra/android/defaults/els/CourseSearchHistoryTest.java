/*
 * Drives CourseSearchActivity under Robolectric for user u1. It searches for 安全 in the local
 * scope, finds the key in the history list, and deletes it with that row's delete button. The
 * check at the end goes to the MDL table itself, not to the list. The static context, user and MDL
 * setup is done before the activity is built.
 */
package com.galmetra.android.defaults.els;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.ElsCourseSearchKey;
import com.galmetra.android.defaults.els.view.index.CourseSearchActivity;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.MdlUtil;
import com.galmetra.android.mc.comp.edit.EditTextAttach;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.paas.sdk.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 课程搜索：关键字存入搜索历史，历史列表显示它，行内删除后表中不再有它。 */
@RunWith(RobolectricTestRunner.class)
public class CourseSearchHistoryTest {

	@Test
	public void searchKeyIsKeptInHistoryAndCanBeDeleted() {
		Application app = RuntimeEnvironment.getApplication();
		// The application cache, the signed-in user u1 and the MDL store are set statically,
		// before the activity exists.
		ApplicationCache.context = app;
		ApplicationContext.user = JsonUtil.toObject("{\"userId\":\"u1\"}", UserInfo.class);
		MdlUtil.initMdl();

		CourseSearchActivity activity = Robolectric.buildActivity(CourseSearchActivity.class).setup().get();
		// 范围“我的课程”只查本地库
		activity.findViewById(R.id.course_search_right_scope).performClick();
		((EditTextAttach) activity.findViewById(R.id.search_edit)).setText("安全");
		activity.findViewById(R.id.course_search_btn).performClick();
		// The history list is read after a second scope click, once the search key has been saved.
		activity.findViewById(R.id.course_search_right_scope).performClick();

		ListView history = (ListView) activity.findViewById(R.id.courses_search_list);
		// The adapter holds two items, and the saved key is at position 1, not position 0.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("安全", ((ElsCourseSearchKey) history.getAdapter().getItem(1)).getName());

		// getView builds a fresh row view for position 1, and its delete button is clicked
		// directly.
		history.getAdapter().getView(1, null, history).findViewById(R.id.course_search_history_key_delete).performClick();
		// Counting rows for user_id u1 by SQL proves the key left the table, not only the list.
		assertEquals(0, MDL.getMDL().getCount("select count(*) from els_course_search_key where user_id = ?", new String[] {"u1"}));
	}
}
