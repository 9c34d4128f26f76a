/*
 * Orders recent chats so that pinned entries, where getIsTop is true, come before unpinned ones,
 * with null counting as unpinned. Within each group, later last times come first, and a null last
 * time sorts after a non-null one.
 */
package com.galmetra.android.defaults.eim.util;

import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;

import java.util.Comparator;

/**
 * 最近联系人列表的排序器
 */
public class RecentInfoComparator implements Comparator<EimRecentChatInfo> {
    @Override
    public int compare(EimRecentChatInfo lhs, EimRecentChatInfo rhs) {
        //都置顶
        int result=1;
		if (lhs.getIsTop() != null && lhs.getIsTop() && rhs.getIsTop() != null && rhs.getIsTop()) {
			if (lhs.getLastTime() != null) {
				// rhs is compared to lhs to get descending order: a newer lhs gives a negative
				// result and stays ahead.
				result = rhs.getLastTime()==null?-1:rhs.getLastTime().compareTo(lhs.getLastTime());
			} else if (rhs.getLastTime() == null) {
				result = 0;
			}
		//有一条置顶
		}else if(lhs.getIsTop() != null && lhs.getIsTop()){
			result = -1;
		//都不置顶
		}else if(rhs.getIsTop() == null || !rhs.getIsTop()){
			if (lhs.getLastTime() != null) {
				result = rhs.getLastTime()==null?-1:rhs.getLastTime().compareTo(lhs.getLastTime());
			} else if (rhs.getLastTime() == null) {
				result = 0;
			}
		}
		// Stays 1 when only rhs is pinned or only lhs last time is null.
		return result;
    }
}
