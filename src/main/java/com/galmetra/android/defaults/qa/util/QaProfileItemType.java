/*
 * Integer codes, 1 to 4, for the item kinds on the profile page.
 */
package com.galmetra.android.defaults.qa.util;

/**
 * 问答查看个人信息内item的类型
 * 
 */
public interface QaProfileItemType {
	int QUESTION = 1;

	int ANSWER = 2;

	int FAVORITE = 3;

	int TOPIC = 4;
}
