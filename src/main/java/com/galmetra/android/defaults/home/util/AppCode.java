/*
 * Lower-case app codes; HomeClassTitleUtil matches server codes against these names and uses each
 * name as the prefix of a stored title key.
 */
package com.galmetra.android.defaults.home.util;

public enum AppCode {
	up_my_course, ems_my_exam, qsm_user, wb_user, qa_wenda, app_square, vm_user, im_information_center, uc_personal_manage, km_user, els_subject_manage, ems_race_manage, im_information_manager,
	tam_activity_manage, els_course_center, wp_oa, els_my_road_map, oem_user, els_study_subject, cmsinner_user, af_my_approveflow, ems_marking_center, is_store_user, tms_user,
	app_me, app_setting;
}
