/*
 * Saves and loads the logged-in user's own card in shp_my_card. Its ShpUserStatistics is kept as a
 * separate row and joined back by user id on read.
 */
package com.galmetra.android.defaults.shp.model.dao;

import com.galmetra.android.defaults.shp.model.domain.ShpMyCard;
import com.galmetra.android.defaults.shp.model.domain.ShpUserStatistics;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

/**
 * 
 * MyCard存储
 *
 */
public class ShpMyCardDao {

	/**
	 * 保存一个
	 * @param ShpMyCard user
	 */
	public void saveMyCard (ShpMyCard user) {
		// getMyCard's user_id lookup of the statistics relies on the card's user id copied here.
		user.getUserStatistics().setUserId(user.getUserId());
		MDL.getMDL().saveOrUpdate(user) ;
		MDL.getMDL().saveOrUpdate(user.getUserStatistics());
	}

	/**
	 * 得到一个
	 * @return ShpMyCard
	 */
	public ShpMyCard getMyCard (){
		String sql = "select * from shp_my_card where user_id = ? " ;
		ShpMyCard user =  (ShpMyCard) MDL.getMDL().getEntitie(sql,new String[]{ApplicationContext.getUser().getUserId()}, ShpMyCard.class);
		
		String sqlStatistics = "select * from shp_user_statistics where user_id = ? ";
		// Statistics are queried even when no card is found, but they are only attached when a
		// card is.
		ShpUserStatistics userStatistics = (ShpUserStatistics)MDL.getMDL().getEntitie(sqlStatistics,new String[]{ApplicationContext.getUser().getUserId()}, ShpUserStatistics.class);
		if(user != null){
			user.setUserStatistics(userStatistics);
		}
		return user;
	}

}
