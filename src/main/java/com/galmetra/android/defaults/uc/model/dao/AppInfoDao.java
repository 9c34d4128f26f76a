/*
 * Reads and writes app_common_info rows through the MDL singleton, keyed by user_id and
 * content_key with the value kept in content. Instance methods pass whole AppCommonInfo entities
 * to insert, update, delete and replace, and read the last push time. Static helpers store and
 * read the last login user id, and look up help text by key alone.
 */
package com.galmetra.android.defaults.uc.model.dao;

import com.galmetra.android.defaults.uc.model.domain.AppCommonInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mdl.core.MDL;

import java.util.Date;

public class AppInfoDao {

	/**
	 * 存储应用基本信息
	 * insertAppInfo
	 * @param info
	 */
	public void insertAppInfo(AppCommonInfo info) {
		MDL.getMDL().insert(info);
	}
	
	/**
	 * 更新应用基本信息
	 * updateAppInfo
	 * @param info
	 */
	public void updateAppInfo(AppCommonInfo info){
		MDL.getMDL().update(info);
	}
	
	/**
	 * 删除应用基本信息
	 * deleteAppInfo
	 * @param info
	 */
	public void deleteAppInfo(AppCommonInfo info){
		MDL.getMDL().delete(info);
	}
	/**
	 * 保存或者替换AppInfo
	 * replaceAppInfo
	 * @param info
	 */
	public void replaceAppInfo(AppCommonInfo info){
		MDL.getMDL().replace(info);
	}
	
	/**
	 * 获取最后推送时间
	 */
	public Date getLastPushTime() {
		String selectSql = "SELECT content FROM app_common_info WHERE user_id = ? AND content_key = ?";
		String[] bindValues = { ApplicationContext.getUserId(),"CONTENT_KEY_PUSH_TIME"};
		AppCommonInfo appCommentInfo = (AppCommonInfo)MDL.getMDL().getEntitie(selectSql, bindValues, AppCommonInfo.class);
		Date date = null;
		if(appCommentInfo!=null && !StringUtils.isBlank(appCommentInfo.getContent())){
			// content holds epoch milliseconds as text; Long.valueOf throws NumberFormatException
			// if it is not a number.
			Long dateLong = Long.valueOf(appCommentInfo.getContent());
			date = new Date(dateLong);
		}else{
			// With no row or blank content the current time is returned, so callers see the same
			// kind of value as after a push happening now.
			date = new Date();
		}
		return date;
	}

	public static void saveOrReplace(AppCommonInfo info) {
		MDL.getMDL().saveOrReplace(info);
	}

	public static String getLastLoginUserId() {
		String selectSql = "SELECT * FROM app_common_info WHERE user_id = ? AND content_key = ?";
		// The literal fills both user_id and content_key, so this row is tied to no real user and
		// survives any user's rows.
		String[] bindValues = { "LAST_LOGIN_USER_ID","LAST_LOGIN_USER_ID"};
		AppCommonInfo lastLoginUser = (AppCommonInfo) MDL.getMDL().getEntitie(selectSql, bindValues, AppCommonInfo.class);
		return lastLoginUser == null ? null : lastLoginUser.getContent();
	}

	public static void saveLastLoginUserId(String userId) {
		AppCommonInfo info = new AppCommonInfo();
		info.setContentKey("LAST_LOGIN_USER_ID");
		info.setUserId("LAST_LOGIN_USER_ID");
		info.setContent(userId);
		MDL.getMDL().saveOrReplace(info);
	}

	public static String getHelpContent(String content_key) {
		// Only content_key is matched, so a row stored under any user id with that key can be
		// returned.
		String selectSql = "SELECT * FROM app_common_info WHERE content_key = ?";
		String[] bindValues = { content_key};
		AppCommonInfo appCommonInfo = (AppCommonInfo) MDL.getMDL().getEntitie(selectSql, bindValues, AppCommonInfo.class);
		return appCommonInfo == null ? null : appCommonInfo.getContent();
	}

}
