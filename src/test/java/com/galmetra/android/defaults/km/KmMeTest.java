/*
 * Checks the My Knowledge screen. Opening a document online first makes it the latest browsed
 * item, then the browsed, uploaded and favourite lists are read. One favourite is removed through
 * its row menu, and the server must no longer hold that `km_collect` row.
 */
package com.galmetra.android.defaults.km;

import android.app.Activity;
import android.widget.ListView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.view.KmMeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 我的知识：浏览过的（最近读的在前）、我的收藏（可取消一条）、我上传的。
 */
@RunWith(RobolectricTestRunner.class)
public class KmMeTest {

	@Test
	public void myBrowsedFavouritesAndUploads() throws Exception {
		AppDriver.signIn("demo", "zhangsan", "123456");
		KmScreens.openOnline("安全生产手册");
		Activity me = AppDriver.launch(KmMeMainActivity.class);
		AppDriver.idle();
		ListView browsed = (ListView) me.findViewById(R.id.km_me_mybrowse_list);
		// The document opened just before must head the browsed list.
		assertEquals("安全生产手册", KmScreens.names(browsed).get(0));
		assertTrue(KmScreens.names(browsed).containsAll(Arrays.asList("员工手册", "差旅报销流程")));
		ListView uploads = (ListView) me.findViewById(R.id.km_me_myupload_list);
		assertEquals(Arrays.asList("服务礼仪培训", "年度工作总结", "接口设计规范", "Java编码规范"), KmScreens.names(uploads));
		// 收藏：行上的操作键弹出菜单，删除即取消收藏并刷新
		ListView favourites = (ListView) me.findViewById(R.id.km_me_myfavorite_list);
		assertTrue(KmScreens.names(favourites).containsAll(Arrays.asList("新员工入职培训", "安全生产手册")));
		// Adapter positions include header views, so the header count is added to the name's
		// index.
		int row = KmScreens.names(favourites).indexOf("安全生产手册") + favourites.getHeaderViewsCount();
		// The row's operate button opens a popup, whose delete option removes the favourite.
		favourites.getAdapter().getView(row, null, favourites).findViewById(R.id.km_knowledge_operate).performClick();
		KmScreens.shown(R.id.km_popupwindow_set_delete).performClick();
		AppDriver.idle();
		assertEquals("操作成功", KmScreens.lastToast());
		assertFalse(KmScreens.names(favourites).contains("安全生产手册"));
		assertTrue(KmScreens.names(favourites).contains("新员工入职培训"));
		// The server's favourite row for u001 and k11 must be gone, not just hidden from the list.
		assertNull(StandinServer.data(AppDriver.startServer()).find("km_collect", "userId", "u001", "knowledgeId", "k11"));
	}
}
