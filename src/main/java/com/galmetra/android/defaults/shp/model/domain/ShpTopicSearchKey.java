/*
 * One saved topic search term per user; name is the text ShpIndexSearchHistoryAdapter shows, while
 * userId and lastTime are write-only here.
 */
package com.galmetra.android.defaults.shp.model.domain;

import java.util.Date;

/**
 * 表shp_topic_search_key：专家话题搜索记录
 */
public class ShpTopicSearchKey {
	private String userId;
	private String name;
	private Date lastTime;

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}
}
