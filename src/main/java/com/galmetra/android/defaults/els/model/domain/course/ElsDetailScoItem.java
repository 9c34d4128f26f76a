/*
 * Pairs one ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord object with an int item type;
 * both are plain fields set and read directly with no checks.
 */
package com.galmetra.android.defaults.els.model.domain.course;

public class ElsDetailScoItem {
	private ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord elsMobileCourseScoInfoAndStudyRecordAndDownloadRecord;
	/**
	 * A primitive int, so it is 0 when never set; nothing here restricts which values are valid.
	 */
	private int itemType;
	public ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord getElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord() {
		return elsMobileCourseScoInfoAndStudyRecordAndDownloadRecord;
	}
	public void setElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord(
			ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord elsMobileCourseScoInfoAndStudyRecordAndDownloadRecord) {
		this.elsMobileCourseScoInfoAndStudyRecordAndDownloadRecord = elsMobileCourseScoInfoAndStudyRecordAndDownloadRecord;
	}
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
}
