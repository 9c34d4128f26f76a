package com.galmetra.android.mc.enums;

/**
 * 设备类型枚举
 */
public enum ClientType {
	/** IPAD*/
	APPLE_PAD, 
	
	/** IPHONE*/
	APPLE_PHONE,
	
	/** ANDROID PHONE*/
	ANDROID_PHONE, 
	
	/** ANDROID PAD*/
	ANDROID_PAD,
	
	/** PC*/
	PC
}
