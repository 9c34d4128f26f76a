/*
 * Holds one key-value pair with its creation and update times. The key and value have setters but
 * no getters here.
 */
package com.galmetra.android.defaults.eim.model.domain;

import java.util.Date;

/**
 * 通用键值信息，存于表eim_common_info（主键common_key），如联系人加载时间load_contacts
 */
public class EimCommonInfo {
	private String commonKey; //键
	private String commonValue; //值
	private Date createTime; //创建时间
	private Date operateTime; //更新时间

	public void setCommonKey(String commonKey) {
		this.commonKey = commonKey;
	}
	public void setCommonValue(String commonValue) {
		this.commonValue = commonValue;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getOperateTime() {
		return operateTime;
	}
	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}
}
