/*
 * Tracks SCO video downloads per user in els_sco_download and removes them. Reads are scoped to
 * the current user, except the video URL lookup. State updates match on sco_id alone. Deleting a
 * course splits its rows: unfinished ones go to ElsDownloadCenter, while DONE ones go through
 * deleteDownloadSco. deleteDownloadSco removes the local file only when no other row refers to
 * that SCO, and it resets the SCO's state in the mobile download table. The remaining course rows
 * for the user are then deleted in bulk.
 */
package com.galmetra.android.defaults.els.model.dao;

import com.galmetra.android.defaults.els.ctrl.download.ElsDownloadCenter;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ElsDownloadDao {

	/**
	 * 获取用户正在下载的Sco信息列表
	 */
	public List<ElsScoDownload> getUserElsScoDownloadingList(){

		// Every state except DONE counts as downloading here, so CANCEL rows are included as well.
		String sql = "select * from els_sco_download where download_state != 'DONE'  and user_id = ?";
		String[] bindArgs = {ApplicationContext.getUserId()};

		return MDL.getMDL().getEntities(sql, bindArgs, ElsScoDownload.class);

	}

	/**
	 * 获取用户当前课程的全部下载内容
	 * @param courseId
	 */
	public List<ElsScoDownload> getUserCourseDownload(String courseId){
		String sql = "select * from els_sco_download where user_id = ? and course_id = ?";
		String[] bindArgs = {ApplicationContext.getUserId(),courseId};
		return MDL.getMDL().getEntities(sql, bindArgs, ElsScoDownload.class);

	}


	/**
	 * Not restricted to the current user, so rows from any user with this URL can match.
	 */
	public ElsScoDownload getElsScoDownload(String videoURL) {
		return MDL.getMDL().getEntitie("select * from els_sco_download where video_url = ?", new String[]{videoURL}, ElsScoDownload.class);
	}

	/**
	 * Matches on both the SCO and the current user, so each user's download row is looked up on
	 * its own.
	 */
	public ElsScoDownload getUserElsScoDownloadByScoId(String scoId){
		return MDL.getMDL().getEntitie("select * from els_sco_download where sco_id = ? and user_id = ?",
				new String[] {scoId, ApplicationContext.getUserId()}, ElsScoDownload.class);
	}

	/**
	 * 向数据库中插入ElsScoDownload
	 * @param elsScoDownload
	 */
	public void insertElsScoDownload(ElsScoDownload elsScoDownload) {
		MDL.getMDL().insert(elsScoDownload);
	}

	/**
	 * 更新下载任务的状态
	 * @param scoId
	 * @param downloadState
	 */
	public void updateDownloadState(String scoId, DownloadState downloadState) {
		// Matches on sco_id only, so the rows of every user who has this SCO are updated.
		String sql = "update els_sco_download set download_state = ? where sco_id = ?";
		String[]  condition =new String[]{downloadState.toString(),scoId};
		MDL.getMDL().execSql(sql,condition);
	}

	/**
	 * 更新下载完成数据
	 * @param scoId
	 * @param videoLocalPath
	 */
	public void updateDownloadDone(String scoId, String videoLocalPath) {
		// Like updateDownloadState, this changes the rows of every user with this sco_id, setting
		// both DONE and the local path.
		String sql = "update els_sco_download set download_state = ?, video_local_path = ? where sco_id = ?";
		String[]  condition =new String[]{DownloadState.DONE.toString(),videoLocalPath ,scoId};
		MDL.getMDL().execSql(sql, condition);
	}


	/**
	 * 取消下载任务
	 * @param elsScoDownload
	 */
	public void updateDownloadCancel(ElsScoDownload elsScoDownload){
		String sql = "update els_sco_download set video_download_size = ?, video_size = ?, download_state = ? where sco_id = ?";
		// The current downloaded and total sizes are written together with the CANCEL state, in a
		// single statement.
		Object[] bindArgs = {elsScoDownload.getVideoDownloadSize(), elsScoDownload.getVideoSize(), DownloadState.CANCEL.toString(), elsScoDownload.getScoId()};
		MDL.getMDL().execSql(sql, bindArgs);
		
	}

	/**
	 * 实现单个从下载列表中删除
	 * @param courseId
	 */
	public void deleteDownloadCourse(String courseId) {
		// 需求如下：已下载的需要删除，下载中的只需要取消任务
		String sqlSco = "select * from els_sco_download where course_id = ? and user_id = ?";
		// Rows are read for the current user only, so only that user's finished downloads are
		// passed to deleteDownloadSco.
		List<ElsScoDownload> downloadList = MDL.getMDL().getEntities(sqlSco, new String[]{courseId, ApplicationContext.getUserId()}, ElsScoDownload.class);
		// Any state other than DONE counts as unfinished. After both groups are handled,
		// deleteUserDownloadCourse removes every remaining row of this course for the user,
		// including the unfinished ones.
		List<ElsScoDownload> downloadings = new ArrayList<>();
		List<ElsScoDownload> downloadeds = new ArrayList<>();
		for (ElsScoDownload elsScoDownload : downloadList) {
			if(elsScoDownload.getDownloadState() == DownloadState.DONE){
				downloadeds.add(elsScoDownload);
			}else{
				downloadings.add(elsScoDownload);
			}
		}

		// 下载中的去请求删除
		ElsDownloadCenter.deleteDownloadingSco(downloadings);

		// 下载完成的删除sco文件
		for (ElsScoDownload elsScoDownload : downloadeds) {
			deleteDownloadSco(elsScoDownload);
		}

		// 删除当前用户该课程的下载记录
		deleteUserDownloadCourse(courseId);


	}
	/**
	 * 同时删除多个下载课程
	 * @param courseIds
	 */
	public void deleteDownloadCourses(List<String> courseIds) {
		// Courses are processed one at a time in list order, and each one runs its own queries and
		// file deletions.
		for(String courseId:courseIds){
			deleteDownloadCourse(courseId);
		}
	}
	/**
	 * 删除数据库中的下载课程记录
	 * @param courseId
	 */
	public void deleteUserDownloadCourse(String courseId) {
		// Deletes only the current user's rows for the course, so other users' downloads of the
		// same course remain.
		String sqlDelete = "delete from els_sco_download where course_id = ? and user_id = ?";

		MDL.getMDL().execSql(sqlDelete,
				new String[] { courseId, ApplicationContext.getUserId() });
	}

	/**
	 * 删除sco下载文件及记录
	 * @param downloadCourse
	 */
	public void deleteDownloadSco(ElsScoDownload downloadCourse) {
		// 只有该sco仅被当前记录的用户下载时才删除本地文件
		String sqlCheck = "select * from els_sco_download where sco_id = ?";
		// This check reads the rows of every user for the SCO, not only the current user's rows.
		List<ElsScoDownload> list = MDL.getMDL().getEntities(sqlCheck, new String[]{ downloadCourse.getScoId()}, ElsScoDownload.class);
		// The file is removed only when exactly one row exists and it belongs to this record's
		// user. For example, if two users downloaded the SCO, the list size is 2 and the file is
		// kept.
		if (list.size() == 1 && list.get(0).getUserId().equals(downloadCourse.getUserId())) {
			File file = new File(downloadCourse.getVideoLocalPath());
			if(file.exists()){
				file.delete();
			}
		}
		// The row itself is deleted whether or not the file was removed.
		MDL.getMDL().delete(downloadCourse);
		// 更新数据库中的下载状态
		ElsMobileScoDownloadDao elsMobileScoDownloadDao = new ElsMobileScoDownloadDao();
		// The mobile SCO download table gets the UN_DOWNLOAD state by its enum name, for this sco
		// id.
		elsMobileScoDownloadDao.updateElsScoDownloadDownloadState(
                DownloadState.UN_DOWNLOAD.name(), downloadCourse.getScoId());
	}
}
