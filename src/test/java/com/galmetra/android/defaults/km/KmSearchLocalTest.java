/*
 * Checks the local search path from stored downloads to the result list, without any server. A
 * finished download row for user u1 is written through KmDownloadInfoDao, then a search is typed
 * into KmSearchActivity in LOCAL mode. The intent it starts is checked and then used to build
 * KmSearchResultActivity, whose local list must show that download. The search screen is paused
 * and resumed so it reloads and shows the saved keyword at the top of its history.
 */
package com.galmetra.android.defaults.km;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.km.model.dao.KmDownloadInfoDao;
import com.galmetra.android.defaults.km.model.domain.KmDownloadInfo;
import com.galmetra.android.defaults.km.model.domain.KmSearchKey;
import com.galmetra.android.defaults.km.view.KmSearchActivity;
import com.galmetra.android.defaults.km.view.KmSearchResultActivity;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.MdlUtil;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.paas.sdk.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 知识库本地搜索（K4）：搜索词存入历史，结果页列出名称含该词的已下载资料。
 */
@RunWith(RobolectricTestRunner.class)
public class KmSearchLocalTest {

	@Test
	public void localSearchSavesHistoryAndListsDownloads() {
		// The cache context, the signed-in user and initMdl must be set before the DAO is used.
		ApplicationCache.context = RuntimeEnvironment.getApplication();
		ApplicationContext.setUser(JsonUtil.toObject("{\"userId\":\"u1\"}", UserInfo.class));
		MdlUtil.initMdl();
		KmDownloadInfo info = new KmDownloadInfo();
		info.setKnowledgeId("k1");
		info.setUserId("u1");
		info.setKnowledgeName("安全生产手册");
		info.setFileType("pdf");
		// Only a download in DONE state is expected in local results, so the row is written as
		// finished.
		info.setDownloadState(DownloadState.DONE);
		new KmDownloadInfoDao().insertKmDownloadInfo(info);

		Intent start = new Intent(RuntimeEnvironment.getApplication(), KmSearchActivity.class).putExtra("kmActivityTag", "LOCAL");
		ActivityController<KmSearchActivity> search = Robolectric.buildActivity(KmSearchActivity.class, start).setup();
		EditText content = (EditText) search.get().findViewById(R.id.km_search_content);
		content.setText("安全");
		// The search action on the editor starts the search, as the keyboard's search key would.
		content.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		// getNextStartedActivity consumes the intent, so it is kept for building the result screen
		// below.
		Intent next = shadowOf(search.get()).getNextStartedActivity();
		assertEquals(KmSearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("安全", next.getStringExtra("kmSearchKeyWord"));
		// Pausing and resuming makes the screen reload its history list.
		search.pause().resume();
		ListView history = (ListView) search.get().findViewById(R.id.km_search_history_list);
		assertEquals("安全", ((KmSearchKey) history.getItemAtPosition(0)).getKeyWord());

		KmSearchResultActivity result = Robolectric.buildActivity(KmSearchResultActivity.class, next).setup().get();
		ListView list = (ListView) result.findViewById(R.id.km_search_local_result_list);
		// Exactly one row shows that the name containing the keyword matched and nothing else was
		// listed.
		assertEquals(1, list.getAdapter().getCount());
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.km_local_knowledge_name);
		assertEquals("安全生产手册", name.getText().toString());
	}
}
