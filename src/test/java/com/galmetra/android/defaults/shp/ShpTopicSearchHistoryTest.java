/*
 * Checks the topic search history for one user without a full sign-in: the app context, the user
 * u1 and the local database are set by hand, then two search screens are built in turn. The first
 * stores a key, the second must list it, and clicking its footer row must clear that user's rows
 * and hide the list.
 */
package com.galmetra.android.defaults.shp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.shp.model.domain.ShpTopicSearchKey;
import com.galmetra.android.defaults.shp.view.ShpIndexSearchActivity;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.MdlUtil;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.paas.sdk.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 专家话题搜索：搜索词存入历史，再进入时历史列表显示它，点“清空搜索记录”后表中不再有它。 */
@RunWith(RobolectricTestRunner.class)
public class ShpTopicSearchHistoryTest {

	@Test
	public void searchKeyIsKeptInHistoryAndCleared() {
		// These three static settings come before any activity is built, because the search screen
		// reads and writes history for the current user in MDL.
		ApplicationCache.context = RuntimeEnvironment.getApplication();
		ApplicationContext.user = JsonUtil.toObject("{\"userId\":\"u1\"}", UserInfo.class);
		MdlUtil.initMdl();

		ShpIndexSearchActivity search = Robolectric.buildActivity(ShpIndexSearchActivity.class).setup().get();
		EditText input = (EditText) search.findViewById(R.id.edittext_search_input);
		input.setText("领导力");
		// Only the search action is sent; the key is read back by a new screen instance, not from
		// this one.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		// A fresh instance loads the history when it is created, so the list must already be
		// visible.
		ShpIndexSearchActivity again = Robolectric.buildActivity(ShpIndexSearchActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.shp_index_search_keyword_list);
		assertEquals(View.VISIBLE, history.getVisibility());
		// Item 0 is the only stored key.
		assertEquals("领导力", ((ShpTopicSearchKey) history.getItemAtPosition(0)).getName());

		// 底部“清空搜索记录”
		history.getAdapter().getView(1, null, history).performClick();
		// The count is filtered by user_id, so only u1's keys must be gone; the empty list is then
		// hidden.
		assertEquals(0, MDL.getMDL().getCount("select count(*) from shp_topic_search_key where user_id = ?", new String[] {"u1"}));
		assertEquals(View.GONE, history.getVisibility());
	}
}
