/*
 * Read-only, Serializable material shown for favourites and published chat cards, with title,
 * cover image, source type as a MicroActivityType name, and summary.
 */
package com.galmetra.android.defaults.tam.model.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 微活动素材（收藏、发布后的聊天卡片）
 */
public class MaterialInfo implements Serializable {
	/**
	 * The fixed version ID keeps serialized copies compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private String materialId;
	private String materialTitle;
	private String coverImageUrl;
	private String sourceType; // MicroActivityType 的名称
	private String summary;
	private Date createTime;

	public String getMaterialId() { return materialId; }
	public String getMaterialTitle() { return materialTitle; }
	public String getCoverImageUrl() { return coverImageUrl; }
	public String getSourceType() { return sourceType; }
	public String getSummary() { return summary; }
	public Date getCreateTime() { return createTime; }
}
