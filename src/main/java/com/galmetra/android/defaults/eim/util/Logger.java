/*
 * Creates a logger whose tag is the full name of the given class.
 */
package com.galmetra.android.defaults.eim.util;

/**
 * 按类名取日志对象
 */
public class Logger {

	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger(Class<?> cls) {
		return new Logger(cls.getName());
	}
}
