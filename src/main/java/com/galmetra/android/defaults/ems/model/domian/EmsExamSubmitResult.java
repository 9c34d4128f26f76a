/*
 * Carries the outcome of an exam submission as two strings, a result id and a result code.
 */
package com.galmetra.android.defaults.ems.model.domian;

public class EmsExamSubmitResult {
	private String examResultId;
	private String resultCode;

	public String getExamResultId() {
		return examResultId;
	}
	public void setExamResultId(String examResultId) {
		this.examResultId = examResultId;
	}
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	
	
}
