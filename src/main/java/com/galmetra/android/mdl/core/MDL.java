/*
 * Offers entity insert, update, delete, replace, existence checks, counts and queries through one
 * lazily created instance. Write methods turn each entity into a SQL and argument pair through
 * ParseSqlPair and run it via the ConnectionDB singleton: a single entity as one statement, a list
 * inside one transaction. Most methods catch every exception, log it and report failure as false,
 * null, an empty list or zero instead of throwing. Null or empty input does nothing and reports
 * success or an empty result.
 */
package com.galmetra.android.mdl.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.galmetra.android.mdl.util.Log;
import com.galmetra.android.mdl.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * DB操作类，诸如增、删、改、查、统计等
 *
 */
public class MDL {
	
	/**
	 * Single shared instance; its ParseSqlPair is used by every call.
	 */
	private static MDL mdl=null;
	
	private ParseSqlPair parseSqlPair=new ParseSqlPair();
	
	/**
	 * Synchronized lazy initialisation, so concurrent first calls all receive the same instance.
	 */
	public static synchronized MDL getMDL(){
		if(mdl==null){
			mdl=new MDL();
		}
		return mdl;
	}
	
    /**
     * 插入一条数据
     * 
     * @param entity
     */
	public <T> boolean insert(T entity){
		// success starts true, so a null entity returns true without touching the database.
		boolean success = true;
		try {
			if (entity!=null) {
				Pair<String, Object[]> sql=parseSqlPair.insert(entity);
				// ConnectionDB.execSQL rethrows SQLException; the catch below turns that, and any
				// failure while building the pair, into false.
				ConnectionDB.getConnectionDB().execSQL(sql);
			}
		} catch (Exception e) {
			Log.error(e);
			success = false;
		} 
		return success;
	}
	
	/**
     * 插入多条数据
     * 
     * @param entitys
     */
	public <T> boolean insert(List<T> entitys)
	{
		boolean success = true;
		try {
			if (entitys!=null&&entitys.size()>0) {
				// All pairs are built before any statement runs, so if building fails for one
				// entity, no row of the list is written.
				List<Pair<String, Object[]>> entitySqls = new ArrayList<Pair<String,Object[]>>();
				for (T entity : entitys) {
					entitySqls.add(parseSqlPair.insert(entity));
				}
				// One transaction for the whole list: if any statement fails, none of the rows is
				// kept and false is returned.
				ConnectionDB.getConnectionDB().execSQLUseTransaction(entitySqls);
			}
		} catch (Exception e) {
			Log.error(e);
			success = false;
		} 
		return success;
	}
	
	/**
     * 更新一条数据
     * 
     * @param entity
     */
	public <T> boolean update(T entity){
		boolean success = true;
		try {
			if (entity!=null) {
				Pair<String, Object[]> sql=parseSqlPair.update(entity);
				ConnectionDB.getConnectionDB().execSQL(sql);
			}
		} catch (Exception e) {
			Log.error(e);
			success = false;
		} 
		return success;
	}
	
	/**
     * 更新多条数据
     * 
     * @param entitys
     */
	public <T> boolean update(List<T> entitys){
		boolean success = true;
		try {
			if (entitys!=null&&entitys.size()>0) {
				List<Pair<String, Object[]>> entitySqls = new ArrayList<Pair<String,Object[]>>();
				for (T entity : entitys) {
					// As with insert, a failure while building the pair for any entity aborts the
					// list before the transaction starts.
					entitySqls.add(parseSqlPair.update(entity));
				}
				ConnectionDB.getConnectionDB().execSQLUseTransaction(entitySqls);
			}
		} catch (Exception e) {
			Log.error(e);
			success =  false;
		} 
		return success;
	}
	
	/**
     * 删除一条数据
     * 
     * @param entity
     */
	public <T> boolean delete(T entity){
		boolean success = true;
		try {
			if (entity!=null) {
				Pair<String, Object[]> sql=parseSqlPair.delete(entity);
				// Runs the delete pair built from the entity, on a pooled connection released by
				// ConnectionDB.
				ConnectionDB.getConnectionDB().execSQL(sql);
			}
		} catch (Exception e) {
			Log.error(e);
			success = false;
		} 
		return success;
	}
	
	/**
     * 删除多条数据
     * 
     * @param entitys
     */
	public <T> boolean delete(List<T> entitys){
		boolean success = true;
		try {
			if (entitys!=null&&entitys.size()>0) {
				List<Pair<String, Object[]>> entitySqls = new ArrayList<Pair<String,Object[]>>();
				for (T entity : entitys) {
					entitySqls.add(parseSqlPair.delete(entity));
				}
				ConnectionDB.getConnectionDB().execSQLUseTransaction(entitySqls);
			}
		} catch (Exception e) {
			Log.error(e);
			success =  false;
		} 
		return success;
	}
	
