/*
 * Holds just the user id of one contact search result, and it can only be read.
 */
package com.galmetra.android.defaults.eim.model.enums;

/**
 * 联系人搜索结果（extra selected_member的JSON）
 */
public class SearchResult {
	private String userId;

	public String getUserId() {
		return userId;
	}
}
