/*
 * An ImageSpan that centres its drawable vertically between the line's top and bottom instead of
 * placing it on the text baseline.
 */
package com.galmetra.android.defaults.util.communal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中的ImageSpan（话题两端的图片）
 */
public class TbcImageSpan extends ImageSpan {

	public TbcImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		canvas.translate(x, top + (bottom - top - d.getBounds().height()) / 2);
		d.draw(canvas);
		canvas.restore();
	}
}
