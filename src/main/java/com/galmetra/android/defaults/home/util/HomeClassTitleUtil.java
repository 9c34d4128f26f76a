/*
 * Caches app titles per user in SharedPreferences and reads them back for screen titles.
 * setAppClassName loads all mobile apps on a new thread and saves the name of each app whose code
 * matches an AppCode constant; getAppName reads by code plus user id, with getAppDefaultName as
 * the fallback. useIdShowTitle shows that name or, when it is empty, starts the refresh.
 */
package com.galmetra.android.defaults.home.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;

import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;

import java.util.List;

public class HomeClassTitleUtil {

	public static void setAppClassName() {
		
		Runnable runnable = new Runnable() {
					

					@Override
					public void run() {
						

						try {
							AppDao appDao = new AppDao();
							List<MobileApp> apps = appDao.getAlltMobileApps();
							SharedPreferences sharePreference = SharedPreferenceUtils.getSharePreference();
							SharedPreferences.Editor editor = sharePreference.edit();
							if (ListUtil.isNotEmptyList(apps)) {
								setAppName(editor, apps);
								
							}
						} catch (Exception e) {
							Log.e(SharedPreferenceUtils.class.toString(), "通过appCode保存类标题出错！", e);
						}
					}
				};
		// Runs on its own thread, so the DAO read and the commit stay off the caller's thread, and
		// setAppClassName returns before any title is saved.
		new Thread(runnable).start();
		
	}

	/**
	 * 保存Appname
	 * 
	 * @param editor
	 * @param apps
	 */
	private static void setAppName(SharedPreferences.Editor editor, List<MobileApp> apps) {
	
		// The user id is appended to every key, which keeps the titles of different users apart on
		// one device.
		String userId = ApplicationContext.getUser().getUserId();
		for (MobileApp mobileApp : apps) {
			String appCode = mobileApp.getAppCode();
			if (StringUtils.isBlank(appCode)) {
				continue;
			}
			
			for (AppCode enumAppCode : AppCode.values()) {
				// Matching ignores case, but the key uses the enum's spelling, so server code
				// "KM_USER" for user "42" is stored as "km_user42".
				if (enumAppCode.toString().equalsIgnoreCase(appCode)) {
					editor.putString(enumAppCode.toString() + userId, mobileApp.getAppName());
				}
			}
		}
		
		// A single commit after the loop writes all matched titles at once; codes that match no
		// AppCode are skipped.
		editor.commit();
	}

	public static String getAppName(String appCode) {
		
		String defaultName =  getAppDefaultName(appCode);
		// This lookup uses appCode exactly as given, so it only finds titles saved under the
		// lower-case enum spelling.
		String appCodKey = appCode + ApplicationContext.getUser().getUserId();
		return SharedPreferenceUtils.getMemory(appCodKey,defaultName, String.class);
		
	}

	public static String getAppDefaultName(String appCode) {
		// Codes with no default here, such as app_square or app_me, yield the empty string.
		String defaultName = "";
		if (AppCode.up_my_course.name().equals(appCode)) {
			defaultName = "课程中心";
		} else if (AppCode.ems_my_exam.name().equals(appCode)) {
			defaultName = "考试";
		} else if (AppCode.qsm_user.name().equals(appCode)) {
			defaultName = "调查中心";
		} else if (AppCode.wb_user.name().equals(appCode)) {
			defaultName = "微博";
		} else if (AppCode.qa_wenda.name().equals(appCode)) {
			defaultName = "问答";
		} else if (AppCode.vm_user.name().equals(appCode)) {
			defaultName = "直播课堂";
		} else if (AppCode.im_information_center.name().equals(appCode)) {
			defaultName = "消息中心";
		} else if (AppCode.uc_personal_manage.name().equals(appCode)) {
			defaultName = "寻求帮助";
		} else if (AppCode.km_user.name().equals(appCode)) {
			defaultName = "资料中心";
		} else if (AppCode.els_subject_manage.name().equals(appCode)) {
			defaultName = "学习专题";
		} else if (AppCode.ems_race_manage.name().equals(appCode)) {
			defaultName = "竞赛";
		} else if (AppCode.im_information_manager.name().equals(appCode)) {
			defaultName = "沟通";
		} else if (AppCode.tam_activity_manage.name().equals(appCode)) {
			defaultName = "线下活动";
		} else if (AppCode.els_course_center.name().equals(appCode)) {
			defaultName = "微课";
		} else if (AppCode.wp_oa.name().equals(appCode)) {
			defaultName = "我的OA";
		} else if (AppCode.tms_user.name().equals(appCode)) {
			defaultName = "我的面授";
		}
		return defaultName;
	}

	/**
	 * @param appCod
	 * @param activity
	 * @param viewId
	 */
	public static void useIdShowTitle(String appCod, Activity activity, int viewId) {
		
		TextView title = (TextView) activity.findViewById(viewId);
		String classTitle = HomeClassTitleUtil.getAppName(appCod);
		if (StringUtils.isNotEmpty(classTitle)) {
			title.setText(classTitle);
		} else {
			// The title is left as it was; the refresh only fills the cache for a later call.
			setAppClassName();
		}
	}

}
