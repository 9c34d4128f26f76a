/*
 * Tests the online parts of the knowledge module: the tabbed module home, the hottest, latest and
 * weekly-rank lists, the category tree and its results, keyword search with history, and the web
 * module's URL. Each test signs in, starts a screen, idles for loads, and reads rows through
 * `KmScreens`. Helpers read a tab's content Intent from Robolectric shadows and read or tap rows
 * of the category list.
 */
package com.galmetra.android.defaults.km;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TabHost;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.view.KmCategoryActivity;
import com.galmetra.android.defaults.km.view.KmCategoryResultActivity;
import com.galmetra.android.defaults.km.view.KmLocalActivity;
import com.galmetra.android.defaults.km.view.KmMainActivity;
import com.galmetra.android.defaults.km.view.KmMainWebActivity;
import com.galmetra.android.defaults.km.view.KmMeMainActivity;
import com.galmetra.android.defaults.km.view.KmOnlineMainActivity;
import com.galmetra.android.defaults.km.view.KmSearchActivity;
import com.galmetra.android.defaults.km.view.KmSearchResultActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 知识库在线部分：模块首页三个页签、最热/最新/周排行列表、分类树到分类资料、在线搜索与搜索历史。
 */
@RunWith(RobolectricTestRunner.class)
public class KmOnlineTest {

