package com.galmetra.android.mdl.pool;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * SQLiteDatabase连接池上下文
 */
public class MDLPoolContexts {

	// SQLiteDatabase连接池
	public  static ConcurrentMap<String, Connection> pools = new ConcurrentHashMap<>();
	
	// 是否使用连接池(默认true)
	public static boolean usePool = true;
	
	// SQLite连接池大小(默认5)
	public static int poolSize = 5;
	
}
