/*
 * String constants naming push message types, shared as plain values rather than an enum.
 */
package com.galmetra.android.defaults.pm.enums;

public class PushMessageType {
	
	/**
	 * description 推送消息类型
	 */
	public static final String PUBLISH_ACTIVITY = "PUBLISH_ACTIVITY";
	public static final String PUBLISH_MATERIAL = "PUBLISH_MATERIAL";
	public static final String OFFLINE_PUSH_MSG = "offline_push_msg";
}
