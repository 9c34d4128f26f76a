/*
 * Runs SQL on SQLite databases obtained from a DBPoolManager. Every statement first passes through
 * checkSql, which rejects blank SQL and logs the statement and its arguments when
 * MDLContexts.showSql is set. Overloads without a database parameter take one with getDatabase and
 * hand it back to the pool in a finally block. The transaction overloads wrap the whole list
 * between beginTransaction and endTransaction. Overloads that take a database run on it directly,
 * except the transaction overload, which also releases it.
 */
package com.galmetra.android.mdl.core;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.galmetra.android.mdl.pool.DBPoolManager;
import com.galmetra.android.mdl.util.Log;
import com.galmetra.android.mdl.util.MDLContexts;
import com.galmetra.android.mdl.util.StringUtils;

import java.util.List;

/**
 * 数据库连接操作类
 */
public class ConnectionDB {
	/**
	 * Lazily created singleton; every caller that goes through getConnectionDB shares it and its
	 * single pool manager.
	 */
	private  static ConnectionDB connect;
	DBPoolManager poolManage=new DBPoolManager();
	
	/**
	 * Synchronized so that two threads making the first call at once cannot each create an
	 * instance with its own pool manager.
	 */
	public static synchronized ConnectionDB getConnectionDB(){
		if(connect==null){
			connect=new ConnectionDB();
		}
		return connect;
	}
	
	/**
	 * 执行一条SQL
	 *
	 * @param sql
	 */
	public void execSQL(String sql){		
		// Validation runs before a connection is taken, so blank SQL throws
		// IllegalArgumentException without touching the pool.
		checkSql(sql,null);
		SQLiteDatabase mDatabase=this.getDatabase();
		try {
			// The SQLException is rethrown unchanged, and the finally still returns the database
			// to the pool on success or failure.
			mDatabase.execSQL(sql);
		} catch(SQLException  e) {
			throw e;
		}finally{
			this.closeDatabase(mDatabase);
		}
	}
	
	/**
	 * 执行一条含有参数的sql语句
	 *
	 * @param execSqlPair
	 */
	public void execSQL(Pair<String, Object[]> execSqlPair)
	 {
		checkSql(execSqlPair.first,execSqlPair.second);
		SQLiteDatabase mDatabase=this.getDatabase();
		 try {
			// A null argument array is replaced by an empty one, so callers may pass a Pair whose
			// second value is null for SQL without placeholders.
			if(execSqlPair.second==null){
				 mDatabase.execSQL(execSqlPair.first,new Object[]{});
			}else{
				 mDatabase.execSQL(execSqlPair.first,execSqlPair.second);
			}
		 } catch(SQLException  e) {
			 throw e;
		 }finally{
			 this.closeDatabase(mDatabase);
		 }
	 }
	
	/**
	 * 使用事务执行多条SQL语句
	 * @param execSqlPairList
	 */
	public void execSQLUseTransaction(List<Pair<String, Object[]>> execSqlPairList)
	{
		SQLiteDatabase mDatabase=this.getDatabase();
		try {
			mDatabase.beginTransaction();
			// Each statement is checked inside the transaction. A blank one throws
			// IllegalArgumentException, which skips setTransactionSuccessful, so endTransaction
			// rolls back the statements already run.
			for (int i = 0; i < execSqlPairList.size(); i++) {
				Pair<String, Object[]> execSqlPair = execSqlPairList.get(i);
				checkSql(execSqlPair.first,execSqlPair.second);
				if(execSqlPair.second==null){
					 mDatabase.execSQL(execSqlPair.first,new Object[]{});
				}else{
					 mDatabase.execSQL(execSqlPair.first,execSqlPair.second);
				}				 
			}
			// Reached only if every statement ran; without this call endTransaction rolls back the
			// whole list.
			mDatabase.setTransactionSuccessful();
		} catch( SQLException e) {
			throw e;
		} finally {
			mDatabase.endTransaction();
			this.closeDatabase(mDatabase);
		}
	}
	
