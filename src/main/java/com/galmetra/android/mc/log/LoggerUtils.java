/*
 * Forwards debug, warn and error calls to whatever MCLogger is stored in the static log field, and
 * drops them silently while that field is null. The overloads without a target use the shared
 * default target, and the error overloads without a message pass an empty string.
 */
package com.galmetra.android.mc.log;

/**
 * @Description: Log日志
 */
public class LoggerUtils {

	private static String commonTarget = "com.galmetra.android.mc";

	/**
	 * Stays null until outside code assigns an implementation, and every method checks it first.
	 */
	public static MCLogger log = null;

	public static void debug(String target, String msg) {
		if (log != null) {
			log.debug(target, msg);
		}
	}

	public static void debug(String msg) {
		if (log != null) {
			log.debug(commonTarget, msg);
		}
	}

	public static void warn(String target, String msg) {
		if (log != null) {
			log.warn(target, msg);
		}
	}

	public static void warn(String msg) {
		if (log != null) {
			log.warn(commonTarget, msg);
		}
	}

	public static void error(String target, String msg, Throwable e) {
		if (log != null) {
			log.error(target, msg, e);
		}
	}

	public static void error(String target, Throwable e) {
		if (log != null) {
			log.error(target, "", e);
		}
	}

	public static void error(Throwable e) {
		if (log != null) {
			log.error(commonTarget, "", e);
		}
	}

	/**
	 * Returns an empty string when no logger is installed.
	 */
	public static String getExcetionMsg(Throwable e) {
		if (log != null) {
			return log.getExcetionMsg(e);
		}
		return "";

	}

}
