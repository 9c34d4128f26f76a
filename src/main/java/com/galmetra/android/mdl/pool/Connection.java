/*
 * Holds one pooled SQLiteDatabase with an in-use flag and the times it was last taken and
 * released. DBPoolManager stores each holder in the shared pool map, keyed by its database's
 * toString(), and reads and writes these fields.
 */
package com.galmetra.android.mdl.pool;

import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

/**
 * SQLiteDatabase连接池对象
 */
public class Connection {
	// 连接是否被使用
	private boolean isUse;
	
	// 开始使用时间
	private Date startUseTime;
	
	// 释放时间
	private Date releaseTime;
	
	private SQLiteDatabase database;

	public boolean isUse() {
		return isUse;
	}

	public void setUse(boolean isUse) {
		this.isUse = isUse;
	}

	public Date getStartUseTime() {
		return startUseTime;
	}

	public void setStartUseTime(Date startUseTime) {
		this.startUseTime = startUseTime;
	}

	public Date getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(Date releaseTime) {
		this.releaseTime = releaseTime;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}
	
}
