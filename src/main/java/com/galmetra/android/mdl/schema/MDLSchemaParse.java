/*
 * Loads one XML schema per entity class from the app assets and turns its column and relation tags
 * into a CREATE TABLE IF NOT EXISTS statement, plus the column-to-field maps that ParseSqlPair
 * reads. getTable is the lazy entry point, and it fills all three caches only after the table
 * statement has run. initTables resets the pools and caches so that every class is loaded again
 * against the current database file. Both methods are synchronized on the class, so loading and
 * resetting never interleave.
 */
package com.galmetra.android.mdl.schema;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galmetra.android.mdl.core.Cache;
import com.galmetra.android.mdl.core.ConnectionDB;
import com.galmetra.android.mdl.domain.TableDomain;
import com.galmetra.android.mdl.pool.Connection;
import com.galmetra.android.mdl.pool.DBPoolManager;
import com.galmetra.android.mdl.pool.MDLPoolContexts;
import com.galmetra.android.mdl.util.Log;
import com.galmetra.android.mdl.util.MDLContexts;
import com.galmetra.android.mdl.util.ReflectUtils;
import com.galmetra.android.mdl.util.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 读取assets下的schema文件（格式见MDLSchemaCreate），缓存表定义并建表。
 */
public class MDLSchemaParse {

	/**
	 * 初始化数据库：清理连接池与表缓存（数据库文件可能已换），按需删除旧库，再为MDLContexts.entityClasses建表。
	 * 须先设置MDLContexts.context和dbFilePath。
	 */
	public static synchronized void initTables() {
		// Every pooled database is closed before the pool is cleaned, so no open handle still
		// points at a file that may be deleted below.
		for (Connection con : MDLPoolContexts.pools.values()) {
			con.getDatabase().close();
		}
		new DBPoolManager().cleanPool();
		// Clearing tablesCache alone is enough to force a reload, since getTable checks only that
		// cache and then overwrites the field caches.
		Cache.tablesCache.clear();
		if (MDLContexts.deleteDbOnEveryStart) {
			SQLiteDatabase.deleteDatabase(new File(MDLContexts.getDbFilePath()));
		}
		// Each class is loaded on its own; a failing schema is logged, and the remaining tables
		// are still created.
		for (Class<?> entityClass : MDLContexts.entityClasses) {
			try {
				getTable(entityClass);
			} catch (Exception e) {
				Log.error(e);
			}
		}
	}

