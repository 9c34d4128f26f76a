/*
 * Orders EimContacts by pinyin, ignoring case, except that a pinyin of exactly "#" always goes
 * after any other value. Two "#" contacts compare equal.
 */
package com.galmetra.android.defaults.eim.util.Comparator;

import com.galmetra.android.defaults.eim.model.domain.EimContacts;

import java.util.Comparator;

/**
 * 排序类
 * 
 */
public class PinyinComparator implements Comparator<EimContacts> {

	public int compare(EimContacts user1, EimContacts user2) {
		int result=0;
		//#排在最后
		result=user1.getPinyin().compareToIgnoreCase(user2.getPinyin());
		if (user1.getPinyin().equals("#") && !user2.getPinyin().equals("#")) {
			result= 1;
		} else if (user2.getPinyin().equals("#") && !user1.getPinyin().equals("#")) {
			result= -1;
		}
		return result;
	}
}
