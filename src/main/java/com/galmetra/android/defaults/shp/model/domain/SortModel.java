/*
 * Row model for ShpRecentContactsAdapter: ShpContactsActivity copies userId into id, faceUrl into
 * imgSrc and userName into name, then sends id as the user_id extra when a row is tapped.
 */
package com.galmetra.android.defaults.shp.model.domain;

/**
 * 联系人列表的一项
 */
public class SortModel {
	private String id;
	private String imgSrc;
	private String name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImgSrc() {
		return imgSrc;
	}
	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
