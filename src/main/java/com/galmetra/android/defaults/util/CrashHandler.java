/*
 * Installs itself as the process-wide uncaught exception handler and logs each crash with the
 * thread name. It then passes the exception on to the handler that was installed before it.
 */
package com.galmetra.android.defaults.util;

import android.content.Context;

import com.galmetra.android.mc.log.LoggerUtils;

/**
 * 未捕获异常处理：记录日志后交给系统原有的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// 重复init时不能把自己当作原处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LoggerUtils.error(CrashHandler.class.getName(), "程序异常：Thread[" + thread.getName() + "]", ex);
		// If there was no earlier handler, the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
