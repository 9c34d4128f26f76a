/*
 * Search keyword row owned by a user, with a lastTime date. Only the name can be read back through
 * this class.
 */
package com.galmetra.android.defaults.els.model.domain;

import java.util.Date;

/**
 * 课程搜索历史关键字（本地表els_course_search_key）
 */
public class ElsCourseSearchKey {
	protected String userId;
	protected String name;
	protected Date lastTime;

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
