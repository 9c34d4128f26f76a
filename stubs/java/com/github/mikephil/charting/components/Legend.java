package com.github.mikephil.charting.components;

/**
 * Stand-in for the com.github.mikephil chart library: the legend under the chart, a circle and
 * the label per line. Sizes are in dp, the text size in sp.
 */
public class Legend {

	public enum LegendForm {
		CIRCLE
	}

	private float mTextSize = 10f;
	private float mFormSize = 8f;
	private float mXEntrySpace = 6f;

	/** 只画圆形 */
	public void setForm(LegendForm form) {
	}

	public void setTextSize(float size) {
		// Kept as given; MPAndroidChart clamps the text size to 6–24 and converts it to pixels.
		mTextSize = size;
	}

	public float getTextSize() {
		return mTextSize;
	}

	public void setFormSize(float size) {
		mFormSize = size;
	}

	public float getFormSize() {
		return mFormSize;
	}

	public void setXEntrySpace(float space) {
		mXEntrySpace = space;
	}

	public float getXEntrySpace() {
		return mXEntrySpace;
	}
}
