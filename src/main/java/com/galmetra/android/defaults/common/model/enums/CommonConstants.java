package com.galmetra.android.defaults.common.model.enums;

/**
 * 公共常量
 */
public interface CommonConstants {
	/** 上一个页面的类名 */
	String PREVIOUS_TYPE_NAME = "previous_type_name";
}
