/*
 * Groups one chapter's info, study record and download record in a single object. Each part is set
 * separately, and any of them stays null until it is set.
 */
package com.galmetra.android.defaults.els.model.domain.course;

import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;

/**
 * 资源信息、资源学习记录、资源下载记录的组合
 */
public class ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord {
	private ElsMobileCourseScoInfo scoInfo;
	private ElsMobileCourseScoStudyRecord scoStudyRecord;
	private ElsScoDownload scoDownload;

	public ElsMobileCourseScoInfo getScoInfo() {
		return scoInfo;
	}
	public void setScoInfo(ElsMobileCourseScoInfo scoInfo) {
		this.scoInfo = scoInfo;
	}
	public ElsMobileCourseScoStudyRecord getScoStudyRecord() {
		return scoStudyRecord;
	}
	public void setScoStudyRecord(ElsMobileCourseScoStudyRecord scoStudyRecord) {
		this.scoStudyRecord = scoStudyRecord;
	}
	public ElsScoDownload getScoDownload() {
		return scoDownload;
	}
	public void setScoDownload(ElsScoDownload scoDownload) {
		this.scoDownload = scoDownload;
	}
}
