/*
 * Event ids for the analytics SDK; name() gives each id string.
 */
package com.galmetra.android.defaults.util.umeng.enums;

public enum UmengEventId {
	module_enter, login_start, login_success, login_corp, login_index_loaded, logout
}
