package com.galmetra.android.defaults.shp.model.domain;

/**
 * 表shp_my_card：我的名片的本地副本
 */
public class ShpMyCard extends ShpUser {
}
