/*
 * Turns entity objects into parameterised SQL plus bind arguments, using the table name and the
 * column-to-field maps that the schema loader caches, and maps query rows back to objects. The
 * single-statement builders share where, join and values. The deep variants walk relation fields
 * and collect one statement per reachable entity, parent first. Insert, replace and update SQL is
 * cached per verb and class, so it relies on the cached field maps keeping the same iteration
 * order between calls. Reads match cursor column names against the underscore form of each field
 * name, independently of the column names in the schema.
 */
package com.galmetra.android.mdl.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.galmetra.android.mdl.domain.TableDomain;
import com.galmetra.android.mdl.schema.MDLSchemaParse;
import com.galmetra.android.mdl.util.ReflectUtils;
import com.galmetra.android.mdl.util.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 由实体生成带参数的SQL（表结构取自schema），以及查询结果行到实体的映射。
 * 列名 = generateUnderlineName(字段名)；Date以毫秒数存取，Boolean以0/1存取。
 */
public class ParseSqlPair {

	/**
	 * Statement kinds chosen in deep; INSERT is also forced when a database is given and the row
	 * is not there yet.
	 */
	private static final int INSERT = 0, UPDATE = 1, DELETE = 2, REPLACE = 3;

	public Pair<String, Object[]> insert(Object entity) {
		return write("INSERT", entity);
	}

	public Pair<String, Object[]> replace(Object entity) {
		return write("REPLACE", entity);
	}

	public Pair<String, Object[]> update(Object entity) {
		String key = entity.getClass().getName();
		// getTable must run before the field caches are read, because on first use it loads the
		// schema and fills entityColumnFieldsCache and entityPrimaryKeyFieldsCache.
		TableDomain table = MDLSchemaParse.getTable(entity.getClass());
		Map<String, Field> columns = Cache.entityColumnFieldsCache.get(key);
		Map<String, Field> keys = Cache.entityPrimaryKeyFieldsCache.get(key);
		// The statement depends only on the class, so it is built once and cached under "UPDATE"
		// plus the class name; the arguments are rebuilt on every call.
		String sql = Cache.sqlCache.get("UPDATE" + key);
		if (sql == null) {
			sql = "UPDATE " + table.getName() + " SET " + join(columns.keySet(), "=?", ",") + where(table, keys);
			Cache.sqlCache.put("UPDATE" + key, sql);
		}
		// Argument order must match the SQL: SET values for the non-key columns first, then key
		// values for WHERE. For columns {name, age} and key {id}, the SQL is "UPDATE t SET
		// name=?,age=? WHERE id=?" with args [name, age, id].
		List<Object> args = values(entity, columns.values());
		args.addAll(values(entity, keys.values()));
		return Pair.create(sql, args.toArray());
	}

	public Pair<String, Object[]> delete(Object entity) {
		TableDomain table = MDLSchemaParse.getTable(entity.getClass());
		Map<String, Field> keys = Cache.entityPrimaryKeyFieldsCache.get(entity.getClass().getName());
		// Not cached, unlike update; the only arguments are the primary key values, in key order.
		return Pair.create("DELETE FROM " + table.getName() + where(table, keys), values(entity, keys.values()).toArray());
	}

	/**
	 * 按主键统计条数（判断是否存在）
	 */
	public Pair<String, String[]> getCountByPrimaryKey(Object entity) {
		TableDomain table = MDLSchemaParse.getTable(entity.getClass());
		Map<String, Field> keys = Cache.entityPrimaryKeyFieldsCache.get(entity.getClass().getName());
		// Returns String[] because query selection arguments are strings here; Date keys are
		// already millisecond longs at this point, so they become digit strings.
		List<Object> values = values(entity, keys.values());
		String[] args = new String[values.size()];
		for (int i = 0; i < args.length; i++) {
			args[i] = String.valueOf(values.get(i));
		}
		return Pair.create("SELECT COUNT(*) FROM " + table.getName() + where(table, keys), args);
	}

	public Pair<String, String[]> getEntityCount(Class<?> entityClass) {
		return Pair.create("SELECT COUNT(*) FROM " + MDLSchemaParse.getTable(entityClass).getName(), new String[0]);
	}

	public List<Pair<String, Object[]>> insertDeep(Object entity) throws Exception {
		// Each deep call starts with a fresh list, which the recursion appends to and returns.
		return deep(entity, INSERT, null, new ArrayList<Pair<String, Object[]>>());
	}

	public List<Pair<String, Object[]>> updateDeep(Object entity) throws Exception {
		return deep(entity, UPDATE, null, new ArrayList<Pair<String, Object[]>>());
	}

