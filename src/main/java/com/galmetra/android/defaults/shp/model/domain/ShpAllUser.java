/*
 * A colleague record from the full company directory, adding corpCode to the inherited ShpUser
 * fields.
 */
package com.galmetra.android.defaults.shp.model.domain;

/**
 * 表shp_all_user：本企业全部同事（同步到本地）
 */
public class ShpAllUser extends ShpUser {
	private String corpCode;
}
