/*
 * Holds one local picture's file path and whether the user has ticked it in the gallery grid; the
 * path starts as null and the flag as false.
 */
package com.galmetra.android.defaults.common.model.domain;

/**
 * 本地相册中的一张图片
 */
public class ImageAlbum {

	/** 图片路径 */
	private String imagePath;

	/** 是否已选中 */
	private boolean selected;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
