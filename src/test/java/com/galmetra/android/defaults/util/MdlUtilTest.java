/*
 * Sets the app context and a signed-in user with id "u1", then runs initMdl. It checks that the
 * database path belongs to that user and that each schema file under assets/mdl/schema produced
 * exactly one table in sqlite_master.
 */
package com.galmetra.android.defaults.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.android.mdl.util.MDLContexts;
import com.galmetra.paas.sdk.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MdlUtil.initMdl after login: the user's own db file gets a table for every schema file in assets. */
@RunWith(RobolectricTestRunner.class)
public class MdlUtilTest {

	@Test
	public void initMdlCreatesTheSchemaTablesInTheUsersDb() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ApplicationCache.context = app;
		ApplicationContext.user = JsonUtil.toObject("{\"userId\":\"u1\"}", UserInfo.class);

		MdlUtil.initMdl();

		assertTrue(MDLContexts.getDbFilePath().contains("u1db"));
		String[] schemas = app.getAssets().list("mdl/schema");
		assertTrue(schemas.length > 0);
		for (String schema : schemas) {
			java.util.Scanner in = new java.util.Scanner(app.getAssets().open("mdl/schema/" + schema), "UTF-8");
			// The table name is the name attribute of the first table element, e.g. name="course"
			// gives "course"; a file without one falls back to its file name.
			String table = in.findWithinHorizon("<table [^>]*?name=\"(\\w+)\"", 0) == null ? schema : in.match().group(1);
			in.close();
			assertEquals(table, 1, MDL.getMDL().getCount(
					"select count(*) from sqlite_master where type = 'table' and name = ?", new String[] {table}));
		}
	}
}
