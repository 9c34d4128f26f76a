/*
 * Hands out connections to the one SQLite file at MDLContexts.getDbFilePath(), either through the
 * static pool map in MDLPoolContexts or by opening a fresh database each time. initPool fills the
 * map with poolSize holders when usePool is set. getConnection and release then branch on that
 * same flag, so release relies on usePool having the value it had when the connection was taken.
 * Pooled holders are keyed by their database's toString(), which release uses to find the holder
 * again.
 */
package com.galmetra.android.mdl.pool;

import android.database.sqlite.SQLiteDatabase;

import com.galmetra.android.mdl.util.MDLContexts;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

/**
 * SQLite数据库连接池管理类
 */
public class DBPoolManager{
	
	/**
	 * 初始化连接池
	 */
	public void initPool() {
		if(MDLPoolContexts.usePool){
			for(int i=0; i<MDLPoolContexts.poolSize; i++){
				Connection con = createConnection();
				// The key is the database's toString(); releaseConnection later looks the holder
				// up with the same string.
				MDLPoolContexts.pools.put(con.getDatabase().toString(), con);
			}
		}
	}
	
	/**
	 * 清理连接池
	 */
	public void cleanPool(){
		MDLPoolContexts.pools.clear();
	}

	/**
	 * 获取SQLiteDatabase连接
	 */
	public Connection getConnection() {
		
		// 若允许使用连接池，则从连接池中获取连接，否则直接创建连接
		if(MDLPoolContexts.usePool){
			return getConnectionFromPool();
		}else{
			return createConnection();
		}
		
	}
	
	/**
	 * 释放SQLiteDatabase连接
	 */
	public void release(SQLiteDatabase con) {
		
		// 若允许使用连接池，则释放连接到连接池中，否则直接关闭连接
		if(MDLPoolContexts.usePool){
			releaseConnection(con);
		}else{
			closeDatabase(con);
		}
	}
	
	/**
	 * 从连接池中获取连接
	 */
	private Connection getConnectionFromPool() {
		Connection con = null;
		ConcurrentMap<String, Connection> map = MDLPoolContexts.pools;
		Set<Map.Entry<String, Connection>> set = map.entrySet();
		
		for (Map.Entry<String, Connection> entry : set) {
			Connection temp = entry.getValue();
			if (!temp.isUse()) {	//若连接没有被使用，则获取该连接
				temp.setStartUseTime(new Date());
				con = temp;
				break;
			}
		}
		
		// When every holder is marked in use, the pool grows by one new database, and nothing here
		// caps its size.
		if (con == null) {			//若没有空闲的连接，则创建新连接
			con = createConnection();
			map.put(con.getDatabase().toString(), con);
		}
		
		return con;
	}

	/**
	 * 释放指定连接
	 */
	private void releaseConnection(SQLiteDatabase con) {
		// The lookup uses the same toString() key that initPool and getConnectionFromPool stored.
		Connection c = MDLPoolContexts.pools.get(con.toString());
		c.setUse(false);
		c.setReleaseTime(new Date());
	}

	/**
	 * 关闭指定的SQLiteDatabase连接
	 */
	private void closeDatabase(SQLiteDatabase con) {
		if (con != null) {
			con.close();
		}
	}

	/**
	 * 创建SQLiteDatabase连接
	 */
	private Connection createConnection() {
		Connection con = new Connection();
		con.setUse(false);
		con.setStartUseTime(new Date());
		con.setDatabase(getSQLiteDatabase());
		return con;
	}
	
	/**
	 * 创建SQLiteDatabase对象
	 */
	private SQLiteDatabase getSQLiteDatabase(){
		File dbFile = new File(MDLContexts.getDbFilePath());
		// The missing parent directories are created first so that openOrCreateDatabase can create
		// the file inside them.
		if(!dbFile.exists()){
			String dbFileDir = dbFile.getParent();
			File dbFileParentDir = new File(dbFileDir);
			dbFileParentDir.mkdirs();
		}
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		return database;
	}
}
