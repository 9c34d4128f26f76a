/*
 * A recent-contact row: ShpUser fields plus foreignId, the owner per the class note, and lastTime
 * for the last contact; both are write-only here.
 */
package com.galmetra.android.defaults.shp.model.domain;

import java.util.Date;

/**
 * 表shp_recent_user：当前用户（foreignId）的最近联系人
 */
public class ShpRecentUser extends ShpUser {
	private String foreignId;
	private Date lastTime;

	public void setForeignId(String foreignId) {
		this.foreignId = foreignId;
	}
	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}
}
