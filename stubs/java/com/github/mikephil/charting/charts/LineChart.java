/*
 * Works out its y range from the data on every onDraw, whereas MPAndroidChart's LineChart computes
 * it when data is set.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Stand-in for the com.github.mikephil chart library's LineChart: a plain view that keeps the
 * data it is given and draws it (x axis with labels, left y axis, one polyline with circles and
 * values per data set, legend below). No touch, zoom, highlight or animation.
 */
public class LineChart extends View {

	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();
	private final Legend mLegend = new Legend();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LineData mData;
	/**
	 * Empty by default, so a chart without data shows no message unless setNoDataText is called;
	 * MPAndroidChart shows a default no-data text.
	 */
	private String mNoDataText = "";

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoDataText(String text) {
		mNoDataText = text;
	}

	/** 不画描述 */
	public void setDescription(String desc) {
	}

	/** 不画网格背景 */
	public void setDrawGridBackground(boolean enabled) {
	}

	/** 不支持缩放 */
	public void setScaleEnabled(boolean enabled) {
	}

	/** 不支持高亮 */
	public void setHighlightEnabled(boolean enabled) {
	}

	/** 无动画，直接重画 */
	public void animateXY(int durationX, int durationY) {
		invalidate();
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setData(LineData data) {
		mData = data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float d = getResources().getDisplayMetrics().density;
		float sp = getResources().getDisplayMetrics().scaledDensity;
		mPaint.setTextSize(10 * sp);
		if (mData == null) {
			mPaint.setColor(Color.GRAY);
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
			return;
		}
		String[] xVals = mData.getXVals();
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (LineDataSet set : mData.getDataSets()) {
			for (Entry e : set.getEntries()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		}
		if (min > max || mAxisLeft.isStartAtZeroEnabled()) {
			min = Math.min(0, max);
		}
		if (max <= min) {
			max = min + 1;
		}
		float legendH = Math.max(mLegend.getFormSize() * d, mLegend.getTextSize() * sp) + 8 * d;
		// An enabled right axis only widens the right margin; its line and labels are never drawn,
		// unlike in MPAndroidChart.
		float left = (mAxisLeft.isEnabled() ? 36 : 12) * d, right = getWidth() - (mAxisRight.isEnabled() ? 36 : 12) * d;
		float top = 16 * d, bottom = getHeight() - legendH - 18 * d;
		float step = (right - left) / Math.max(1, xVals.length - 1);
		// 坐标轴、网格与标签
		mPaint.setStyle(Paint.Style.STROKE);
		if (mXAxis.isDrawGridLinesEnabled()) {
			mPaint.setColor(Color.LTGRAY);
			mPaint.setStrokeWidth(1);
			for (int i = 0; i < xVals.length; i++) {
				canvas.drawLine(left + i * step, top, left + i * step, bottom, mPaint);
			}
		}
		mPaint.setColor(mXAxis.getAxisLineColor());
		mPaint.setStrokeWidth(mXAxis.getAxisLineWidth() * d);
		canvas.drawLine(left, bottom, right, bottom, mPaint);
		if (mAxisLeft.isEnabled()) {
			mPaint.setColor(mAxisLeft.getAxisLineColor());
			mPaint.setStrokeWidth(mAxisLeft.getAxisLineWidth() * d);
			canvas.drawLine(left, top, left, bottom, mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.DKGRAY);
		for (int i = 0; i < xVals.length; i += mXAxis.getLabelsToSkip() + 1) {
			boolean edge = mXAxis.isAvoidFirstLastClippingEnabled() && xVals.length > 1;
			mPaint.setTextAlign(edge && i == 0 ? Paint.Align.LEFT
					: edge && i == xVals.length - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
			canvas.drawText(xVals[i], left + i * step, bottom + 14 * d, mPaint);
		}
		if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
			mPaint.setTextAlign(Paint.Align.RIGHT);
			// Only the two ends of the range get labels, whereas MPAndroidChart spreads several
			// labels along the axis.
			canvas.drawText(format(max), left - 3 * d, mAxisLeft.isInverted() ? bottom : top, mPaint);
			canvas.drawText(format(min), left - 3 * d, mAxisLeft.isInverted() ? top : bottom, mPaint);
		}
		// 折线、圆点与数值
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (LineDataSet set : mData.getDataSets()) {
			Path path = new Path();
			float[] xs = new float[set.getEntries().size()], ys = new float[xs.length];
			for (int i = 0; i < xs.length; i++) {
				Entry e = set.getEntries().get(i);
				float f = (e.getVal() - min) / (max - min);
				xs[i] = left + e.getXIndex() * step;
				ys[i] = mAxisLeft.isInverted() ? top + f * (bottom - top) : bottom - f * (bottom - top);
				if (i == 0) {
					path.moveTo(xs[i], ys[i]);
				} else {
					path.lineTo(xs[i], ys[i]);
				}
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(set.getColor());
			mPaint.setStrokeWidth(set.getLineWidth() * d);
			canvas.drawPath(path, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextSize(set.getValueTextSize() * sp);
			for (int i = 0; i < xs.length; i++) {
				mPaint.setColor(set.getCircleColor());
				canvas.drawCircle(xs[i], ys[i], set.getCircleSize() * d, mPaint);
				if (set.isDrawCircleHoleEnabled()) {
					mPaint.setColor(Color.WHITE);
					canvas.drawCircle(xs[i], ys[i], set.getCircleSize() * d / 2, mPaint);
				}
				mPaint.setColor(set.getValueTextColor());
				canvas.drawText(format(set.getEntries().get(i).getVal()), xs[i],
						ys[i] - set.getCircleSize() * d - 3 * d, mPaint);
			}
		}
		// 图例
		float x = left, y = getHeight() - legendH / 2;
		float r = mLegend.getFormSize() * d / 2;
		mPaint.setTextSize(mLegend.getTextSize() * sp);
		mPaint.setTextAlign(Paint.Align.LEFT);
		for (LineDataSet set : mData.getDataSets()) {
			mPaint.setColor(set.getColor());
			canvas.drawCircle(x + r, y, r, mPaint);
			mPaint.setColor(Color.DKGRAY);
			canvas.drawText(set.getLabel(), x + 2 * r + 4 * d, y + mPaint.getTextSize() / 3, mPaint);
			x += 2 * r + 4 * d + mPaint.measureText(set.getLabel()) + mLegend.getXEntrySpace() * d;
		}
	}

	private static String format(float v) {
		return v == (int) v ? String.valueOf((int) v) : String.format("%.1f", v);
	}
}