	public List<Pair<String, Object[]>> deleteDeep(Object entity) throws Exception {
		return deep(entity, DELETE, null, new ArrayList<Pair<String, Object[]>>());
	}

	public List<Pair<String, Object[]>> replaceDeep(Object entity) throws Exception {
		return deep(entity, REPLACE, null, new ArrayList<Pair<String, Object[]>>());
	}

	/**
	 * With a database given, the mode is chosen per entity: rows that are not yet present are
	 * inserted, and rows that exist are replaced.
	 */
	public List<Pair<String, Object[]>> saveOrReplaceDeep(Object entity, SQLiteDatabase db) throws Exception {
		return deep(entity, REPLACE, db, new ArrayList<Pair<String, Object[]>>());
	}

	public List<Pair<String, Object[]>> saveOrUpdateDeep(Object entity, SQLiteDatabase db) throws Exception {
		return deep(entity, UPDATE, db, new ArrayList<Pair<String, Object[]>>());
	}

	/**
	 * 查询，借用一个连接，用完归还
	 */
	public <T> List<T> getEntities(String sql, String[] args, Class<?> entityClass) throws Exception {
		// The borrowed connection is returned in finally, so it goes back to the pool even when
		// mapping a row throws.
		SQLiteDatabase db = ConnectionDB.getConnectionDB().getDatabase();
		try {
			return getEntities(sql, args, entityClass, db);
		} finally {
			ConnectionDB.getConnectionDB().closeDatabase(db);
		}
	}

	/**
	 * 查询，使用调用方的连接；entityClass为Boolean、String等时取每行第一列
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getEntities(String sql, String[] args, Class<?> entityClass, SQLiteDatabase db) throws Exception {
		List<T> entities = new ArrayList<T>();
		Cursor cursor = ConnectionDB.getConnectionDB().rawQuery(sql, args, db);
		try {
			while (cursor.moveToNext()) {
				entities.add((T) toEntity(cursor, entityClass));
			}
		} finally {
			// Closing in finally releases the cursor even if a row fails to map; the connection
			// belongs to the caller and stays open.
			cursor.close();
		}
		return entities;
	}

	/**
	 * 多实体查询：每行一个Map，键为实体类名，值为由该行映射的实体
	 */
	public List<Map<String, Object>> getEntitieTeams(String sql, String[] args, Class<?>[] entityClasses) throws Exception {
		List<Map<String, Object>> teams = new ArrayList<Map<String, Object>>();
		ConnectionDB con = ConnectionDB.getConnectionDB();
		SQLiteDatabase db = con.getDatabase();
		Cursor cursor = null;
		try {
			cursor = con.rawQuery(sql, args, db);
			while (cursor.moveToNext()) {
				Map<String, Object> team = new HashMap<String, Object>();
				// Every class is mapped from the same row, so a column whose name matches fields
				// in several classes fills all of them.
				for (Class<?> entityClass : entityClasses) {
					team.put(entityClass.getName(), toEntity(cursor, entityClass));
				}
				teams.add(team);
			}
		} finally {
			// The cursor and the borrowed connection are released together in finally, also when
			// the query or the mapping fails.
			con.closeCursorAndDatabase(cursor, db);
		}
		return teams;
	}

	// INSERT/REPLACE INTO 表 (主键..., 字段...) VALUES (?,...)
	private Pair<String, Object[]> write(String verb, Object entity) {
		String key = entity.getClass().getName();
		TableDomain table = MDLSchemaParse.getTable(entity.getClass());
		// Copying into a new LinkedHashMap leaves the cached key map untouched and puts key
		// columns first. For key {id} and columns {name, created}, the SQL is "INSERT INTO t
		// (id,name,created) VALUES (?,?,?)".
		Map<String, Field> fields = new LinkedHashMap<String, Field>(Cache.entityPrimaryKeyFieldsCache.get(key));
		fields.putAll(Cache.entityColumnFieldsCache.get(key));
		// The cache key is the verb plus the class name, so the INSERT and REPLACE texts for one
		// class are stored separately.
		String sql = Cache.sqlCache.get(verb + key);
		if (sql == null) {
			sql = verb + " INTO " + table.getName() + " (" + join(fields.keySet(), "", ",") + ") VALUES ("
					+ join(Collections.nCopies(fields.size(), "?"), "", ",") + ")";
			Cache.sqlCache.put(verb + key, sql);
		}
		return Pair.create(sql, values(entity, fields.values()).toArray());
	}

