/*
 * Holds the list of surveys a sync produced, exposed read-only through getResults.
 */
package com.galmetra.android.defaults.qsm.model.domain;

import java.util.List;

/**
 * 调查同步结果
 */
public class QsmSyncResult{

	/** 同步得到的调查 */
	private List<QsmSurvey> results;

	public List<QsmSurvey> getResults() {
		return results;
	}
}
