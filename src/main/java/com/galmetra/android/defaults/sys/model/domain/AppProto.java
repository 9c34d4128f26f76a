/*
 * Bean for one app's code, name, type and its order in the left menu and in the app square; only
 * appCode has a getter, the rest are write-only here.
 */
package com.galmetra.android.defaults.sys.model.domain;

/**
 * 应用原型：应用编码、名称、类型及排序。
 */
public class AppProto {
	private String appCode;
	private String appName;
	/**
	 * Boxed Integer, so an app with no menu position stays null rather than 0.
	 */
	private Integer leftMenuOrder;
	private Integer appSquareOrder;
	private String appType;

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setLeftMenuOrder(Integer leftMenuOrder) {
		this.leftMenuOrder = leftMenuOrder;
	}

	public void setAppSquareOrder(Integer appSquareOrder) {
		this.appSquareOrder = appSquareOrder;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}
}
