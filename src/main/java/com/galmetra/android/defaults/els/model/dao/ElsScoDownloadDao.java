/*
 * Lists the current user's finished downloads, grouped into one entry per course.
 */
package com.galmetra.android.defaults.els.model.dao;

import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

import java.util.List;

/**
 * 课程下资源下载dao处理类
 */
public class ElsScoDownloadDao {

	/**
	 * 获取已下载课程列表
	 * @return
	 */
	public List<ElsScoDownload> getDownloadedCourseList(){
		StringBuilder sql = new StringBuilder();
		// Gives one row per course_id. sco_count is the number of DONE rows that course has for
		// the user; for example, three finished scos give sco_count 3.
		sql.append("select count(course_id) sco_count,");
		sql.append("course_name");
		sql.append(", ");
		sql.append("course_id");
		sql.append(" from ");
		sql.append("els_sco_download");
		sql.append(" where ");
		sql.append("user_id");
		sql.append(" = ? and ");
		sql.append("download_state");
		sql.append(" = ? ");
		sql.append(" group by ");
		sql.append("course_id");
		// The user id comes from ApplicationContext and the state from
		// DownloadState.DONE.toString(), so it must match how download_state is written.
		return MDL.getMDL().getEntities(sql.toString(),
				new String[] {ApplicationContext.getUserId(), DownloadState.DONE.toString()}, ElsScoDownload.class);
	}
}
