/*
 * Fetches one page of courses for the current user, including apply status, through a service
 * looked up once at construction. Any failure is logged and an empty page is returned instead of
 * throwing.
 */
package com.galmetra.android.defaults.els.ctrl;

import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.service.AllCoursesService;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

public class AllCoursesOnlineCtrl {
	
	/**
	 * Stays null if the lookup in the constructor throws, and later loads then fall into the catch
	 * below.
	 */
	private AllCoursesService service = null;
	
	public AllCoursesOnlineCtrl(){
		try {
			this.service = ServiceManager.getService(AllCoursesService.class);
		} catch (Exception e) {
			LoggerUtils.error(e);
		}
	}

	public Page<ElsCourse> loadCourseInfo(Page<ElsCourse> page) {
		Page<ElsCourse> coursePageInfo = new Page<ElsCourse>();
		try {
			coursePageInfo = this.service.loadCourseInfoListOfCurrentUserWithApplyStatus(page, null,null,true);
		} catch (Exception e) {
			LoggerUtils.error("执行接口loadCourseInfoListOfCurrentUserWithApplyStatus出错：", e);
		}
		return coursePageInfo;
	}

}