	/**
     * 替换一条数据
     * 
     * @param entity
     */
	public <T> boolean replace(T entity){
		boolean success = true;
		try {
			if (entity!=null) {
				// Same flow as insert, using the pair from ParseSqlPair.replace.
				Pair<String, Object[]> sql=parseSqlPair.replace(entity);
				ConnectionDB.getConnectionDB().execSQL(sql);
			}
		} catch (Exception e) {
			Log.error(e);
			success = false;
		} 
		return success;
	}
	
	/**
     * 替换多条数据
     * 
     * @param entitys
     */
	public <T> boolean replace(List<T> entitys)
	{
		boolean success = true;
		try {
			if (entitys!=null&&entitys.size()>0) {
				List<Pair<String, Object[]>> entitySqls = new ArrayList<Pair<String,Object[]>>();
				for (T entity : entitys) {
					entitySqls.add(parseSqlPair.replace(entity));
				}
				ConnectionDB.getConnectionDB().execSQLUseTransaction(entitySqls);
			}
		} catch (Exception e) {
			Log.error(e);
			success = false;
		} 
		return success;
	}
	
	/**
     * 保存一条数据如果不存在则保存，存在则替换
     * 
     * @param entity
     */
	public <T> boolean saveOrReplace(T entity){
		boolean success = true;
		try {
			if (entity!=null) {
				// The inner replace or insert catches its own errors and its boolean result is
				// returned as this method's result.
				if(isExist(entity))
					success = replace(entity);
				else
					success = insert(entity);
			}		
		} catch (Exception e) {
			Log.error(e);
			success =  false;
		} 
		return success;
	}
	
	/**
     * 保存多条数据如果不存在则保存，存在则替换
     * 
     * @param entitys
     */
	public <T> boolean saveOrReplace(List<T> entitys)
	{
		boolean success = true;
		try {
			if (entitys!=null&&entitys.size()>0) {
				List<Pair<String, Object[]>> entitySqls = new ArrayList<Pair<String,Object[]>>();
				for (T entity : entitys) {
					// Existence is checked for each entity on its own pooled connection before the
					// transaction begins. For example, with [a, b] where only a counts above zero,
					// the list becomes [replace(a), insert(b)] and both run in one transaction.
					if(isExist(entity)){
						entitySqls.add(parseSqlPair.replace(entity));
					}else{
						entitySqls.add(parseSqlPair.insert(entity));
					}
				}
				ConnectionDB.getConnectionDB().execSQLUseTransaction(entitySqls);
			}
		} catch (Exception e) {
			Log.error(e);
			success = false;
		} 
		return success;
	}
	
	
	/**
     * 保存一条数据如果不存在则保存，存在则更新
     * 
     * @param entity
     */
	public <T> boolean saveOrUpdate(T entity){
		boolean success = true;
		try {
			if (entity!=null) {
				// isExist logs its own query errors and returns false, so a failed lookup leads to
				// an insert attempt.
				if(isExist(entity))
					success = update(entity);
				else
					success = insert(entity);
			}	
		} catch (Exception e) {
			Log.error(e);
			success = false;
		} 
		return success;
	}
	
	/**
     * 保存多条数据如果不存在则保存，存在则更新
     * 
     * @param entitys
     */
	public <T> boolean saveOrUpdate(List<T> entitys)
	{
		boolean success = true;
		try {
			if (entitys!=null&&entitys.size()>0) {
				List<Pair<String, Object[]>> entitySqls = new ArrayList<Pair<String,Object[]>>();
				for (T entity : entitys) {
					// Same per-entity choice as saveOrReplace, but stored rows get an update pair
					// instead of a replace pair.
					if(isExist(entity)){
						entitySqls.add(parseSqlPair.update(entity));
					}else{
						entitySqls.add(parseSqlPair.insert(entity));
					}
				}
				ConnectionDB.getConnectionDB().execSQLUseTransaction(entitySqls);
			}
		} catch (Exception e) {
			Log.error(e);
			success = false;
		} 
		return success;
	}
	
	/**
     * 查询功能，返回实体对象
     * 
     * @param customSql
     * @param customSqlArgs
     * @param entityClass
     */
	public <T> T getEntitie(String customSql, String[] customSqlArgs,Class<?> entityClass) 
	{
		// Returns the first mapped row, or null when the SQL is blank, the class is null, no rows
		// match or an error occurs.
		T entity = null;
		try {
			if (StringUtils.isNotBlank(customSql)&&entityClass!=null) {			
				List<T> entitys = this.getEntities(customSql, customSqlArgs, entityClass);
				if(entitys!=null&&entitys.size()>0){
					entity= entitys.get(0);
				}
			}
		} catch (Exception e) {
			Log.error(e);
		}
		return entity;
	}
	
