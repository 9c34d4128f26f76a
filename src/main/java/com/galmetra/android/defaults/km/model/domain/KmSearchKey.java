/*
 * Bean for one stored search keyword and its last search time; only the keyword can be read back,
 * and the other fields can only be set.
 */
package com.galmetra.android.defaults.km.model.domain;

import java.util.Date;

/**
 * 知识搜索历史，表km_search_key，主键(user_id,key_word)
 */
public class KmSearchKey {

	// 用户ID
	private String userId;
	// 搜索关键字
	private String keyWord;
	// 最后搜索时间
	private Date lastTime;

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getKeyWord() {
		return keyWord;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}
}
