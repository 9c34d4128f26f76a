/*
 * Shared constants: string keys, three integer codes (100, 200, 300) and a blog content length
 * limit of 140.
 */
package com.galmetra.android.defaults.wb.util;

public interface WbConstrants {
	String WB = "wb";
	int CAMERA_REQUEST_CODE = 100;
	int IMAGE_REQUEST_CODE = 200;
	String IMAGE_URL = "image_url";
	String IMAGE_URI = "image_uri";
	String DELETE_IMAGE = "delete";
	int IMAGE_VIEW_CODE = 300;
	int MAX_BLOG_CONTENT_LENGTH = 140;
}
