/*
 * Opens the course-topic web page inside AfMainWebActivity. The app code is els_subject_manage,
 * while the page address is the model link registered for els_study_subject. The two public
 * methods each hand their call to a new ElsCourseTopicJsInterface bound to this activity.
 */
package com.galmetra.android.defaults.els.view.topic;

import com.galmetra.android.defaults.af.view.AfMainWebActivity;
import com.galmetra.android.defaults.els.util.topic.ElsCourseTopicJsInterface;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeUtil;

/**
 * 课程专题（H5模块），页面同审批流程H5页面；页面脚本通过"mobile_android"打开课程详情或登录页。
 */
public class ElsCourseTopicActivity extends AfMainWebActivity {

	@Override
	protected String getAppCode() {
		return AppCode.els_subject_manage.name();
	}

	/**
	 * 专题页面地址（专题路由）
	 */
	@Override
	protected String getModelLink() {
		return HomeUtil.getModelLink(AppCode.els_study_subject.name());
	}

	/**
	 * 供h5调用，打开课程详情
	 */
	public void goToElsDetailPage(String courseId) {
		new ElsCourseTopicJsInterface(this).goToElsDetailPage(courseId);
	}

	/**
	 * 供h5调用，会话过期时回到登录页
	 */
	public void goToLoginPage() {
		new ElsCourseTopicJsInterface(this).goToLoginPage();
	}
}