	/**
	 * 使用事务执行多条SQL语句
	 * @param execSqlPairList
	 * @param mDatabase
	 */
	public void execSQLUseTransaction(List<Pair<String, Object[]>> execSqlPairList,SQLiteDatabase mDatabase)
	{
		try {
			mDatabase.beginTransaction();
			for (int i = 0; i < execSqlPairList.size(); i++) {
				Pair<String, Object[]> execSqlPair = execSqlPairList.get(i);
				checkSql(execSqlPair.first,execSqlPair.second);
				if(execSqlPair.second==null){
					 mDatabase.execSQL(execSqlPair.first,new Object[]{});
				}else{
					 mDatabase.execSQL(execSqlPair.first,execSqlPair.second);
				}				 
			}
			mDatabase.setTransactionSuccessful();
		} catch( SQLException e) {
			throw e;
		} finally {
			mDatabase.endTransaction();
			// The caller's database is released here as well, so the caller must not keep using it
			// after this returns.
			this.closeDatabase(mDatabase);
		}
	}
	
	/**
	 * 执行一段含有动态参数的sql语句
	 *
	 * @param selectSql
	 * @param selectionArgs
	 * @return
	 */
	public Cursor rawQuery(String selectSql, String[] selectionArgs,SQLiteDatabase mDatabase) {
		// Returns the open cursor and closes nothing; the caller owns the cursor and the database
		// and closes both, for example with closeCursorAndDatabase.
		checkSql(selectSql,selectionArgs);
		if (selectionArgs == null) {
			return mDatabase.rawQuery(selectSql, new String[] {});
		} else {
			return mDatabase.rawQuery(selectSql, selectionArgs);
		}
	}
	
	/**
	 * 执行一段含有参数的sql语句
	 *
	 * @param sql
	 * @param bindArgs
	 */
	public void execSql(String sql,Object[] bindArgs,SQLiteDatabase mDatabase) {	
		checkSql(sql,bindArgs);
		if(bindArgs==null)
		  mDatabase.execSQL(sql,new Object[]{});
		else
		  mDatabase.execSQL(sql,bindArgs);
	}
	
    /**
     * 获取一个数据库链接
     *
     * @return
     */
	public SQLiteDatabase getDatabase() {
	    return poolManage.getConnection().getDatabase();
	}
	
    /**
     * 关闭连接
     *
     * @param mDatabase
     */
	public void closeDatabase(SQLiteDatabase mDatabase) {
		poolManage.release(mDatabase);
	}
	
    /**
     * 关闭cursor
     *
     * @param cursor
     */
	public void closeCursor(Cursor cursor) {
	    if(cursor != null) {
	        cursor.close();
	    }
	}
	
    /**
     * 关闭cursor和连接
     * 
     * @param cursor
     * @param mDatabase
     */
	public void closeCursorAndDatabase(Cursor cursor, SQLiteDatabase mDatabase) {
		this.closeDatabase(mDatabase);
		this.closeCursor(cursor);
	}
	
	/**
	 * SQL参数验证及打印日志动作
	 *
	 * @param sql
	 * @param args
	 */
     private void checkSql(String sql,Object[] args){
    	 // Null or blank SQL, as judged by StringUtils.isNotBlank, fails here before any database
    	 // call.
    	 if (!StringUtils.isNotBlank(sql)) {  
			 throw new IllegalArgumentException("the execute sql can't be empty!");
		 }
		 if(MDLContexts.showSql){
			 StringBuffer sqlBuffer = new StringBuffer();
			 sqlBuffer.append("运行的SQL语句如下："+"\n");
			 sqlBuffer.append(sql);
			 if(args!=null){
			      sqlBuffer.append("\n"+"所需的参数如下："+"\n");
			      int argsLength=args.length;
				  // Arguments are joined by commas with none after the last, so {1, "a"} is logged
				  // as "1,a".
				  for (int i = 0; i < argsLength; i++) {
					 sqlBuffer.append(args[i]);
					 if(i+1!=argsLength)
					 sqlBuffer.append(",");
			      }
			 }
			 Log.debug(ConnectionDB.class.getName(),sqlBuffer.toString());		 
		 }
	 }
}
