/*
 * Sets up the MDL layer for the current user. It points MDLContexts at the app context, a logger
 * and the per-user database file, then reads every XML file in the assets schema folder. From each
 * file it takes the class path attribute of the first table element and registers that class.
 * Last, MDLSchemaParse.initTables creates the tables, so the context and database path must
 * already be set when it runs.
 */
package com.galmetra.android.defaults.util;

import android.content.Context;

import com.galmetra.android.defaults.util.log.LoggerTools;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mdl.schema.MDLSchemaParse;
import com.galmetra.android.mdl.schema.SchemaConstants;
import com.galmetra.android.mdl.util.MDLContexts;

import org.w3c.dom.Element;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * MDL初始化：每个用户一个数据库文件，按assets下的schema文件建表
 */
public class MdlUtil {

	/**
	 * 登录后调用：设置MDL上下文、当前用户的数据库文件，登记schema文件里的实体类并建表
	 */
	public static void initMdl() {
		Context context = ApplicationCache.context;
		MDLContexts.context = context;
		MDLContexts.log = new LoggerTools();
		MDLContexts.setDbFilePath(AppFilePath.getDbPath());
		// Cleared so that running this again after another login keeps no classes from the earlier
		// registration.
		MDLContexts.entityClasses.clear();
		// Stays empty if listing the folder fails, so the loop is skipped and initTables runs with
		// no registered classes.
		String[] fileNames = new String[0];
		try {
			fileNames = context.getAssets().list(MDLContexts.schemaPath);
		} catch (Exception e) {
			LoggerUtils.error(MdlUtil.class.getName(), e);
		}
		for (String fileName : fileNames) {
			try {
				InputStream in = context.getAssets().open(MDLContexts.schemaPath + File.separator + fileName);
				try {
					Element table = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
							.getElementsByTagName(SchemaConstants.TABLE).item(0);
					MDLContexts.entityClasses.add(Class.forName(table.getAttribute(SchemaConstants.TABLE_CLASS_PATH)));
				} finally {
					in.close();
				}
			} catch (Exception e) {
				// An unreadable schema file, or a class that cannot be loaded, only skips that one
				// file; the other files are still registered.
				LoggerUtils.error("schema文件" + fileName + "无法读取", e);
			}
		}
		MDLSchemaParse.initTables();
	}
}
