/*
 * Reuses the course-topic page and its script bridge, but reports the els_study_subject app code
 * instead.
 */
package com.galmetra.android.defaults.els.view.topic;

import com.galmetra.android.defaults.home.util.AppCode;

/**
 * 学习专题（H5模块），同课程专题页面
 */
public class ElsStudySubjectMainActivity extends ElsCourseTopicActivity {

	@Override
	protected String getAppCode() {
		return AppCode.els_study_subject.name();
	}
}