	/**
     * 查询功能，返回实体对象
     * 
     * @param customSql
     * @param customSqlArgs
     * @param entityClass
     */
	public <T> T getEntitie(String customSql, String[] customSqlArgs,Class<?> entityClass,SQLiteDatabase mDatabase) 
	{
		T entity = null;
		try {
			if (StringUtils.isNotBlank(customSql)&&entityClass!=null&&mDatabase!=null) {			
				// Delegates to the overload that queries on the caller's database; a null database
				// gives null without a query.
				List<T> entitys = this.getEntities(customSql, customSqlArgs, entityClass,mDatabase);
				if(entitys!=null&&entitys.size()>0){
					entity= entitys.get(0);
				}
			}
		} catch (Exception e) {
			Log.error(e);
		}
		return entity;
	}
	
	/**
     * 查询功能，返回实体对象集合
     * 
     * @param customSql
     * @param customSqlArgs
     * @param entityClass
     */
	public <T> List<T> getEntities(String customSql, String[] customSqlArgs,Class<?> entityClass) 
	{
		// Starts as an empty list, so blank SQL, a null class or an exception all return an empty
		// list rather than null.
		List<T> entitys = new ArrayList<T>();
		try {
			if (StringUtils.isNotBlank(customSql)&&entityClass!=null) {
				entitys=parseSqlPair.getEntities(customSql, customSqlArgs, entityClass);
			}
		} catch (Exception e) {
			Log.error(e);
		}
		return entitys;
	}
	
	/**
     * 查询功能，返回实体对象集合
     * 
     * @param customSql
     * @param customSqlArgs
     * @param entityClass
     */
	public <T> List<T> getEntities(String customSql, String[] customSqlArgs,Class<?> entityClass,SQLiteDatabase mDatabase) 
	{
		List<T> entitys = new ArrayList<T>();
		try {
			if (StringUtils.isNotBlank(customSql)&&entityClass!=null&&mDatabase!=null) {
				entitys=parseSqlPair.getEntities(customSql, customSqlArgs, entityClass,mDatabase);
			}
		} catch (Exception e) {
			Log.error(e);
		}
		return entitys;
	}
	
	/**
     * 查询功能，返回实体对象集合
     * 
     * @param customSql
     * @param customSqlArgs
     * @param entityClasses
     */
	public List<Map<String,Object>> getEntities(String customSql, String[] customSqlArgs,Class<?>[] entityClasses) 
	{
		List<Map<String,Object>> entitys = new ArrayList<Map<String,Object>>();
		try {
			if (StringUtils.isNotBlank(customSql)&&entityClasses!=null&&entityClasses.length>0) {
				// Requires a non-empty class array; with none given the empty list is returned
				// without a query.
				entitys=parseSqlPair.getEntitieTeams(customSql, customSqlArgs, entityClasses);
			}
		} catch (Exception e) {
			Log.error(e);
		}
		return entitys;
	}
	
	/**
     * 是否存在查询
     * 
     * @param entity
     */
	public <T> boolean isExist(T entity) {
		boolean isExist = false;
		if(entity!=null){
			// The count query is built outside the try, so an exception while building it reaches
			// the caller instead of becoming false.
			Pair<String, String[]> cacheCountSql=parseSqlPair.getCountByPrimaryKey(entity);		
			ConnectionDB connectCon = null;
			SQLiteDatabase mDatabase = null;
			Cursor cursor = null;
			try {
				connectCon = ConnectionDB.getConnectionDB();
				mDatabase = connectCon.getDatabase();
				cursor = connectCon.rawQuery(cacheCountSql.first, cacheCountSql.second,mDatabase);
				// true only when the first column of the first row is above zero; a count of 0, or
				// no row, leaves false.
				if (cursor != null && cursor.getColumnCount() > 0) {
					if (cursor.moveToNext()) {
						if (cursor.getInt(0) > 0)
							isExist = true;
					}
				}
			} catch (Exception e) {
				Log.error(getClass().getName(), e);
			} finally {
				// Releases the borrowed connection and closes the cursor whether or not the query
				// succeeded.
				ConnectionDB.getConnectionDB().closeCursorAndDatabase(cursor,mDatabase);
			}
		}
		return isExist;
	}
	
	
	/**
     * 是否存在查询
     * 
     * @param entity
     * @param mDatabase
     */
	public <T> boolean isExist(T entity,SQLiteDatabase mDatabase) {
		boolean isExist = false;
		if(entity!=null){
			// Unlike the other overload, only the cursor is closed in the finally; the caller
			// keeps ownership of mDatabase.
			Pair<String, String[]> cacheCountSql=parseSqlPair.getCountByPrimaryKey(entity);		
			Cursor cursor = null;
			try {
				cursor = ConnectionDB.getConnectionDB().rawQuery(cacheCountSql.first, cacheCountSql.second,mDatabase);
				if (cursor != null && cursor.getColumnCount() > 0) {
					if (cursor.moveToNext()) {
						if (cursor.getInt(0) > 0)
							isExist = true;
					}
				}
			} catch (Exception e) {
				Log.error(getClass().getName(), e);
			} finally {
				ConnectionDB.getConnectionDB().closeCursor(cursor);
			}
		}
		return isExist;
	}
	
