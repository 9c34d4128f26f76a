/*
 * Defines the logging contract that LoggerUtils delegates to: debug, warn and error with or
 * without an explicit target, plus converting a throwable to message text.
 */
package com.galmetra.android.mc.log;

public interface MCLogger {
	public void debug(String target, String msg);

	/**
	 * 统一调试日志
	 * @param msg
	 */
	public void debug(String msg);

	public void warn(String target, String msg);

	/**
	 * 统一警告日志
	 * @param msg
	 */
	public void warn(String msg);

	public void error(String target, String msg, Throwable e);

	public void error(String target, Throwable e);

	public void error(Throwable e);

	public String getExcetionMsg(Throwable e);
}
