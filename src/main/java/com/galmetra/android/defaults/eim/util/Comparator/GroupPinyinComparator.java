/*
 * Orders EimGroup items by pinyin, ignoring case, but forces a pinyin of exactly "#" after every
 * other value. Two "#" groups compare equal through compareToIgnoreCase.
 */
package com.galmetra.android.defaults.eim.util.Comparator;

import com.galmetra.android.defaults.eim.model.domain.EimGroup;

import java.util.Comparator;

public class GroupPinyinComparator implements Comparator<EimGroup> {

	public int compare(EimGroup c1, EimGroup c2) {
		int result=0;
		//#排在最后
		result=c1.getPinYin().compareToIgnoreCase(c2.getPinYin());
		if (c1.getPinYin().equals("#") && !c2.getPinYin().equals("#")) {
			result= 1;
		} else if (c2.getPinYin().equals("#") && !c1.getPinYin().equals("#")) {
			result= -1;
		}
		return result;
	}
}
