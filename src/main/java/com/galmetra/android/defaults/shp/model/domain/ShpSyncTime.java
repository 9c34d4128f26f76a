/*
 * Records when a user last synced the full colleague list; a null syncTime makes
 * ShpUtil.isNeedSync report a sync as due.
 */
package com.galmetra.android.defaults.shp.model.domain;

import java.util.Date;

/**
 * 表shp_sync_time：每个用户上次同步全部同事的时间
 */
public class ShpSyncTime {
	private String userId;
	private Date syncTime;

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public Date getSyncTime() {
		return syncTime;
	}
	public void setSyncTime(Date syncTime) {
		this.syncTime = syncTime;
	}
}
