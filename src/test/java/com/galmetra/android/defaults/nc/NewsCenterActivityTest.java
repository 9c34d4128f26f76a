package com.galmetra.android.defaults.nc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.nc.ctrl.NewsListAdapter;
import com.galmetra.android.defaults.nc.service.NewsService;
import com.galmetra.android.defaults.sys.ctrl.ReminderOnlineCtrl;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandinServer;

import static com.galmetra.android.defaults.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 消息中心：登录后消息服务取未读数（首页角标）；分页列出收到的消息（系统消息/站内信、未读标记）；
 * 打开一条显示详情并标为已读，角标减一；详情页删除、列表长按删除。
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCenterActivityTest {

	@Test
	public void readAndDeleteMessages() throws Exception {
		List<JsonObject> messages = StandinServer.data(AppDriver.startServer()).table("message");
		List<JsonObject> saved = new ArrayList<JsonObject>();
		// Deep copies are needed because the server's changes and deletes act on these same
		// objects and this list.
		for (JsonObject m : messages) saved.add(m.deepCopy());
		ServiceController<NewsService> service = null;
		try {
			Activity index = AppDriver.signIn("demo", "zhangsan", "123456");
			// 登录时启动的消息提醒服务：取未读数存入应用提醒
			Intent started;
			// Skips the other services started at sign-in. The empty-bodied loop stops on the
			// NewsService intent, or on null when the queue runs out.
			while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
					&& !NewsService.class.getName().equals(started.getComponent().getClassName())) ;
			assertNotNull(started);
			// Only create() is called, and the count is already expected once queued work has run.
			service = Robolectric.buildService(NewsService.class, started).create();
			AppDriver.idle();
			// The seeded data has 9 unread messages, and all three places must agree.
			assertEquals(9, ReminderOnlineCtrl.NC_REMINDER);
			assertEquals(9, AppDao.getNewsCount("im_information_center").intValue());
			assertEquals("9", badge(AppDriver.tab(index, "tab_tag_home")));

			Activity nc = AppDriver.launch(NewsCenterActivity.class);
			AppDriver.idle();
			ListView list = (ListView) nc.findViewById(R.id.newsListView);
			// The list has header views, so its adapter is a wrapper and the app's adapter is
			// taken from inside it.
			NewsListAdapter adapter = (NewsListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			// The first page holds 10 items; the load-more below adds the remaining 2 for 12.
			assertEquals(10, adapter.itemList.size());
			// Unread system messages and unread letters each have their own icon, and read
			// messages of either type share one.
			assertRow(row(adapter, list, 0), "系统消息", "系统维护通知", R.drawable.nc_unread_message_icon);
			assertRow(row(adapter, list, 1), "站内信", "季度销售培训", R.drawable.nc_unread_letter_icon);
			assertRow(row(adapter, list, 2), "系统消息", "新课程上线", R.drawable.nc_read_icon);
			// The attachment marker is visible only on rows that have one: row 3 does and row 1
			// does not.
			assertEquals(View.VISIBLE, row(adapter, list, 3).findViewById(R.id.attachment).getVisibility());
			assertEquals(View.GONE, row(adapter, list, 1).findViewById(R.id.attachment).getVisibility());
			// 上拉加载下一页
			adapter.getPullDownListViewListener().onLoadMore();
			AppDriver.idle();
			assertEquals(12, adapter.itemList.size());

			// 打开第一条：详情，标为已读，角标减一
			int headers = list.getHeaderViewsCount();
			// List positions include the headers, so the position is offset by the header count
			// while the id stays the adapter index.
			list.performItemClick(null, headers, 0);
			Intent open = shadowOf(nc).getNextStartedActivity();
			Activity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
			AppDriver.idle();
			assertEquals("系统消息", text(detail, R.id.newsType));
			assertEquals("系统维护通知", text(detail, R.id.newsTitle));
			assertEquals("发件人：系统管理员", text(detail, R.id.sendUser));
			assertEquals("本周六 22:00-24:00 系统维护，期间暂停服务。", text(detail, R.id.newsContent));
			// Opening marks the message read at once, taking the count from 9 to 8 in both the DAO
			// and the static.
			assertEquals(8, AppDao.getNewsCount("im_information_center").intValue());
			assertEquals(8, ReminderOnlineCtrl.NC_REMINDER);
			// Robolectric records the detail result but does not deliver it, so it is forwarded by
			// hand before row 0 shows the read icon.
			shadowOf(nc).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
			assertRow(row(adapter, list, 0), "系统消息", "系统维护通知", R.drawable.nc_read_icon);

			// 打开第二条并在详情页删除
			list.performItemClick(null, headers + 1, 1);
			open = shadowOf(nc).getNextStartedActivity();
			detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
			AppDriver.idle();
			detail.findViewById(R.id.delete).performClick();
			AppDriver.idle();
			assertTrue(detail.isFinishing());
			shadowOf(nc).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
			// Deleting index 1 of 12 leaves 11, and the old index 2 moves up to 1.
			assertEquals(11, adapter.itemList.size());
			assertEquals("新课程上线", adapter.itemList.get(1).getMessageTitle());

			// 长按第二条（新课程上线）删除
			list.getOnItemLongClickListener().onItemLongClick(list, null, headers + 1, 1);
			ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_ok_btn).performClick();
			AppDriver.idle();
			// 11 minus 1 gives 10, and the next message moves into index 1.
			assertEquals(10, adapter.itemList.size());
			assertEquals("会议纪要", adapter.itemList.get(1).getMessageTitle());

			// 服务端：重新打开只剩 10 条，未读 7 条，首页角标随之变为 7
			Activity again = AppDriver.launch(NewsCenterActivity.class);
			AppDriver.idle();
			ListView list2 = (ListView) again.findViewById(R.id.newsListView);
			NewsListAdapter adapter2 = (NewsListAdapter) ((android.widget.HeaderViewListAdapter) list2.getAdapter()).getWrappedAdapter();
			adapter2.getPullDownListViewListener().onLoadMore();
			AppDriver.idle();
			assertEquals(10, adapter2.itemList.size());
			// The same home tab is read again; badge idles first so the refreshed count is in the
			// grid.
			assertEquals("7", badge(AppDriver.tab(index, "tab_tag_home")));
		} finally {
			// Destroying the service and restoring the table in place keep later tests on the
			// seeded data.
			if (service != null) service.destroy();
			messages.clear();
			messages.addAll(saved);
		}
	}

	private static void assertRow(View row, String type, String title, int readIcon) {
		assertEquals(type, ((TextView) row.findViewById(R.id.newsTypeText)).getText().toString());
		assertEquals(title, ((TextView) row.findViewById(R.id.newsTitle)).getText().toString());
		// Compares the read mark by the drawable resource it was created from.
		assertEquals(readIcon, shadowOf(((ImageView) row.findViewById(R.id.isReadMark)).getDrawable()).getCreatedFromResId());
	}

	private static View row(NewsListAdapter adapter, ListView list, int i) {
		// Inflates a fresh row every time, so it reflects the adapter's current data rather than a
		// stale view.
		return adapter.getView(i, null, list);
	}

	/** 首页应用格“消息中心”的提醒数 */
	private static String badge(Activity home) {
		// Idles first so pending badge updates reach the grid before it is read.
		AppDriver.idle();
		View pager = home.findViewById(R.id.home_applist_view_pager);
		// Takes the first AdapterView inside the home pager as the app grid.
		AdapterView<?> grid = AppDriver.find(pager, AdapterView.class);
		ListAdapter cells = (ListAdapter) grid.getAdapter();
		for (int i = 0; i < cells.getCount(); i++) {
			View cell = cells.getView(i, null, (ViewGroup) grid);
			if ("消息中心".contentEquals(((TextView) cell.findViewById(R.id.app_pager_grid_view_item_name)).getText())) {
				TextView n = (TextView) cell.findViewById(R.id.app_pager_grid_view_item_notify);
				// A hidden badge yields null, as does a grid without the cell.
				return n.getVisibility() == View.VISIBLE ? n.getText().toString() : null;
			}
		}
		return null;
	}
}
