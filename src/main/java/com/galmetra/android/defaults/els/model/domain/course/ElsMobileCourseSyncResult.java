/*
 * Sync reply that splits courses into added, updated and deleted lists, all read-only here. A list
 * is null, not empty, when it was never filled.
 */
package com.galmetra.android.defaults.els.model.domain.course;

import java.util.List;

/**
 * 课程信息同步结果：新增、更新、删除的课程
 */
public class ElsMobileCourseSyncResult {
	protected List<ElsMobileCourseInfo> addList;
	protected List<ElsMobileCourseInfo> updateList;
	protected List<ElsMobileCourseInfo> deleteList;

	public List<ElsMobileCourseInfo> getAddList() {
		return addList;
	}
	public List<ElsMobileCourseInfo> getUpdateList() {
		return updateList;
	}
	public List<ElsMobileCourseInfo> getDeleteList() {
		return deleteList;
	}
}
