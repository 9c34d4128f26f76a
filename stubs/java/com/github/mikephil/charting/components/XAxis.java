package com.github.mikephil.charting.components;

/**
 * Stand-in for the com.github.mikephil chart library: the x axis, drawn at the bottom.
 */
public class XAxis extends AxisBase {

	/**
	 * Only BOTTOM here; MPAndroidChart also has TOP, BOTH_SIDED and inside positions.
	 */
	public enum XAxisPosition {
		BOTTOM
	}

	private int mLabelsToSkip;
	private boolean mAvoidFirstLastClipping;

	/** 只画在底部 */
	public void setPosition(XAxisPosition position) {
	}

	public void setLabelsToSkip(int count) {
		mLabelsToSkip = count;
	}

	public int getLabelsToSkip() {
		return mLabelsToSkip;
	}

	public void setAvoidFirstLastClipping(boolean enabled) {
		mAvoidFirstLastClipping = enabled;
	}

	public boolean isAvoidFirstLastClippingEnabled() {
		return mAvoidFirstLastClipping;
	}
}
