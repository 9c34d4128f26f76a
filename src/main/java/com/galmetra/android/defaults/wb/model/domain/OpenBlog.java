/*
 * Blog entry that adds the id of the owning user to the fields it inherits from OpenRefBlog.
 */
package com.galmetra.android.defaults.wb.model.domain;

/**
 * 微博。属性同OpenRefBlog，另有userId：本地缓存（表wb_local_blog）属于哪个用户。
 */
public class OpenBlog extends OpenRefBlog {
	protected String userId;

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
