package com.github.mikephil.charting.components;

/**
 * Stand-in for the com.github.mikephil chart library: a y axis, labels outside the chart.
 */
public class YAxis extends AxisBase {

	/**
	 * Only OUTSIDE_CHART here; MPAndroidChart also has INSIDE_CHART.
	 */
	public enum YAxisLabelPosition {
		OUTSIDE_CHART
	}

	private boolean mStartAtZero = true;
	private boolean mInverted;

	/** 标签总在图表外侧 */
	public void setPosition(YAxisLabelPosition position) {
	}

	public void setStartAtZero(boolean startAtZero) {
		mStartAtZero = startAtZero;
	}

	public boolean isStartAtZeroEnabled() {
		return mStartAtZero;
	}

	public void setInverted(boolean inverted) {
		mInverted = inverted;
	}

	public boolean isInverted() {
		return mInverted;
	}
}