	/**
	 * 获取实体类的表定义；首次读取 schemaPath/表名.xml 并执行CREATE TABLE IF NOT EXISTS
	 */
	public static synchronized TableDomain getTable(Class<?> entityClass) {
		String key = entityClass.getName();
		TableDomain table = Cache.tablesCache.get(key);
		// Cached tables return early. The caches are filled only at the end of a successful load,
		// so a failed load is retried on the next call.
		if (table != null) {
			return table;
		}
		try {
			// The file name is the underscore form of the simple class name, so UserInfo reads
			// schemaPath/user_info.xml.
			String fileName = MDLContexts.schemaPath + File.separator + StringUtils.generateUnderlineName(entityClass.getSimpleName()) + ".xml";
			InputStream in = MDLContexts.context.getAssets().open(fileName);
			Element tableTag;
			try {
				// Only the first table element in the document is used.
				tableTag = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
						.getElementsByTagName(SchemaConstants.TABLE).item(0);
			} finally {
				in.close();
			}
			// Fields are keyed by Java field name, which is the value a column's field-name
			// attribute must match; an unknown name aborts the load.
			Map<String, Field> fields = new HashMap<String, Field>();
			for (Field field : ReflectUtils.getFields(entityClass)) {
				fields.put(field.getName(), field);
			}
			table = new TableDomain();
			table.setName(tableTag.getAttribute(SchemaConstants.TABLE_NAME));
			Map<String, Field> columnFields = new LinkedHashMap<String, Field>();
			Map<String, Field> keyFields = new LinkedHashMap<String, Field>();
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getName()).append(" (");
			NodeList columns = tableTag.getElementsByTagName(SchemaConstants.COLUMN);
			for (int i = 0; i < columns.getLength(); i++) {
				Element column = (Element) columns.item(i);
				String fieldName = column.getAttribute(SchemaConstants.COLUMN_FIELD_NAME);
				Field field = fields.get(fieldName);
				if (field == null) {
					throw new NoSuchFieldException(key + "." + fieldName);
				}
				String name = column.getAttribute(SchemaConstants.COLUMN_NAME);
				String type = column.getAttribute(SchemaConstants.COLUMN_TYPE);
				// An explicit type attribute wins; otherwise the SQLite type is derived from the
				// Java field type.
				sql.append(name).append(' ').append(StringUtils.isNotBlank(type) ? type : getColumnType(field.getType(), column));
				if ("true".equals(column.getAttribute(SchemaConstants.COLUMN_NOT_NULL))) {
					sql.append(" NOT NULL");
				}
				String defaultValue = column.getAttribute(SchemaConstants.COLUMN_DEFAULT_VALUE);
				if (StringUtils.isNotBlank(defaultValue) && !SchemaConstants.DEFAULT_VALUE_NO.equals(defaultValue)) {
					// Single quotes are doubled for the SQL literal, so a default of it's becomes
					// DEFAULT 'it''s'; a value equal to DEFAULT_VALUE_NO adds no default.
					sql.append(" DEFAULT '").append(defaultValue.replace("'", "''")).append('\'');
				}
				sql.append(", ");
				// Both maps are keyed by column name and keep schema order, which fixes the column
				// order of the generated insert, update and WHERE clauses.
				if ("true".equals(column.getAttribute(SchemaConstants.COLUMN_IS_PRIMARY_KEY))) {
					keyFields.put(name, field);
				} else {
					columnFields.put(name, field);
				}
			}
			NodeList relations = tableTag.getElementsByTagName(SchemaConstants.RELATION);
			for (int i = 0; i < relations.getLength(); i++) {
				// Relation tags name entity fields whose values the deep save methods recurse
				// into.
				table.getRelationFields().add(fields.get(((Element) relations.item(i)).getAttribute(SchemaConstants.RELATION_FIELD_NAME)));
			}
			if (keyFields.isEmpty()) {
				// Without keys, the trailing ", " of the last column is cut; with keys, the key
				// clause follows it instead, e.g. "CREATE TABLE IF NOT EXISTS user (id INTEGER,
				// age INTEGER, PRIMARY KEY (id))".
				sql.setLength(sql.length() - 2);
			} else {
				sql.append("PRIMARY KEY (").append(TextUtils.join(",", keyFields.keySet())).append(')');
			}
			ConnectionDB.getConnectionDB().execSQL(sql.append(')').toString());
			Cache.entityColumnFieldsCache.put(key, columnFields);
			Cache.entityPrimaryKeyFieldsCache.put(key, keyFields);
			Cache.tablesCache.put(key, table);
			return table;
		} catch (Exception e) {
			// Any failure, whether a missing asset, a parse error, an unknown field or an SQL
			// error, is rethrown unchecked with the class name.
			throw new IllegalStateException("schema of " + key + " can't be loaded", e);
		}
	}

	/**
	 * schema未写type时按字段类型取SQLite类型；Date存毫秒数，Boolean存0/1
	 */
	private static String getColumnType(Class<?> type, Element column) {
		// String columns use the length attribute or MDLContexts.columnLength. Float and double
		// map to REAL and byte[] to BLOB. Everything else, including int, long, boolean and Date,
		// maps to INTEGER.
		if (type == String.class) {
			String length = column.getAttribute(SchemaConstants.COLUMN_LENGTH);
			return "VARCHAR(" + (StringUtils.isNotBlank(length) ? length : String.valueOf(MDLContexts.columnLength)) + ")";
		}
		if (type == Float.class || type == float.class || type == Double.class || type == double.class) {
			return "REAL";
		}
		if (type == byte[].class) {
			return "BLOB";
		}
		return "INTEGER";
	}
}
