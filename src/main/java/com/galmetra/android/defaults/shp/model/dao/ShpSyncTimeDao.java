/*
 * Reads, saves and deletes ShpSyncTime records in shp_sync_time, keyed by user_id. The single read
 * and the current-user delete use the logged-in user's id from ApplicationContext.
 */
package com.galmetra.android.defaults.shp.model.dao;

import com.galmetra.android.defaults.shp.model.domain.ShpSyncTime;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

/**
 * 
 * 时间记录
 *
 */
public class ShpSyncTimeDao {



	/**
	 * 保存或更新
	 * @param shpSyncTime
	 */
	public void saveOrReplaceShpSyncTime(ShpSyncTime shpSyncTime){
		MDL.getMDL().saveOrReplace(shpSyncTime);
	}
	
	/**
	 * update
	 * @param user
	 */
	public void updateShpSyncTime(ShpUser user){
		// Passes the given ShpUser straight to MDL update; no ShpSyncTime is involved.
		MDL.getMDL().update(user);
	}

	/**
	 * 得到一个
	 * @return ShpSyncTime
	 */
	public ShpSyncTime getShpSyncTime(){
		String sql = "select * from shp_sync_time where user_id = ? " ;
		// Returns the one record for the logged-in user as MDL maps it.
		ShpSyncTime timeInfo = (ShpSyncTime) MDL.getMDL().getEntitie(sql,new String[]{ApplicationContext.getUserId()}, ShpSyncTime.class);
		return timeInfo;
	}
	
	/**
	 * 删除当前用户的shpSyncTime
	 */
	public void deleteCurrentUserShpSyncTime() {
    	String sql = "DELETE FROM shp_sync_time WHERE user_id = ? ";
    	MDL.getMDL().execSql(sql, new String[]{ApplicationContext.getUserId()});
	}
	
	/**
	 * 删除所有shpSyncTime
	 */
	public void deleteAllShpSyncTime() {
		// With no where clause, this clears the rows of every user, unlike
		// deleteCurrentUserShpSyncTime.
		String sql = "DELETE FROM shp_sync_time ";
		MDL.getMDL().execSql(sql);
	}

}
