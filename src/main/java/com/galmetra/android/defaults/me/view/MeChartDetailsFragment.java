/*
 * Displays a two-line chart comparing the user's monthly study figures with the department
 * average. newInstance wraps the data map in a SerializableChartMap under the "map" argument key.
 * onCreateView inflates the chart and, when arguments exist, styles it with initChart and then
 * fills it with initData. initData expects "date" as String[] labels and "my" and "sector_average"
 * as float[] values. resetAnimation replays the animation and needs onCreateView to have run,
 * since lineChart is assigned there.
 */
package com.galmetra.android.defaults.me.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.me.model.domain.SerializableChartMap;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的学习分析 - 在折线图详情中显示这个图表
 */
public class MeChartDetailsFragment extends Fragment {

	/**
	 * Assigned in onCreateView, so it is null before the view exists.
	 */
	private LineChart lineChart;

	/**
	 * 创建本fragment的静态方法，该方法内部可以接收参数， 获取fragment对象后，要使用setArguments方法将参数放入bundle
	 *
	 * @param userChartInfo
	 *            要放入的数据
	 * @return 本fragment对象，用于其他的fragment
	 */
	public static MeChartDetailsFragment newInstance(
			Map<String, Object> userChartInfo) {
		MeChartDetailsFragment fragment = new MeChartDetailsFragment();
		SerializableChartMap map = new SerializableChartMap();
		Bundle bundle = new Bundle();
		map.setMap(userChartInfo);
		// This "map" key must match the one read back in onCreateView.
		bundle.putSerializable("map", map);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * onAttach and onCreate only delegate to the superclass.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so no container applies the layout's root layout params.
		View view = inflater.inflate(R.layout.me_chart, null);
		lineChart = (LineChart) view.findViewById(R.id.me_chart);
		// Without arguments the chart is inflated but left unstyled and empty.
		if (getArguments() != null) {
			SerializableChartMap map = (SerializableChartMap) getArguments()
					.getSerializable("map");
			Map<String, Object> charData = map.getMap();
			// 初始化图表
			initChart(lineChart);
			// 设置图表的数据
			initData(lineChart, charData);
		}

		return view;
	}

	/***
	 * 设置图表，可以设置网格的颜色、动画效果、是否显示各轴的信息
	 */
	private void initChart(LineChart chart) {
		// An empty string means nothing is drawn while the chart has no data.
		chart.setNoDataText("");
		// 不显示描述
		chart.setDescription("");
		// 不绘制网格背景
		chart.setDrawGridBackground(false);
		// 是否可以缩放,默认true
		chart.setScaleEnabled(false);
		// 是否可以点击高亮显示数据
		chart.setHighlightEnabled(false);
		// 动画效果
		chart.animateXY(1000, 1000);
		// 图标的X坐标轴
		XAxis xAxis = chart.getXAxis();
		// 显示在底部
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// 设置坐标轴区域的文字跳过的标签,默认为0
		xAxis.setLabelsToSkip(0);
		// 设置是否绘制网格线，默认为true
		xAxis.setDrawGridLines(true);
		// 设置坐标轴区域宽度
		xAxis.setAxisLineWidth(1.0F);
		xAxis.setAxisLineColor(Color.BLACK);// 设置轴颜色
		// 设置是否避免第一个和最后一个标签被剪切。
		xAxis.setAvoidFirstLastClipping(true);
		// 右侧Y坐标轴
		YAxis yrAxis = chart.getAxisRight();
		// 不显示右侧坐标轴
		yrAxis.setEnabled(false);
		// 左侧坐标轴
		YAxis ylAxis = chart.getAxisLeft();
		// 设置为true表示Y坐标从接近零开始
		ylAxis.setStartAtZero(true);
		// 坐标轴位置
		ylAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		// 设置是否反向绘制。默认为false
		ylAxis.setInverted(false);
		ylAxis.setDrawLabels(true);
		ylAxis.setAxisLineWidth(1.0F);// 坐标轴区域宽度
		ylAxis.setAxisLineColor(Color.BLACK);
		// 图例
		com.github.mikephil.charting.components.Legend legend = chart
				.getLegend();
		legend.setForm(Legend.LegendForm.CIRCLE);// 样式
		legend.setTextSize(15.0F);// 字体
		legend.setFormSize(12.0F);// 大小,默认单位为dp
		legend.setXEntrySpace(50);// 距离
	}

	/***
	 * 设置折线的实例对象
	 * 
	 * @param charData
	 *            用户详情学习情况数据
	 */
	public void initData(LineChart chart, Map<String, Object> charData) {
		// Each value is cast to its expected array type; a missing "my" or "sector_average" gives
		// null and throws at .length below, while "date" is only passed on to LineData.
		String[] dates = (String[]) charData.get("date");

		float[] myDatas = (float[]) charData.get("my");
		float[] otherDatas = (float[]) charData.get("sector_average");

		ArrayList<Entry> yValues = new ArrayList<Entry>();

		// Entry takes the value and its x index, so my = {1.5, 2.0} becomes points at x 0 and 1,
		// labelled by dates[0] and dates[1].
		for (int i = 0; i < myDatas.length; i++) {
			yValues.add(new Entry(myDatas[i], i));
		}
		// 图表数据 DataSet 表示一类数据，下面的线
		LineDataSet setComp1 = new LineDataSet(yValues, "我自己的");
		// 设置线的颜色
		setComp1.setColor(ResourcesUtils
				.getColor(R.color.me_chart_my_color));
		setComp1.setFillColor(ResourcesUtils
				.getColor(R.color.me_chart_my_color));
		// 线宽
		setComp1.setLineWidth(2.0F);
		setComp1.setCircleColor(ResourcesUtils
				.getColor(R.color.me_chart_my_color));
		// 半径
		setComp1.setCircleSize(4.0F);
		// 小圆与线的颜色一样
		setComp1.setDrawCircleHole(false);
		// 提示折线上的数值的字体大小
		setComp1.setValueTextSize(10.0F);
		setComp1.setValueTextColor(ResourcesUtils
				.getColor(R.color.me_chart_my_color));

		ArrayList<Entry> yValues2 = new ArrayList<Entry>();
		for (int i = 0; i < otherDatas.length; i++) {
			yValues2.add(new Entry(otherDatas[i], i));
		}
		// Department series, styled like the first but in the average colour.
		LineDataSet setComp2 = new LineDataSet(yValues2, "部门的");
		setComp2.setColor(ResourcesUtils
				.getColor(R.color.me_chart_average_color));
		setComp2.setFillColor(ResourcesUtils
				.getColor(R.color.me_chart_average_color));
		setComp2.setLineWidth(2.0F);
		setComp2.setCircleColor(ResourcesUtils
				.getColor(R.color.me_chart_average_color));
		setComp2.setCircleSize(4.0F);// 半径
		setComp2.setDrawCircleHole(false);// 小圆与线的颜色一样
		setComp2.setValueTextSize(10.0F);// 提示折线上的数值的字体大小
		setComp2.setValueTextColor(ResourcesUtils
				.getColor(R.color.me_chart_average_color));

		// The own series is added first, so it is the first dataset in the LineData.
		List<LineDataSet> allLineDataSet = new ArrayList<LineDataSet>();
		allLineDataSet.add(setComp1);
		allLineDataSet.add(setComp2);
		// 将数据导入
		LineData data = new LineData(dates, allLineDataSet);
		chart.setData(data);
	}

	/**
	 * 重置动画
	 */
	public void resetAnimation() {
		// 动画效果
		lineChart.animateXY(1000, 1500);
	}
}
