package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Stand-in for the com.github.mikephil chart library: what the x and y axes share.
 * The line width is in dp.
 */
public class AxisBase {

	private boolean mEnabled = true;
	private boolean mDrawLabels = true;
	private boolean mDrawGridLines = true;
	private float mAxisLineWidth = 1f;
	private int mAxisLineColor = Color.GRAY;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setDrawLabels(boolean draw) {
		mDrawLabels = draw;
	}

	public boolean isDrawLabelsEnabled() {
		return mDrawLabels;
	}

	public void setDrawGridLines(boolean draw) {
		mDrawGridLines = draw;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}

	public void setAxisLineWidth(float width) {
		// Kept as given, in dp, in this stub; MPAndroidChart converts the width to pixels when it
		// is set.
		mAxisLineWidth = width;
	}

	public float getAxisLineWidth() {
		return mAxisLineWidth;
	}

	public void setAxisLineColor(int color) {
		mAxisLineColor = color;
	}

	public int getAxisLineColor() {
		return mAxisLineColor;
	}
}
