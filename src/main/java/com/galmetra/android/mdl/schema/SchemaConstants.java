package com.galmetra.android.mdl.schema;

/**
 * MDL框架schema常量
 */
public interface SchemaConstants{
	
	// 表集合标签名称
	String TABLES = "tables";
	
	// 表标签名称
	String TABLE = "table";
	
	// 关联关系标签名称
	String RELATION = "relation";

	// 字段标签名称
	String COLUMN = "column";
	
	// 表类对应类路径属性名称
	String TABLE_CLASS_PATH = "class_path";
	
	// 表、字段名称属性名称
	String TABLE_NAME = "name";
	
	// 表、字段备注属性名称
	String TABLE_REMARK = "remark";

	// 相关属性schema中与之对应的字段名称
	String COLUMN_FIELD_NAME = "field_name";
	
	// 字段名称属性名称
	String COLUMN_NAME = "name";
	
	// 字段备注属性名称
	String COLUMN_REMARK = "remark";
	
	// 字段非空属性名称
	String COLUMN_NOT_NULL = "not_null";
	
	// 字段长度属性名称
	String COLUMN_LENGTH = "length";

	// 字段类型属性名称
	String COLUMN_TYPE = "type";
	
	// 字段主键属性名称
	String COLUMN_IS_PRIMARY_KEY = "is_primary_key";
	
	// 字段默认值属性名称
	String COLUMN_DEFAULT_VALUE = "default_value";
	
	// 默认值无
	String DEFAULT_VALUE_NO="null";
	
	// 关联关系字段
	String RELATION_FIELD_NAME = "field_name";
	
}
