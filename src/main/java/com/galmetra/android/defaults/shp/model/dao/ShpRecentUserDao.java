/*
 * Keeps each user's recent contacts in shp_recent_user, newest first by last_time, with each
 * contact's ShpUserStatistics saved as its own row. Single saves go through saveRecentUser, which
 * caps the list at 10 by deleting the oldest entry before adding a new contact. Every single
 * insert stamps last_time with the current time and foreign_id with the logged-in user. Reads load
 * the contact rows, then fetch statistics per contact.
 */
package com.galmetra.android.defaults.shp.model.dao;

import com.galmetra.android.defaults.shp.model.domain.ShpRecentUser;
import com.galmetra.android.defaults.shp.model.domain.ShpUserStatistics;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.android.mdl.core.MDLDeep;

import java.util.Date;
import java.util.List;

/**
 * 
 * 最近联系人存储
 *
 */
public class ShpRecentUserDao {

	/**
	 * 保存一个
	 * @param ShpRecentUser user
	 */
	public void saveRecentUser(ShpRecentUser user) {
		// The list comes newest first, so its last element is the oldest contact.
		List<ShpRecentUser> list = this.getCurrentRecentUserList();
		if (list != null){
				// A contact already stored is saved again with a fresh last_time instead of
				// counting toward the cap.
				if(hasExist(user)){
					insertRecentUser(user) ;
				}else{
					// For example, with 10 contacts stored and a new id, the entry at index 9 is
					// deleted before the insert, so the count stays at 10.
					if(list.size() < 10){
						insertRecentUser(user) ;
					}else{
						// 列表按时间倒序，删除最早的一个
						this.deleteRecentUser(list.get(list.size() - 1)) ;
						insertRecentUser(user) ;
					}
				}
		}else{
			insertRecentUser(user) ;
		}
	}
	
	/**
	 * 插入一个
	 * @param user
	 */
	private void insertRecentUser(ShpRecentUser user){
		// Stamping the current time places this contact first in the last_time descending order
		// used by the list reads.
		user.setLastTime(new Date());	
		user.setForeignId(ApplicationContext.getUserId()) ;
		user.getUserStatistics().setUserId(user.getUserId());
		MDL.getMDL().saveOrUpdate(user) ;
		MDL.getMDL().saveOrUpdate(user.getUserStatistics());
	}

	/**
	 * 保存多个
	 * @param List<ShpRecentUser> users
	 */
	public void saveRecentUserList(List<ShpRecentUser> users) {
		//保存的列表存在已经不考虑
		for(int i = 0 ; i < users.size() ; i ++){
			// Unlike saveRecentUser, this path does no existence check and applies no 10-entry
			// cap. Every user is stamped, and the whole list is handed to MDLDeep in one call.
			ShpRecentUser recentUser = users.get(i) ;
			recentUser.setLastTime(new Date());
			recentUser.setForeignId(ApplicationContext.getUserId()) ;
			recentUser.getUserStatistics().setUserId(recentUser.getUserId());
		}
		MDLDeep.getMDLDeep().saveOrUpdate(users) ;
	}
	
	/**
	 * 得到多个
	 * @param String foreignId
	 *  @return List<ShpRecentUser>
	 */
	public List<ShpRecentUser> getRecentUserList(String foreignId) {
		String sql = "select * from shp_recent_user where foreign_id = ? order by last_time desc";
		List<ShpRecentUser> list = MDL.getMDL().getEntities(sql,new String[]{foreignId}, ShpRecentUser.class);
		
		String sqlStatistics = "select * from shp_user_statistics where user_id = ? ";
		for(int i = 0 ; i < list.size() ; i ++){
			// One statistics lookup runs per contact, so N contacts cost N+1 queries.
			ShpUserStatistics userStatistics = (ShpUserStatistics) MDL.getMDL().getEntitie(sqlStatistics,new String[]{list.get(i).getUserId()}, ShpUserStatistics.class);
			list.get(i).setUserStatistics(userStatistics);
		}
		
		return list;
	}

	/**
	 * 得到一个
	 * @param String userId
	 * @return ShpRecentUser
	 */
	public ShpRecentUser getRecentUser(String userId) {
		String sql = "select * from shp_recent_user where foreign_id = ? and  user_id = ?";
		ShpRecentUser user = (ShpRecentUser) MDL.getMDL().getEntitie(sql,new String[]{ApplicationContext.getUserId(),userId}, ShpRecentUser.class);
		
		if(user != null){
			String sqlStatistics = "select * from shp_user_statistics where user_id = ? ";
			ShpUserStatistics userStatistics = (ShpUserStatistics) MDL.getMDL().getEntitie(sqlStatistics,new String[]{userId}, ShpUserStatistics.class);
			user.setUserStatistics(userStatistics);
		}
		
		return user;
	}
	
	/**
	 * 得到当前用户的最近联系人列表
	 * @return List<ShpRecentUser>
	 */
	public List<ShpRecentUser> getCurrentRecentUserList() {

		return this.getRecentUserList(ApplicationContext.getUserId());
	}

	/**
	 * delete
	 * @param user
	 */
	public void deleteRecentUser(ShpRecentUser user) {
		MDL.getMDL().delete(user);
	}

	
	/**
	 * 查找是否存在该最近联系人
	 * @param user
	 * @return boolean --是否存在
	 */
	public boolean hasExist(ShpRecentUser user){
		// Matches the user_id in any user's recent list, because foreign_id is not part of the
		// filter.
		String sql = "select * from shp_recent_user where user_id = ? " ;
		List<ShpRecentUser> list =  MDL.getMDL().getEntities(sql, new String[]{user.getUserId()},ShpRecentUser.class);
		return list.size() > 0;
	}

}