	@Test
	public void moduleHomeSwitchesTabsAndBackLeaves() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		KmMainActivity km = (KmMainActivity) AppDriver.launch(KmMainActivity.class);
		// 各页签的内容页（Robolectric 的 TabHost 不启动内嵌页面，这里看页签给出的 Intent）
		TabHost tabs = km.getTabHost();
		assertEquals(KmOnlineMainActivity.class.getName(), tabContent(tabs).getComponent().getClassName());
		km.findViewById(R.id.km_main_tab_local).performClick();
		assertEquals(KmLocalActivity.class.getName(), tabContent(tabs).getComponent().getClassName());
		// The mask keeps only the `CLEAR_TOP` bit, so other flags on the Intent do not affect the
		// check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, tabContent(tabs).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		km.findViewById(R.id.km_main_me).performClick();
		assertEquals(KmMeMainActivity.class.getName(), tabContent(tabs).getComponent().getClassName());
		// Back on the module home finishes it rather than switching tabs.
		km.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(km.isFinishing());
	}

	@Test
	public void onlineListsShowHottestPagedLatestAndWeekRanks() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Activity online = AppDriver.launch(KmOnlineMainActivity.class);
		AppDriver.idle();
		// The online pager has three pages: hottest, latest and weekly ranks.
		assertEquals(3, ((ViewPager) online.findViewById(R.id.km_online_viewPager)).getAdapter().getCount());
		// 最热：按阅读人数，每页10条，图片类资料不列；点底部加载下一页
		TbcListView hottest = (TbcListView) online.findViewById(R.id.km_online_hottest_list);
		assertEquals(10, KmScreens.names(hottest).size());
		assertEquals(Arrays.asList("员工手册", "新员工入职培训", "考勤管理办法"), KmScreens.names(hottest).subList(0, 3));
		assertFalse(KmScreens.names(hottest).contains("产品宣传图"));
		// The footer loads the next page. Eleven names afterwards means the second page held one
		// item.
		hottest.footerView.performClick();
		AppDriver.idle();
		assertEquals(11, KmScreens.names(hottest).size());
		assertEquals("服务礼仪培训", KmScreens.names(hottest).get(10));
		// The first data row sits after the header views.
		assertTrue(KmScreens.rowTexts(hottest, hottest.getHeaderViewsCount()).containsAll(Arrays.asList("分类：人事制度", "作者：李四")));
		// 最新：按上传时间
		ListView latest = (ListView) online.findViewById(R.id.km_online_latest_list);
		assertEquals(Arrays.asList("服务礼仪培训", "安全生产手册"), KmScreens.names(latest).subList(0, 2));
		// 周排行：前三名标 NO.1~3
		ListView week = (ListView) online.findViewById(R.id.km_online_topweek_list);
		assertEquals(Arrays.asList("差旅报销流程", "员工手册", "新员工入职培训"), KmScreens.names(week).subList(0, 3));
		// Ranks count from the first data row, so `first + 2` is NO.3 and `first + 3` has no rank
		// mark.
		int first = week.getHeaderViewsCount();
		assertTrue(KmScreens.rowTexts(week, first).contains("NO.1"));
		assertTrue(KmScreens.rowTexts(week, first + 2).contains("NO.3"));
		assertFalse(KmScreens.rowTexts(week, first + 3).toString().contains("NO."));
		// 分类、搜索入口
		online.findViewById(R.id.km_online_categorybtn).performClick();
		assertEquals(KmCategoryActivity.class.getName(), AppDriver.nextStarted(online).getComponent().getClassName());
		online.findViewById(R.id.km_online_search_layout).performClick();
		// The search screen is opened in online mode through `kmActivityTag`.
		assertEquals("ONLINE", AppDriver.nextStarted(online).getStringExtra("kmActivityTag"));
	}

	@Test
	public void categoryTreeOpensAnyDepthAndBackGoesUp() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		KmCategoryActivity category = (KmCategoryActivity) AppDriver.launch(KmCategoryActivity.class);
		AppDriver.idle();
		// Every level lists an all-materials row first, then its child categories.
		assertEquals(Arrays.asList("全部资料", "管理制度", "技术资料", "培训视频"), categories(category));
		clickCategory(category, "技术资料");
		assertEquals(Arrays.asList("全部资料", "开发规范"), categories(category));
		clickCategory(category, "开发规范");
		assertEquals(Arrays.asList("全部资料", "Java规范"), categories(category));
		// 末级分类打开分类资料页
		clickCategory(category, "Java规范");
		Activity result = KmScreens.next(category);
		assertEquals(KmCategoryResultActivity.class, result.getClass());
		assertEquals(Arrays.asList("Java编码规范"), KmScreens.names((ListView) result.findViewById(R.id.km_category_result_list)));
		// “全部资料”含各级子分类的资料
		clickCategory(category, "全部资料");
		result = KmScreens.next(category);
		assertEquals(Arrays.asList("接口设计规范", "Java编码规范"), KmScreens.names((ListView) result.findViewById(R.id.km_category_result_list)));
		// 返回逐级向上，到根分类后关闭
		category.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppDriver.idle();
		assertEquals(Arrays.asList("全部资料", "开发规范"), categories(category));
		category.findViewById(R.id.return_btn).performClick();
		AppDriver.idle();
		assertEquals(4, categories(category).size());
		category.findViewById(R.id.return_btn).performClick();
		assertTrue(category.isFinishing());
	}

	@Test
	public void onlineSearchListsMatchesAndKeepsClearableHistory() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		// The same start Intent is reused later to rebuild the screen and read the saved history.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), KmSearchActivity.class).putExtra("kmActivityTag", "ONLINE");
		KmSearchActivity search = Robolectric.buildActivity(KmSearchActivity.class, start).setup().get();
		EditText content = (EditText) search.findViewById(R.id.km_search_content);
		content.setText("手册");
		content.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity result = KmScreens.next(search);
		assertEquals(KmSearchResultActivity.class, result.getClass());
		assertEquals(Arrays.asList("员工手册", "安全生产手册"), KmScreens.names((ListView) result.findViewById(R.id.km_search_online_result_list)));
		// 空关键字只提示
		content.setText(" ");
		content.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("搜索内容不能为空", KmScreens.lastToast());
		// 历史：最近的在前，点历史再搜，底部一行清空
		content.setText("规范");
		content.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A new instance reads the saved history: the two keywords, newest first, and a clear row
		// at the bottom. Tapping that row clears the history and leaves one row.
		search = Robolectric.buildActivity(KmSearchActivity.class, start).setup().get();
		ListView history = (ListView) search.findViewById(R.id.km_search_history_list);
		assertEquals(3, history.getCount());
		assertEquals("规范", KmScreens.rowTexts(history, 0).get(0));
		history.performItemClick(null, 1, 1);
		assertEquals("手册", AppDriver.nextStarted(search).getStringExtra("kmSearchKeyWord"));
		history.performItemClick(null, 2, 2);
		assertEquals(1, history.getCount());
	}

	@Test
	public void webModuleLoadsItsLinkWithTheSession() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		Activity web = AppDriver.launch(KmMainWebActivity.class);
		// The expected URL uses the server port returned by `startServer` and the session id
		// stored at sign-in.
		String url = shadowOf((WebView) web.findViewById(R.id.km_main_web_webview)).getLastLoadedUrl();
		assertEquals("https://127.0.0.1:" + AppDriver.startServer() + "/wx/html/front/index.do?corp_code=demo&mobileType=android&eln_session_id="
				+ SdkContext.attributes.get("session_") + "#/myKm", url);
		// Makes sure sign-in stored a session id, so the URL check does not pass with an empty
		// one.
		assertTrue(SdkContext.attributes.get("session_").toString().length() > 0);
	}

	private static Intent tabContent(TabHost tabs) {
		// The shadow of the current tab spec exposes the Intent used as the tab's content.
		ShadowTabHost host = Shadow.extract(tabs);
		return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getCurrentTabSpec())).getContentAsIntent();
	}

	private static List<String> categories(KmCategoryActivity category) {
		ListView list = (ListView) category.findViewById(R.id.km_category_list);
		List<String> names = new ArrayList<String>();
		// The first text of each row is the category name.
		for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(KmScreens.rowTexts(list, i).get(0));
		return names;
	}

	private static void clickCategory(KmCategoryActivity category, String name) {
		ListView list = (ListView) category.findViewById(R.id.km_category_list);
		int i = categories(category).indexOf(name);
		// Row 0, all-materials, is tapped through its own view rather than `performItemClick`, so
		// the click reaches a listener on the row itself.
		if (i == 0) list.getAdapter().getView(0, null, list).performClick();
		else list.performItemClick(null, i, i);
		// Idling lets the next level or the results screen load.
		AppDriver.idle();
	}
}
