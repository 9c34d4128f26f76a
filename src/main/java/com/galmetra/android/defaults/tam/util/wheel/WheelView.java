/*
 * Draws two gray lines over the rows, one above and one below the centered selected row.
 */
package com.galmetra.android.defaults.tam.util.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 滚轮选择器：在 TosGallery 上画出中间选中行的上下边线
 */
public class WheelView extends TosGallery {
	private final Paint linePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.GRAY);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Uses the same centering formula as TosGallery's onLayout with zero offset, so at rest
		// the lines frame the selected row. Before the first layout the row height is 0 and the
		// two lines fall on the same y.
		int top = (getHeight() - getRowHeight()) / 2;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + getRowHeight(), getWidth(), top + getRowHeight(), linePaint);
	}
}
