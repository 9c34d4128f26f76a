package com.galmetra.android.defaults.eim.model.enums;

/**
 * Names match the strings stored in entityType through toString().
 */
public enum ChatType {
	user, //一对一
	group, //多人群组
	tmp_group, //临时群组
	helper; //系统小助手
}
