/*
 * Plain bean for one image attachment; objectId together with objectType says which stem, option
 * or analysis the url belongs to.
 */
package com.galmetra.android.defaults.ems.model.domian;

/**
 * 题目附件(图片)，存于表ems_attachment；objectType为ITEM(题干)、OPTION(选项)、ANALYZE(解析).
 */
public class EmsAttachment {

	/** 题目或选项ID. */
	protected String objectId;
	/**
	 * The meaning of objectId depends on this value, so an id must be read together with its type
	 * to find its owner.
	 */
	protected String objectType;
	/** 附件地址. */
	protected String url;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
