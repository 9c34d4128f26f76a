/*
 * Keys of the chart data map; MeChartDetailsFragment.initData reads these same keys as literals.
 */
package com.galmetra.android.defaults.me.model.enums;

public class StudyAnalysis {

	// 本月部门平均学习时长
	public static final String SECTOR_AVERAGE = "sector_average";
	// 日期
	public static final String DATE = "date";
	// 本月我的学习时长
	public static final String MY = "my";
	
}
