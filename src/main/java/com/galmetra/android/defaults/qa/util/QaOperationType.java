/*
 * The three local operation kinds: add, delete and modify.
 */
package com.galmetra.android.defaults.qa.util;

/**
 * 问答的三种本地操作类型：添加、删除和修改
 * 
 */
public enum QaOperationType {
	ADD,
	DELETE,
	MODIFY,
}
