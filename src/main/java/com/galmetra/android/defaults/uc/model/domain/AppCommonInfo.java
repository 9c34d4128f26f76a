/*
 * Models one stored entry keyed by user and content key, with a content value and a model field.
 * Only content can be read back; the other fields are set for storage only.
 */
package com.galmetra.android.defaults.uc.model.domain;

/**
 * 表app_common_info的一行：按用户和键保存的应用信息（如最后登录用户、网络提醒设置、草稿）。
 */
public class AppCommonInfo {
	private String userId;
	private String contentKey;
	private String content;
	private String model;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setContentKey(String contentKey) {
		this.contentKey = contentKey;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
