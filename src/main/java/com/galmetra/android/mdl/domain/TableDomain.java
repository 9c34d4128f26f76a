/*
 * Holds a table's name and the entity fields marked as relations; MDLSchemaParse fills the
 * relation list through the live list returned by getRelationFields.
 */
package com.galmetra.android.mdl.domain;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * schema中的表定义；字段见Cache.entityColumnFieldsCache、entityPrimaryKeyFieldsCache
 */
public class TableDomain {
	// 表名
	private String name;
	// relation标签所指的关联实体字段（Deep方法一并保存）
	private List<Field> relationFields = new ArrayList<Field>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Field> getRelationFields() {
		return relationFields;
	}
}
