package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Stand-in for the com.github.mikephil chart library: one line (its entries, label and look).
 * Sizes are in dp.
 */
public class LineDataSet {

	private final List<Entry> mEntries;
	private final String mLabel;
	private int mColor = Color.BLACK;
	private int mCircleColor = Color.BLACK;
	private int mValueTextColor = Color.BLACK;
	private float mLineWidth = 1f;
	private float mCircleSize = 3f;
	private float mValueTextSize = 9f;
	private boolean mDrawCircleHole = true;

	public LineDataSet(List<Entry> entries, String label) {
		mEntries = entries;
		mLabel = label;
	}

	public List<Entry> getEntries() {
		return mEntries;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	/** 不填充折线下方区域，只为调用方保留 */
	public void setFillColor(int color) {
	}

	public void setLineWidth(float width) {
		// Kept as given; MPAndroidChart clamps the width to 0.2–10 and converts it to pixels.
		mLineWidth = width;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	public int getCircleColor() {
		return mCircleColor;
	}

	public void setCircleSize(float size) {
		// Kept as given; MPAndroidChart converts the circle size to pixels.
		mCircleSize = size;
	}

	public float getCircleSize() {
		return mCircleSize;
	}

	public void setDrawCircleHole(boolean draw) {
		mDrawCircleHole = draw;
	}

	public boolean isDrawCircleHoleEnabled() {
		return mDrawCircleHole;
	}

	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public float getValueTextSize() {
		return mValueTextSize;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	public int getValueTextColor() {
		return mValueTextColor;
	}
}