	/**
     * 全部条数查询
     * 
     * @param clazz
     */
	public int getEntityCount(Class<?> clazz){
		int count = 0;
		if (clazz != null) {
			// Built outside the try, so exceptions from ParseSqlPair here propagate to the caller.
			Pair<String, String[]> sql=parseSqlPair.getEntityCount(clazz);
			ConnectionDB connectCon = null;
			SQLiteDatabase mDatabase = null;
			Cursor cursor = null;
			try {
				connectCon = ConnectionDB.getConnectionDB();
				mDatabase = connectCon.getDatabase();
				cursor = connectCon.rawQuery(sql.first, sql.second,mDatabase);
				if (cursor != null && cursor.getColumnCount() > 0) {
					// Reads the first column of the first row as the count.
					cursor.moveToNext();
					count = cursor.getInt(0);
				}
			} catch (Exception e) {
				Log.error(e);
			} finally {
				ConnectionDB.getConnectionDB().closeCursorAndDatabase(cursor,mDatabase);
			}
		}
		return count;
	}
	
	/**
     * 条件查询
     * 
     * @param sql
     * @param selectionArgs
     */
	public int getCount(String sql,String[] selectionArgs)
	{
		int count = 0;
		if(StringUtils.isNotBlank(sql)&&StringUtils.isNotBlank(sql)){
			ConnectionDB connectCon = null;
			SQLiteDatabase mDatabase=null;
			Cursor cursor=null;
			try {
				connectCon = ConnectionDB.getConnectionDB();
				mDatabase = connectCon.getDatabase();
				cursor = connectCon.rawQuery(sql, selectionArgs,mDatabase);
				// An empty result makes getInt throw; that and any other failure is logged and 0
				// is returned.
				cursor.moveToNext();
				count = cursor.getInt(0);
			} catch (Exception e) {
				Log.error(getClass().getName(), e);
			} finally {
				ConnectionDB.getConnectionDB().closeCursorAndDatabase(cursor, mDatabase);
			}
		}		
		return count;
	}
	
	/**
     * 执行一段SQL
     * 
     * @param sql
     */
	public boolean execSql(String sql)
	{
		boolean success = true;
		try {
			if(StringUtils.isNotBlank(sql)){
				// Runs SQL without arguments; a SQLException from ConnectionDB becomes false here.
				ConnectionDB.getConnectionDB().execSQL(sql);
			}
		} catch (Exception e) {
			Log.error(e);
			success = false;
		}	
		return success;
	}
	
	/**
     * 执行一段SQL,使用事务
     * 
     * @param execSqlPairList
     */
	public boolean execSql(List<Pair<String, Object[]>> execSqlPairList){
		boolean success = true;
		try {
			if(execSqlPairList!=null&&execSqlPairList.size()>0){
				// Caller-built pairs run in one transaction, and pairs with a null argument array
				// run with no arguments.
				ConnectionDB.getConnectionDB().execSQLUseTransaction(execSqlPairList);
			}
		} catch (Exception e) {
			Log.error(e);
			success = false;
		}
		return success;
	}
	
	/**
     * 执行一段SQL
     * 
     * @param sql
     * @param bindArgs
     */
	public boolean execSql(String sql, Object[] bindArgs)
	{
		boolean success = true;
		try {
			if(StringUtils.isNotBlank(sql)){
				// Pair.create routes the call through the parameterised execSQL overload, which
				// replaces a null argument array with an empty one.
				ConnectionDB.getConnectionDB().execSQL(Pair.create(sql, bindArgs));
			}
		} catch (Exception e) {
			Log.error(e);
			success = false;
		}
		return success;
	}
}
