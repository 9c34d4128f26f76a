/*
 * Checks the meeting list screen against the shared test server. Two meetings are added to the
 * server's meeting table: one running now and one tomorrow at 10:00. The list is then read through
 * its adapter, one row per date. Each row's nested meeting views, labels and title colour are
 * compared with values from SimpleDateFormat. The default time zone is pinned first, and the zone
 * and the added rows are restored in finally.
 */
package com.galmetra.android.defaults.vm;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.vm.view.VmActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import standin.StandinServer;

import static com.galmetra.android.defaults.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 视频会议：按日期分组列出我的会议，今天一组标“今天”，正在进行的会议高亮；日期和时间按本地时区显示。
 */
@RunWith(RobolectricTestRunner.class)
public class VmActivityTest {

	@Test
	public void meetingsGroupedByDate() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Set before Calendar.getInstance and every SimpleDateFormat below, since each takes the
		// default zone when created; the old zone is kept in zone and restored in finally so later
		// tests are unaffected.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		// The returned list is the server's live table, so rows added to it are served to the app
		// and must be removed again in finally.
		List<JsonObject> meetings = StandinServer.data(AppDriver.startServer()).table("meeting");
		long now = System.currentTimeMillis();
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		// Start is the later of local midnight and thirty minutes ago, floored to a whole minute.
		// Example: at 00:10, thirty minutes ago is 23:40 the previous day, so start becomes 00:00
		// and the meeting stays in today's group. The floor makes the seconds 00, so the HH:mm and
		// yyyy-MM-dd HH:mm:ss checks below match exactly.
		long start = Math.max(midnight.getTimeInMillis(), now - 30 * 60000L) / 60000 * 60000;
		JsonObject running = meeting("vm_t1", "项目评审会", start, now + 30 * 60000L);
		// Midnight plus 34 hours is 10:00 the next day, which the time check on the second date
		// row expects.
		JsonObject tomorrow = meeting("vm_t2", "部门周会", midnight.getTimeInMillis() + 34 * 3600000L, midnight.getTimeInMillis() + 35 * 3600000L);
		meetings.add(running);
		meetings.add(tomorrow);
		try {
			AppDriver.signIn("demo", "zhangsan", "123456");
			Activity vm = AppDriver.launch(VmActivity.class);
			AppDriver.idle();
			ListView list = (ListView) vm.findViewById(R.id.vm_index_list);
			ListAdapter adapter = list.getAdapter();
			// 今天、明天、以及数据里 2030 年的两天（已结束的会议不列出）
			assertEquals(4, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

			// Adapter positions count header views, so the first date row sits at
			// getHeaderViewsCount().
			View today = adapter.getView(list.getHeaderViewsCount(), null, list);
			assertEquals(View.VISIBLE, today.findViewById(R.id.vm_index_list_item_today).getVisibility());
			assertEquals(new SimpleDateFormat("dd").format(new Date()), text(today, R.id.vm_index_list_item_day));
			assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(today, R.id.vm_index_list_item_date));
			View item = ((ViewGroup) today.findViewById(R.id.vm_index_list_item_meeting_list)).getChildAt(0);
			TextView title = (TextView) item.findViewById(R.id.vm_index_meeting_title);
			assertEquals("项目评审会", title.getText().toString());
			assertEquals(new SimpleDateFormat("HH:mm").format(new Date(start)), text(item, R.id.vm_index_meeting_time));
			assertTrue(text(item, R.id.vm_index_meeting_duration).startsWith(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start)) + "~"));
			// The running meeting's title must be white, while the later meeting's title below
			// must be gray.
			assertEquals(vm.getResources().getColor(R.color.white), title.getCurrentTextColor());

			View next = adapter.getView(list.getHeaderViewsCount() + 1, null, list);
			assertEquals(View.INVISIBLE, next.findViewById(R.id.vm_index_list_item_today).getVisibility());
			View later = ((ViewGroup) next.findViewById(R.id.vm_index_list_item_meeting_list)).getChildAt(0);
			assertEquals("部门周会", text(later, R.id.vm_index_meeting_title));
			assertEquals("10:00", text(later, R.id.vm_index_meeting_time));
			assertEquals(vm.getResources().getColor(R.color.gray), ((TextView) later.findViewById(R.id.vm_index_meeting_title)).getCurrentTextColor());
			View y2030 = adapter.getView(list.getHeaderViewsCount() + 2, null, list);
			assertEquals(2, ((ViewGroup) y2030.findViewById(R.id.vm_index_list_item_meeting_list)).getChildCount());
			assertEquals("2030年01月15日", text(y2030, R.id.vm_index_list_item_date));
		} finally {
			meetings.remove(running);
			meetings.remove(tomorrow);
			TimeZone.setDefault(zone);
		}
	}

	private static JsonObject meeting(String id, String name, long start, long end) {
		JsonObject m = new JsonObject();
		m.addProperty("meetingId", id);
		m.addProperty("meetingMaster", "张三");
		m.addProperty("meetingName", name);
		m.addProperty("startTime", start);
		m.addProperty("endTime", end);
		JsonArray attendees = new JsonArray();
		attendees.add("u001");
		m.add("attendees", attendees);
		return m;
	}
}
