/*
 * Links a user of an app and corp to one device for push messages, with the device's token, the
 * token flag and a valid flag. The class has setters only, so instances are filled field by field
 * and are never read through this class.
 */
package com.galmetra.android.defaults.pm.domain;

/**
 * 推送消息与手机的对应关系。
 */
public class MobileAppRel {
	private String corpCode;
	private String appId;
	private String userId;
	private String osFlag;
	private String deviceId;
	private String token;
	private String tokenFlag;
	private Boolean valid;

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOsFlag(String osFlag) {
		this.osFlag = osFlag;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTokenFlag(String tokenFlag) {
		this.tokenFlag = tokenFlag;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}
}
