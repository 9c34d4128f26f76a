/*
 * Reads and writes the app list in the mobile_app table and a per-user reminder setting in
 * app_common_info. Each method fetches the shared MDL instance and issues one statement or entity
 * call. localAppList is the whitelist that both filter methods match app codes against: one
 * overload filters in SQL and the other filters a given list in memory. saveMoblieApps pairs a
 * delete with an insert to replace the stored list.
 */
package com.galmetra.android.defaults.home.model.dao;

import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.uc.model.domain.AppCommonInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

import java.util.ArrayList;
import java.util.List;

public class AppDao {
	
	/**
	 * Holds twenty-four distinct enum codes and is public, static and reassignable, so any change
	 * to it alters what both getFilterMobileApps overloads keep.
	 */
	public static AppCode[] localAppList = new AppCode[] { 
		AppCode.up_my_course, AppCode.ems_my_exam, 
		AppCode.qsm_user, AppCode.wb_user, AppCode.qa_wenda,
		AppCode.im_information_center, AppCode.uc_personal_manage, AppCode.km_user,
		AppCode.els_subject_manage, AppCode.ems_race_manage, AppCode.im_information_manager,
		AppCode.tam_activity_manage, AppCode.els_course_center, AppCode.wp_oa, 
		AppCode.els_my_road_map,
		AppCode.oem_user,AppCode.cmsinner_user,
		AppCode.af_my_approveflow,
		AppCode.ems_marking_center,
		AppCode.is_store_user,
		AppCode.els_study_subject, AppCode.tms_user, AppCode.vm_user, AppCode.app_square
		};
	
	/**
	 * App Insert or Replace
	 * @param apps
	 */
	public void saveOrReplaceAppInfo(List<MobileApp> apps) {
		MDL mdl = MDL.getMDL();
		mdl.saveOrReplace(apps);
	}
	
	/**
	 * App Insert
	 * @param apps
	 */
	public void insertAppInfo(List<MobileApp> apps) {
		MDL mdl = MDL.getMDL();
		mdl.insert(apps);
	}
	
	/**
	 * 清空应用信息
	 */
	public void deleteAppInfo() {
		MDL mdl = MDL.getMDL();
		String sql = "DELETE FROM mobile_app";
		mdl.execSql(sql, null);
	}
	
	/**
	 * 清空通知
	 * @param appCode
	 */
	public void clearNotify(String appCode) {
		MDL mdl = MDL.getMDL();
		String sql = "UPDATE mobile_app SET notify=0 WHERE app_code= ? ";
		// Resets notify to 0 for the given code, and no row changes if the code is absent.
		String[] bindArgs = { appCode };
		mdl.execSql(sql, bindArgs);
	}

	/**
	 * 获取用户系统设置网络提醒
	 */
	public boolean getMobileNetworkReminder(String key) {
		// The result defaults to true when no row exists for this user and key. With a row, only
		// the exact content "TRUE" gives true, so "true" or a null content gives false.
		boolean bol = true;
		MDL mdl = MDL.getMDL();
		String sql = "SELECT * FROM app_common_info WHERE user_id= ? AND content_key= ?";
		// The lookup is scoped to the current user id from ApplicationContext, so the same key can
		// hold a different value for each user.
		String[] bindArgs = { ApplicationContext.getUserId(), key };
		AppCommonInfo info = (AppCommonInfo) mdl.getEntitie(sql, bindArgs, AppCommonInfo.class);
		if (info != null) {
			bol = "TRUE".equals(info.getContent());
		}
		return bol;
	}
	
	/**
	 * 保存系统提醒设置
	 * @param info
	 */
	public void saveNetworkReminder(AppCommonInfo info) {
        MDL mdl = MDL.getMDL();
        mdl.saveOrReplace(info);
	}
	
	/**
	 * 修改应用广场已更新个数
	 */
	public static void updateAppReminder(String appCode, String notify) {
		MDL mdl = MDL.getMDL();
		// notify arrives as a string and is cast to int in SQL, and bindArgs lists notify before
		// appCode to match the placeholder order.
		String sql = "UPDATE mobile_app SET notify= CAST ( ? as int)  WHERE app_code= ? ";
		String[] bindArgs = { notify, appCode };
		mdl.execSql(sql, bindArgs);
	}

	/**
	 * 获取应用广场通知消息数目
	 * @param appCode
	 * @return
	 */
	public static Integer getNewsCount(String appCode){
		MDL mdl = MDL.getMDL();
		String sql = "SELECT notify FROM mobile_app WHERE app_code = ?";
		String[] bindArgs = { appCode };
		Integer newsCount = mdl.getCount(sql, bindArgs);
		return newsCount;
	}

	public void saveMoblieApps(List<MobileApp> mobileApps) {
		// Deleting first means rows from earlier saves do not remain next to the new list.
		deleteAppInfo();
		insertAppInfo(mobileApps);
	}

	
	public List<MobileApp> getFilterMobileApps () {
		// Builds one term per whitelist code, each ending in " or ". For example, codes A and B
		// give "app_code IS 'A' or app_code IS 'B' or ", and the trailing or joins onto the
		// app_type terms below.
		StringBuilder condition = new StringBuilder();
		for (int i = 0; i < localAppList.length; i++) {
			condition.append("app_code IS ");
			condition.append("'");
			condition.append(localAppList[i].name());
			condition.append("'");
			condition.append(" or ");
		}
		
		// A row matches if its code is whitelisted or its app_type is OTHER, LIGHT_APP or
		// MATERIAL, and matches come back sorted by app_square_order ascending.
		String sql = "SELECT * FROM mobile_app WHERE " + condition.toString() +
				"app_type IS 'OTHER'  OR app_type IS 'LIGHT_APP' OR app_type IS 'MATERIAL' ORDER BY app_square_order ASC ";
		MDL mdl = MDL.getMDL();
		List<MobileApp> mobileApps = mdl.getEntities(sql, null,
				MobileApp.class);
		return mobileApps;
	}
	
	public List<MobileApp> getFilterMobileApps (List<MobileApp> allMobileApps) {
		List<MobileApp> filterMobileApps = new ArrayList<MobileApp>();
		// Input order is kept. Since the whitelist repeats no code, each app is added at most
		// once, and an app with a null code never matches.
		for (int i = 0; i < allMobileApps.size(); i++) {
			MobileApp mobileApp = allMobileApps.get(i);
			for (int j = 0; j < localAppList.length; j++) {
				if (localAppList[j].name().equals(mobileApp.getAppCode())) {
					filterMobileApps.add(mobileApp);
				}
			}
		}
		return filterMobileApps;
	}
	
	public List<MobileApp> getAlltMobileApps () {
		// Uses the same ordering as the filtered query but has no WHERE clause, so every stored
		// row is returned.
		String sql = "SELECT * FROM mobile_app ORDER BY app_square_order ASC ";
		MDL mdl = MDL.getMDL();
		List<MobileApp> mobileApps = mdl.getEntities(sql, null,
				MobileApp.class);
		return mobileApps;
	}
	
}
