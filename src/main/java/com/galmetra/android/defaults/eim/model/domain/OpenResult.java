/*
 * Outcome of an HTTP form submit: an error flag that can only be set, and an error message that
 * can be read.
 */
package com.galmetra.android.defaults.eim.model.domain;

/**
 * HTTP表单提交的结果
 */
public class OpenResult {
	private boolean error; //是否出错
	private String errorMsg; //出错信息

	public void setError(boolean error) {
		this.error = error;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
