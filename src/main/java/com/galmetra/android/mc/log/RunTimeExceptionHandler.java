/*
 * Installs itself as the process-wide default uncaught exception handler. It logs each uncaught
 * throwable with the thread's id and name through LoggerUtils, then passes it on to the handler
 * that was installed before.
 */
package com.galmetra.android.mc.log;

/**
 * @Description: 异步线程出错时，对错误进行捕获的处理器
 */
public class RunTimeExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	public void init(){
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// If init runs again on the same instance, previous is this instance, so the handler is
		// not stored as its own successor and does not recurse.
		if (previous != this) {
			defaultHandler = previous;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// 对异步线程的错误进行捕获
		LoggerUtils.error(RunTimeExceptionHandler.class.getName(),"异步线程出错：Thread[id="+t.getId()+": name="+t.getName()+"]", e);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(t, e);
		}
	}

}
