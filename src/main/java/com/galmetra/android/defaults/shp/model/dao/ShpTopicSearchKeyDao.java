/*
 * Stores the logged-in user's topic search keywords in shp_topic_search_key through MDL. It lists
 * them by last_time and deletes them all by loading that list first.
 */
package com.galmetra.android.defaults.shp.model.dao;

import com.galmetra.android.defaults.shp.model.domain.ShpTopicSearchKey;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

import java.util.List;

/**
 * 微话题搜索记录
 */
public class ShpTopicSearchKeyDao {

	public void saveTopicSearchKey(ShpTopicSearchKey TopicSearchKeyInfo){
		MDL.getMDL().saveOrReplace(TopicSearchKeyInfo);
	}
	
	public void updateTopicSearchKey(ShpTopicSearchKey TopicSearchKeyInfo){
		MDL.getMDL().update(TopicSearchKeyInfo);
	}

	public List<ShpTopicSearchKey> getAllTopicSearchKey(){
		
		// Order By with no direction sorts ascending, so the oldest last_time comes first.
		String sql = "select * from shp_topic_search_key where user_id = ?  Order By last_time";
		List<ShpTopicSearchKey> list = MDL.getMDL().getEntities(sql,new String[]{ApplicationContext.getUserId()}, ShpTopicSearchKey.class);
		
		
		return list;
	}
	
	public void deleteTopicSearchKey(ShpTopicSearchKey TopicSearchKeyInfo){
		MDL.getMDL().delete(TopicSearchKeyInfo);
	}
	
	public void deleteAllTopicSearchKey() {
		// Only the current user's keys are loaded, so other users' search keys are kept.
		List<ShpTopicSearchKey> list = getAllTopicSearchKey() ;
		MDL.getMDL().delete(list);	
	}


}