	// 实体及relation字段所指的关联实体；db不为空时按是否存在选insert或mode
	private List<Pair<String, Object[]>> deep(Object entity, int mode, SQLiteDatabase db, List<Pair<String, Object[]>> pairs) throws Exception {
		// Null entities, including null relation fields and null collection elements, add nothing
		// to the list.
		if (entity == null) {
			return pairs;
		}
		// Existence is checked only when a database is passed; a missing row is always inserted
		// whatever mode was requested, while an existing row gets the requested mode.
		int m = db != null && !MDL.getMDL().isExist(entity, db) ? INSERT : mode;
		// The entity's own statement is added before its relations, so the list reads parent
		// first, then each relation in field order, depth first.
		pairs.add(m == INSERT ? insert(entity) : m == UPDATE ? update(entity) : m == DELETE ? delete(entity) : replace(entity));
		for (Field field : MDLSchemaParse.getTable(entity.getClass()).getRelationFields()) {
			Object value = field.get(entity);
			// A collection-valued relation recurses into each element, and any other value is
			// treated as a single related entity; children receive the original mode, not the one
			// chosen for this entity.
			if (value instanceof Collection) {
				for (Object child : (Collection<?>) value) {
					deep(child, mode, db, pairs);
				}
			} else {
				deep(value, mode, db, pairs);
			}
		}
		return pairs;
	}

	private static String where(TableDomain table, Map<String, Field> keys) {
		// Update, delete and the count query all need a key, so a table without one fails here
		// rather than yielding a statement with no WHERE clause.
		if (keys.isEmpty()) {
			throw new IllegalStateException("table " + table.getName() + " has no primary key");
		}
		return " WHERE " + join(keys.keySet(), "=?", " AND ");
	}

	/**
	 * Appends the suffix after every name and the separator only between names, so [a, b] with
	 * "=?" and " AND " gives "a=? AND b=?"; an empty collection gives an empty string.
	 */
	private static String join(Collection<String> names, String suffix, String separator) {
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(name).append(suffix);
		}
		return sb.toString();
	}

	// 字段值作为绑定参数
	private static List<Object> values(Object entity, Collection<Field> fields) {
		List<Object> values = new ArrayList<Object>();
		try {
			for (Field field : fields) {
				Object value = field.get(entity);
				// Dates are bound as epoch milliseconds, matching their INTEGER column and read();
				// every other value, Booleans included, is passed through unchanged.
				values.add(value instanceof Date ? Long.valueOf(((Date) value).getTime()) : value);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private static Object toEntity(Cursor cursor, Class<?> entityClass) throws Exception {
		// Primitive classes and java.* types such as String or Long take only the first column,
		// giving one value per row; SQL NULL gives null.
		if (entityClass.isPrimitive() || entityClass.getName().startsWith("java.")) {
			return cursor.isNull(0) ? null : read(cursor, 0, entityClass);
		}
		// Needs an accessible no-argument constructor. Columns with no matching field, NULL
		// values, and types that read() does not support are skipped, so those fields keep their
		// initial values.
		Object entity = entityClass.newInstance();
		Map<String, Field> fields = getAllFields(entityClass);
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			Field field = fields.get(cursor.getColumnName(i));
			if (field != null && !cursor.isNull(i)) {
				Object value = read(cursor, i, field.getType());
				if (value != null) {
					field.set(entity, value);
				}
			}
		}
		return entity;
	}

	// 实体全部字段，键为列名
	private static synchronized Map<String, Field> getAllFields(Class<?> entityClass) {
		// Synchronized so that the map for a class is built and stored once. Its keys are
		// underscore names, so field userId answers to column user_id, and superclass fields are
		// included.
		Map<String, Field> fields = Cache.entityAllFieldsCache.get(entityClass.getName());
		if (fields == null) {
			fields = new HashMap<String, Field>();
			for (Field field : ReflectUtils.getFields(entityClass)) {
				fields.put(StringUtils.generateUnderlineName(field.getName()), field);
			}
			Cache.entityAllFieldsCache.put(entityClass.getName(), fields);
		}
		return fields;
	}

	/**
	 * Mirrors the write side: Boolean comes from a nonzero integer and Date from epoch
	 * milliseconds; any other field type returns null and is left unset.
	 */
	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(i);
		} else if (type == Integer.class || type == int.class) {
			return cursor.getInt(i);
		} else if (type == Long.class || type == long.class) {
			return cursor.getLong(i);
		} else if (type == Float.class || type == float.class) {
			return cursor.getFloat(i);
		} else if (type == Double.class || type == double.class) {
			return cursor.getDouble(i);
		} else if (type == Boolean.class || type == boolean.class) {
			return cursor.getInt(i) != 0;
		} else if (type == Date.class) {
			return new Date(cursor.getLong(i));
		} else if (type == byte[].class) {
			return cursor.getBlob(i);
		}
		return null;
	}
}
