/*
 * A followed contact: ShpUser fields plus foreignId, the following user per the class note, which
 * is write-only here.
 */
package com.galmetra.android.defaults.shp.model.domain;

/**
 * 表shp_follow_user：当前用户（foreignId）关注的联系人
 */
public class ShpFollowUser extends ShpUser {
	private String foreignId;

	public void setForeignId(String foreignId) {
		this.foreignId = foreignId;
	}
}
