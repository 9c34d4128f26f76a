package com.galmetra.android.mdl.util;

/**
 * 日志管理
 *
 */
public interface MDLLogger {
	/**
	 * 调试日志
	 * @param msg
	 */
	public void debug(String msg);
	/**
	 * Tagged overload; the tag groups messages by source.
	 */
	public void debug(String tag,String msg);
	/**
	 * 告警日志
	 * @param msg
	 */
	public void warn(String msg);
	public void warn(String tag,String msg);
	/**
	 * 错误日志
	 * @param t
	 */
	public void error(Throwable t);
	public void error(String msg, Throwable t);
	/**
	 * Widest error overload, carrying a tag, a message and the throwable.
	 */
	public void error(String tag, String msg, Throwable t);
	/**
	 * 获取异常信息
	 * @param t
	 */
	public String getExcetionMsg(Throwable t);
}
