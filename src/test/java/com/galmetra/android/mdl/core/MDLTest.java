/*
 * Runs one ElsCourseRate entity through MDL save, read, update, replace and delete on a SQLite
 * file in the Robolectric app's database folder. Each read uses the same parameterized select on
 * corp_code.
 */
package com.galmetra.android.mdl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galmetra.android.defaults.els.model.domain.ElsCourseRate;
import com.galmetra.android.mdl.schema.MDLSchemaParse;
import com.galmetra.android.mdl.util.MDLContexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MDL: save, query, update, delete of one entity on SQLite, tables from assets/mdl/schema. */
@RunWith(RobolectricTestRunner.class)
public class MDLTest {

	@Test
	public void saveQueryUpdateDelete() {
		Application app = RuntimeEnvironment.getApplication();
		// Context, database path and entity class must all be set before initTables is called.
		MDLContexts.context = app;
		MDLContexts.setDbFilePath(app.getDatabasePath("tbc_app.db").getPath());
		MDLContexts.entityClasses.add(ElsCourseRate.class);
		MDLSchemaParse.initTables();

		MDL mdl = MDL.getMDL();
		String sql = "select * from els_course_rate where corp_code = ?";
		ElsCourseRate rate = new ElsCourseRate();
		rate.setCorpCode("c1");
		rate.setCourseRate(0.5f);
		assertTrue(mdl.saveOrReplace(rate));
		ElsCourseRate read = mdl.getEntitie(sql, new String[] {"c1"}, ElsCourseRate.class);
		assertEquals(0.5f, read.getCourseRate(), 0f);

		rate.setCourseRate(0.8f);
		assertTrue(mdl.update(rate));
		// A second saveOrReplace of an already stored entity must still leave one row, as the
		// count below checks.
		assertTrue(mdl.saveOrReplace(rate));
		assertEquals(1, mdl.getEntityCount(ElsCourseRate.class));
		read = mdl.getEntitie(sql, new String[] {"c1"}, ElsCourseRate.class);
		assertEquals(0.8f, read.getCourseRate(), 0f);
		assertEquals("c1", read.getCorpCode());

		assertTrue(mdl.delete(rate));
		// After delete, the same query gives null rather than an entity.
		assertNull(mdl.getEntitie(sql, new String[] {"c1"}, ElsCourseRate.class));
	}
}
