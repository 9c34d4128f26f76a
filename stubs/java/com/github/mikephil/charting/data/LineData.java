package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for the com.github.mikephil chart library: the x labels and the lines of a LineChart.
 */
public class LineData {

	private final String[] mXVals;
	private final List<LineDataSet> mDataSets;

	public LineData(String[] xVals, List<LineDataSet> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public String[] getXVals() {
		return mXVals;
	}

	public List<LineDataSet> getDataSets() {
		return mDataSets;
	}
}
