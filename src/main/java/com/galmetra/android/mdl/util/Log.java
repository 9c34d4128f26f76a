/*
 * Forwards output to MDLContexts.log, which is read on every call, so the logger can be swapped at
 * runtime. Without a logger, debug messages are dropped while errors still reach logcat.
 */
package com.galmetra.android.mdl.util;

/**
 * MDL日志，交给MDLContexts.log输出；未设置时错误写入logcat
 */
public class Log {

	private static final String TAG = "mdl";

	public static void debug(String tag, String msg) {
		if (MDLContexts.log != null) {
			MDLContexts.log.debug(tag, msg);
		}
	}

	public static void error(Throwable t) {
		if (MDLContexts.log != null) {
			MDLContexts.log.error(t);
		} else {
			android.util.Log.e(TAG, "", t);
		}
	}

	public static void error(String msg, Throwable t) {
		if (MDLContexts.log != null) {
			MDLContexts.log.error(msg, t);
		} else {
			android.util.Log.e(TAG, msg, t);
		}
	}
}
