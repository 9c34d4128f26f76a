/*
 * Keyword search over local course tables, plus the current user's saved search keys.
 * getMyCourseByKey searches only courses joined to the user's study records, while
 * getPageMyCourseByKey searches the mobile course table page by page without any user filter.
 */
package com.galmetra.android.defaults.els.model.dao;

import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseSearchKey;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

import java.util.List;

/**
 * @Title: Els_Course_Search_Key 表的增删改查
 */
public class ElsCourseSearchDao {

	public List<ElsCourse> getMyCourseByKey(String key) {
		List<ElsCourse> list = null;
		String sql = "SELECT * FROM  els_course_info AS eci LEFT JOIN els_course_study_record AS ecsr on eci.id=ecsr.course_id WHERE user_id= ? and eci.course_title like ?";
		// The key is wrapped in % for a substring match. Any % or _ inside the key is not escaped,
		// so it acts as a wildcard.
		String[] objects = {ApplicationContext.getUserId(), "%" + key + "%"};
		list = MDL.getMDL().getEntities(
				sql, objects, ElsCourse.class);
		return list;
	}
	
	public Page<ElsCourse> getPageMyCourseByKey(String key, Page<ElsCourse> page) {
		// Only these columns are selected, so other ElsCourse fields stay unset. The match is
		// checked against title, tag, code and teacher.
		String sql = "SELECT id,course_title,category_name,teacher,course_period,score,avg_point,cover_path "
				+ "FROM els_mobile_course_info AS emci "
				+ "WHERE ( emci.course_title like ? or  emci.tag_name like ? "
				+ "or  emci.course_code like ? or  emci.teacher like ? ) "
				+ "limit ? offset ?";

		// 关键字作为绑定参数传入
		String likeKey = "%" + key + "%";
		// LIMIT gets the page size, and OFFSET gets (pageNo - 1) * pageSize. For example, pageNo 3
		// with size 10 gives limit 10 offset 20, and pageNo 1 gives offset 0.
		String[] bindArgs={likeKey, likeKey, likeKey, likeKey,
				String.valueOf(page.getPageSize()),String.valueOf((page.getPageNo() - 1)
				* page.getPageSize())};
		List<ElsCourse> list = MDL.getMDL().getEntities(
				sql, bindArgs, ElsCourse.class);
		// The same page object is returned with its rows replaced; no total count is set here.
		page.setRows(list);
		return page;
	}
	public void saveCourseSearchKey(ElsCourseSearchKey key){
		MDL.getMDL().saveOrReplace(key);
	}
	public void updateCourseSearchKey(ElsCourseSearchKey key){
		MDL.getMDL().update(key);
	}
	
	public List<ElsCourseSearchKey> getAllCourseSearchKey(){
		String sql = "select * from els_course_search_key where user_id = ?";
		List<ElsCourseSearchKey> list = MDL.getMDL().getEntities(sql,new String[] {ApplicationContext.getUserId()}, ElsCourseSearchKey.class);
		return list;
	}
	public void deleteCourseSearchKey(ElsCourseSearchKey key){
		MDL.getMDL().delete(key);
	}
	public void deleteAllCourseSearchKey(){
		// The current user's keys are loaded first and then deleted as entities, so other users'
		// search history stays.
		List<ElsCourseSearchKey> list = getAllCourseSearchKey();
		MDL.getMDL().delete(list);
	}
}
