/*
 * Flags a tap that comes less than DURATION ms after the last accepted tap; flagged taps don't
 * reset the clock.
 */
package com.galmetra.android.defaults.util;

public class ClickUtil {
	private static long lastClickTime;
	private static final long DURATION = 1000;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < DURATION) {
			return true;
		} else {
			lastClickTime = time;
		}

		return false;
	}
}
