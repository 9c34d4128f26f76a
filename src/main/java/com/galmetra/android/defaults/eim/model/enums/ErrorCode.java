/*
 * Error identifiers: connection and session failures as text, plus HTTP statuses 400 and 404 kept
 * as strings for string comparison.
 */
package com.galmetra.android.defaults.eim.model.enums;

public interface ErrorCode {
	public final static String NOT_HAVE_NET = "No address";
	public final static String notLogin = "not login";
	public final static String kicked = "kicked";
	public final static String kicked_by_pc = "kicked_by_pc";
	public final static String timeout = "timeout";
	
	public final static String SERVER_BAD_REQUEST = "400";
	public final static String SERVER_NOT_FOUND = "404";
}
