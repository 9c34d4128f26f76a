/*
 * Wraps the exams returned by a sync; only a getter is offered.
 */
package com.galmetra.android.defaults.ems.model.domian;

import java.util.List;

/**
 * 考试同步结果.
 */
public class OpenSyncResult {

	/** 同步得到的考试. */
	private List<EmsExam> results;

	public List<EmsExam> getResults() {
		return results;
	}
}
