/*
 * Singleton that keeps the unread message list in a static field, so every caller shares the same
 * list. saveUnreadMsg() starts a new list when the current one is null or empty and then appends
 * to it, and removeUnreadMsgList() sets it to null, after which getUnreadMsgList() returns null
 * until the next save or set.
 */
package com.galmetra.android.defaults.eim.util;

import com.galmetra.android.defaults.eim.model.domain.EimMessage;
import com.galmetra.android.defaults.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class EimMessageStorage{
	
	private static List<EimMessage> unreadMsgList;

	private static final EimMessageStorage msgStorage =  new EimMessageStorage();
	
	private EimMessageStorage(){}
	
	public static EimMessageStorage getInstance() {
		return msgStorage;
	}
	
	public List<EimMessage> getUnreadMsgList() {
		return unreadMsgList;
	}

	public void setUnreadMsgList(List<EimMessage> unreadMsgList) {
		EimMessageStorage.unreadMsgList = unreadMsgList;
	}
	
	public void saveUnreadMsg(EimMessage msg) {
		if(ListUtil.isEmptyList(unreadMsgList)) {
			unreadMsgList = new ArrayList<EimMessage>();
		}
		unreadMsgList.add(msg);
	}
	
	public void removeUnreadMsgList() {
		unreadMsgList = null;
	}
}
