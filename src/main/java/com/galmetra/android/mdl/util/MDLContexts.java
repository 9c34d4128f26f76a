/*
 * Static, mutable mdl settings shared across the process; callers read and set the fields directly
 * with no locking, and only the database file path goes through a getter and setter.
 */
package com.galmetra.android.mdl.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//定义mdl配置参数
public class MDLContexts {
	public static Context context;									//mdl上下文
	public static List<Class<?>> entityClasses = new ArrayList<Class<?>>(); //实体类的列表
	public static boolean showSql = true;							//是否显示sql
	public static int dbVersion = 0;								//数据库版本号
	public static String schemaPath = "mdl" + File.separator + "schema";  	//schema路径
	/**
	 * Ends with a separator, unlike schemaPath, so a file name can be appended directly.
	 */
	public static String versionPath = "mdl" + File.separator + "dbVersion" + File.separator;  //版本路径
	public static int columnLength = 64;							//默认数据表字段长度
	public static boolean deleteDbOnEveryStart = false;				//是否每次启动应用的时候重新生成数据库
	/**
	 * Null until a caller assigns a logger.
	 */
	public static MDLLogger log = null;
	
	private static String dbFilePath;								//数据库文件路径
	/**
	 * 获取数据库文件路径
	 */
	public static String getDbFilePath() {
		return dbFilePath;
	}
	/**
	 * 设置数据库文件路径
	 */
	public static void setDbFilePath(String dbFilePath) {
		MDLContexts.dbFilePath = dbFilePath;
	}
}
