/*
 * Keeps the logged-in user's followed users in shp_follow_user, with each row tagged by the
 * follower's id as foreign_id. Each user's ShpUserStatistics is stored as a separate row keyed by
 * the followed user's id. Saves write both rows. Reads load the follow rows first, then attach
 * statistics with one extra query per user.
 */
package com.galmetra.android.defaults.shp.model.dao;

import com.galmetra.android.defaults.shp.model.domain.ShpFollowUser;
import com.galmetra.android.defaults.shp.model.domain.ShpUserStatistics;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

import java.util.List;

/**
 * 
 * 关注用户存储
 *
 */
public class ShpFollowUserDao {

	/**
	 * 保存一个
	 * @param ShpFollowUser user
	 */
	public void saveFollowUser(ShpFollowUser user) {
		// getFollowUser and getCurrentFollowUserList filter on the logged-in user's id tagged
		// here. Copying the user id onto the statistics lets reads find it again by user_id, so
		// the statistics object must not be null.
		user.setForeignId(ApplicationContext.getUserId()) ;
		user.getUserStatistics().setUserId(user.getUserId());
		MDL.getMDL().saveOrUpdate(user) ;
		MDL.getMDL().saveOrUpdate(user.getUserStatistics());
	}

	/**
	 * 保存多个
	 * @param users
	 */
	public void saveFollowUserList(List<ShpFollowUser> users) {
		// A null or empty list does nothing, and each user is saved with its own two MDL calls.
		if(users != null && users.size() > 0){
			for(int i = 0 ; i < users.size() ; i ++){
				ShpFollowUser user = users.get(i) ;
				saveFollowUser(user) ;
			}
		}
	}

	/**
	 * 得到多个
	 * @param String foreignId
	 * @return List<ShpFollowUser>
	 */
	public List<ShpFollowUser> getFollowUserList(String foreignId) {
		String sql = "select * from shp_follow_user where foreign_id = ? ";
		List<ShpFollowUser> list = MDL.getMDL().getEntities(sql,new String[]{foreignId}, ShpFollowUser.class);
		
		String sqlStatistics = "select * from shp_user_statistics where user_id = ? ";
		// One statistics lookup runs per follow row, so N follows cost N+1 queries.
		for(int i = 0 ; i < list.size() ; i ++){
			ShpUserStatistics userStatistics = (ShpUserStatistics) MDL.getMDL().getEntitie(sqlStatistics,new String[]{list.get(i).getUserId()}, ShpUserStatistics.class);
			list.get(i).setUserStatistics(userStatistics);
		}
		
		return list;
	}
	
	/**
	 * 得到一个
	 * @param String userId
	 * @return ShpFollowUser
	 */
	public ShpFollowUser getFollowUser(String userId) {
		// Limited to the current user as follower, so another user's follow of the same id is not
		// returned. Statistics are attached only when a row is found.
		String sql = "select * from shp_follow_user where foreign_id = ? and user_id = ?" ;
		ShpFollowUser user = (ShpFollowUser) MDL.getMDL().getEntitie(sql,new String[]{ApplicationContext.getUserId(),userId}, ShpFollowUser.class);
		
		if(user != null){
			String sqlStatistics = "select * from shp_user_statistics where user_id = ? ";
			ShpUserStatistics userStatistics = (ShpUserStatistics) MDL.getMDL().getEntitie(sqlStatistics,new String[]{userId}, ShpUserStatistics.class);
			user.setUserStatistics(userStatistics);
		}
		return user;
	}

	/**
	 * 得到当前用户的关注列表
	 * @return List<ShpFollowUser>
	 */
	public List<ShpFollowUser> getCurrentFollowUserList() {

		return this.getFollowUserList(ApplicationContext.getUserId());
	}

	/**
	 * delete
	 * @param user
	 */
	public void deleteFollowUser(ShpFollowUser user) {
		MDL.getMDL().delete(user);
	}

	/**
	 * delete
	 */
	public void deleteAllFollowUser() {
		// Only the loaded ShpFollowUser objects are passed to delete; their statistics objects are
		// not passed.
		List<ShpFollowUser> list = this.getCurrentFollowUserList() ;
		MDL.getMDL().delete(list);
	}

}
