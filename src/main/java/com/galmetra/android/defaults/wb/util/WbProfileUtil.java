/*
 * Builds a touch listener that gives a view pressed feedback on a separate background view, ltBg:
 * a down event sets a pressed drawable, and the end of the gesture restores a transparent colour.
 */
package com.galmetra.android.defaults.wb.util;

import android.view.MotionEvent;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.mc.util.ResourcesUtils;

public class WbProfileUtil {

    public static View.OnTouchListener getTouchListener(final View ltBg){
    	return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ltBg.setBackgroundResource(R.drawable.qa_profile_fun_module_item_pressed_bg);
					break;
					// Cancel clears the pressed look too; a click fires only on release inside the
					// view's bounds.
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						ltBg.setBackgroundColor(ResourcesUtils.getColor(R.color.trans));
						if (event.getAction() == MotionEvent.ACTION_UP && !isCancleClick(v, event)) {
							v.performClick();
						}
						break;
				}
				// Returning true consumes every event, so the view's own click handling never runs
				// and performClick above is the only click path.
				return true;
			}
		};
    }
    
	/**
	 * Touch coordinates are relative to the view, so anything from 0 to its width and height
	 * inclusive counts as inside.
	 */
	public static boolean isCancleClick(View view, MotionEvent event) {
		if (event.getX() < 0 || event.getX() > view.getWidth() || event.getY() < 0
				|| event.getY() > view.getHeight()) {
			return true;
		}
		return false;
	}
    
}
