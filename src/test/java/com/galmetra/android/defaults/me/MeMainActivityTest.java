package com.galmetra.android.defaults.me;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.me.view.MeChartDetailsFragment;
import com.galmetra.android.defaults.me.view.MeMainActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.YearMonth;

import standin.StandinServer;

import static com.galmetra.android.defaults.AppDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * “我”页：名片（姓名、部门、职务）与学分、成绩、学时，三张“我自己的/部门的”折线图；离线时显示保存的名片。
 */
@RunWith(RobolectricTestRunner.class)
public class MeMainActivityTest {

	@Test
	public void showsCardStatisticsAndCharts() throws Exception {
		// 张三本月学了 4.75 学时
		JsonObject month = StandinServer.data(AppDriver.startServer()).find("study_analysis", "userId", "u001", "month", "2025-07");
		// Rewrites the fixture row's month in place to the current month, so its hours land on the
		// last axis point whatever day the test runs.
		month.addProperty("month", YearMonth.now().toString());
		Activity me = AppDriver.tab(AppDriver.signIn("demo", "zhangsan", "123456"), "tab_tag_user");
		AppDriver.idle();
		assertEquals("张三", text(me, R.id.me_my_card_name));
		assertEquals("培训部", text(me, R.id.me_organize_name));
		assertEquals("讲师", text(me, R.id.me_duty_name));
		// The totals are shown with two decimals and a trailing space, so the expected strings
		// keep that space.
		assertEquals("12.50 ", text(me, R.id.me_integral));
		assertEquals("86.00 ", text(me, R.id.me_score));
		assertEquals("30.25 ", text(me, R.id.me_hours));

		// 学时页：到本月的最近 6 个月，我的与部门的两条线；没学习的月份为 0
		me.findViewById(R.id.me_hours_lLayout).performClick();
		AppDriver.idle();
		ViewPager pager = (ViewPager) me.findViewById(R.id.me_viewpager);
		// Clicking the hours block selects page 2, the third of the chart pages, which chart(me,
		// 2) then reads.
		assertEquals(2, pager.getCurrentItem());
		LineData data = chart(me, 2);
		String[] months = new String[6];
		// Builds the expected axis oldest first: i=0 gives now minus 5 months and i=5 gives the
		// current month, which is entry index 5 below.
		for (int i = 0; i < 6; i++) months[i] = YearMonth.now().minusMonths(5 - i).toString();
		assertArrayEquals(months, data.getXVals());
		LineDataSet mine = data.getDataSets().get(0), dep = data.getDataSets().get(1);
		assertEquals("我自己的", mine.getLabel());
		assertEquals("部门的", dep.getLabel());
		assertEquals(4.75f, mine.getEntries().get(5).getVal(), 0.001f);
		assertEquals(4.2f, dep.getEntries().get(5).getVal(), 0.001f);
		// The previous month has no study row for this user, and its point is expected to be 0
		// rather than missing.
		assertEquals(0f, mine.getEntries().get(4).getVal(), 0.001f);
		// Page 1's first point is also expected to be 0, so the other charts fill empty months the
		// same way.
		assertEquals(0f, chart(me, 1).getDataSets().get(0).getEntries().get(0).getVal(), 0.001f);

		// 服务端不可达：显示上次保存的名片
		ServerSocket closed = new ServerSocket(0);
		int deadPort = closed.getLocalPort();
		closed.close();
		AppDriver.pointAt(RuntimeEnvironment.getApplication(), deadPort);
		Activity offline = AppDriver.launch(MeMainActivity.class);
		AppDriver.idle();
		// The card shown offline is the one saved by the earlier online load, so this block must
		// run after the signed-in part.
		assertEquals("张三", text(offline, R.id.me_my_card_name));
		assertEquals("12.50 ", text(offline, R.id.me_integral));
		assertEquals("获取个人图表信息失败", AppDriver.lastToast());
	}

	private static LineData chart(Activity me, int page) {
		// Renaming fragmentList, lineChart or mData breaks this helper at run time, not at compile
		// time.
		java.util.List<?> pages = ReflectionHelpers.getField(me, "fragmentList");
		MeChartDetailsFragment f = (MeChartDetailsFragment) pages.get(page);
		LineChart chart = ReflectionHelpers.getField(f, "lineChart");
		return ReflectionHelpers.getField(chart, "mData");
	}
}
