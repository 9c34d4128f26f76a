/*
 * Drives the minute wheel used to start a sign-in through real touch events under Robolectric and
 * checks what it selects. The wheel gets cyclic scrolling and a TamWheelViewAdapter in "int" mode,
 * then a fixed 480×400 layout. Each drag moves by a multiple of one row's measured height, then
 * lays the wheel out again so its first child shows the new position.
 */
package com.galmetra.android.defaults.tam;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.tam.ctrl.TamWheelViewAdapter;
import com.galmetra.android.defaults.tam.util.wheel.TosAdapterView;
import com.galmetra.android.defaults.tam.util.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * 发起签到的分钟滚轮：向上拖两行选中“3分钟”，循环滚动时从第一行下拖到最后一行。
 */
@RunWith(RobolectricTestRunner.class)
public class TamWheelViewTest {

	@Test
	public void dragSelectsMinutes() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
		// Wrapping is needed by the second drag, which goes above the first row.
		wheel.setScrollCycle(true);
		TamWheelViewAdapter adapter = new TamWheelViewAdapter(wheel.getContext(), wheel, "int");
		wheel.setAdapter(adapter);
		// One-element array so the anonymous listener can write the result; -1 stays if no
		// selection is ever reported.
		final int[] selected = {-1};
		wheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				selected[0] = position;
			}

			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});
		layout(wheel);
		// Row height is read from the first child after layout, so the drags stay whole rows at
		// any text size.
		int row = wheel.getChildAt(0).getHeight();
		// Dragging up two rows moves from position 0 to 2, which the adapter labels "3分钟".
		drag(wheel, 100, 100 - row * 2);
		assertEquals(2, selected[0]);
		assertEquals("3分钟", ((TextView) wheel.getChildAt(0)).getText().toString());
		// Dragging down three rows from position 2 gives 2 − 3 = −1, which wraps to the last
		// position, 59, labelled "60分钟".
		drag(wheel, 100, 100 + row * 3);
		assertEquals(59, wheel.getSelectedItemPosition());
		assertEquals("60分钟", ((TextView) wheel.getChildAt(0)).getText().toString());
	}

	private static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 400);
	}

	private static void drag(View v, float fromY, float toY) {
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, toY, 0));
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY, 0));
		// Layout runs again so getChildAt(0) reflects the scrolled position before the test reads
		// it.
		layout(v);
	}
}
