/*
 * Stores one course rate per corporation code. The current-corp methods take the corp code from
 * the logged-in user and delegate to the code-based methods.
 */
package com.galmetra.android.defaults.els.model.dao;

import com.galmetra.android.defaults.els.model.domain.ElsCourseRate;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

public class ElsCourseRateDao {
	public void saveCourseRate(ElsCourseRate courseRate ){
		MDL.getMDL().saveOrReplace(courseRate);
	}
	public void saveCurrentCorpCourseRate(Float courseRate ){
		// The new entity carries only the corp code and the rate; its other fields stay unset when
		// it is saved.
		ElsCourseRate elsCourseRate = new ElsCourseRate();
		elsCourseRate.setCorpCode(ApplicationContext.getUser().getCorpCode());
		elsCourseRate.setCourseRate(courseRate);
		saveCourseRate(elsCourseRate);
	}
	
	public ElsCourseRate getCourseRate(String corpCode) {
		// Only the course_rate column is selected, so the returned entity's corp code is not
		// filled by this query.
		String sql = "select course_rate from els_course_rate where corp_code = ?";
		ElsCourseRate courseRate = MDL.getMDL().getEntitie(sql, new String[] {corpCode}, ElsCourseRate.class);
		return courseRate;
	}
	public ElsCourseRate getCurrentCorpCourseRate() {
		return getCourseRate(ApplicationContext.getUser().getCorpCode());
	}
}
