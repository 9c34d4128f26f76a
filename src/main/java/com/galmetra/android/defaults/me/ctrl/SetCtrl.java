/*
 * Carries out user actions on behalf of a given Activity. It clears the image cache and comment
 * reply drafts, logs out after confirmation, and checks for a newer app version, offering a
 * download. It also syncs exams, surveys and courses, saves the network reminder preference for
 * the current user, and opens help, password change or avatar update. Version checks and syncing
 * run in ProgressAsyncTask, so network work stays off the UI thread. Results are shown through
 * dialogs built from string resources.
 */
package com.galmetra.android.defaults.me.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.elsmobile.ElsMobileCourseSyncCtrl;
import com.galmetra.android.defaults.els.model.dao.ElsCommentDao;
import com.galmetra.android.defaults.ems.ctrl.EmsOnlineCtrl;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.model.domain.CloudSetting;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.me.view.MeHelpWebActivity;
import com.galmetra.android.defaults.me.view.MeModifyPasswordActivity;
import com.galmetra.android.defaults.qsm.ctrl.QsmOnlineCtrl;
import com.galmetra.android.defaults.sys.ctrl.AppOnlineCtrl;
import com.galmetra.android.defaults.sys.model.domain.AppVersion;
import com.galmetra.android.defaults.uc.model.domain.AppCommonInfo;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.defaults.uc.view.HelpActivity;
import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.defaults.util.AppUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.defaults.util.comp.BaseDialog;
import com.galmetra.android.defaults.util.comp.SystemAnnouncementDialog;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.file.FileUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.AppUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

public class SetCtrl {
	
	Activity activity;
	String versionUpdateTitle;
	
	public SetCtrl(Activity activity) {
		this.activity = activity;
		this.versionUpdateTitle = ResourcesUtils.getString(R.string.set_version_update_title);
	}
	/**
	 * 清除缓存
	 */
	public void clearCache() {
		final String title = ResourcesUtils.getString(R.string.set_clear_cache);
		final BaseDialog dialog = new BaseDialog(
				activity, R.layout.set_clear_cache);
		dialog.setTitle(title);
		// 设置事件监听
		dialog.setPositiveButton(
				ResourcesUtils.getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletion happens only on the positive button and runs on the UI thread
						// before the dialog is dismissed.
						deleteCacheImage();
						dialog.dismiss();
					}
				});
		dialog.show();

	}
	/**
	 * 退出登录
	 */
	public void quitLogin() {
		final String title = ResourcesUtils.getString(R.string.set_quit_login);
		String message = ResourcesUtils.getString(R.string.set_quit_login_message);
		DialogUtils.showConfirmDialog(activity, new DialogUtils.Operation() {
			@Override
			public void positive() {
				// The application context is passed in, and the current activity is then finished.
				new Utils().backToReloginWithNoTips(activity.getApplicationContext());
				activity.finish();
			}
			@Override
			public void negative() {}
		}, title, message);
	}
	
	/**
	 * 删除缓存文件
	 */
	public void deleteCacheImage() {
		// Both the image cache directory from AppFilePath and every stored comment reply draft are
		// removed.
		FileUtils.delete(AppFilePath.getImageCachePath());
		//清除课程评论再临时的回复信息
		ElsCommentDao commentDao = new ElsCommentDao();
		commentDao.deleteAllCommentReplyDraft();
	}
	
	public void checkAppVersion() {
		new ProgressAsyncTask<Object, Object, AppVersion>(activity) {
			@Override
			protected AppVersion doInBackground(Object... params) {
				AppOnlineCtrl ctrl = new AppOnlineCtrl();
				return ctrl.getAppVersion();
			}
			@Override
			protected void onPostExecute(AppVersion version) {
				super.onPostExecute(version);
				// A null result from the version request shows the set_not_latest_version message
				// rather than an error.
				if(version == null){
					String error = ResourcesUtils.getString(R.string.set_not_latest_version);
					Utils.showTbcMessageDialog(activity, error);
				}else{
					String latestAppVersion = version.getVersion();
					String currentVersion = AppUtils.getVersionName(ApplicationCache.context);
					// The versions are compared as the integers from AppUtil.getClientVersionInt.
					// Only a strictly higher latest value opens the download dialog, so equal
					// values, for example 120 and 120, show the latest-version message.
					int lv = AppUtil.getClientVersionInt(latestAppVersion);
					int cv = AppUtil.getClientVersionInt(currentVersion);
					if (lv <= cv) {
						String lastestVersion = ResourcesUtils.getString(R.string.set_lasetest_version);
						Utils.showTbcMessageDialog(activity, lastestVersion);
					}else{
						showDownloadDialog(version);
					}
				}
			}
		}.execute();
	}
	
	private void showDownloadDialog(final AppVersion appVersion){
		SystemAnnouncementDialog dialog = new SystemAnnouncementDialog(activity);
		dialog.setTitle(ResourcesUtils.getString(R.string.app_update_title));
		dialog.setMessage(getUpdateDialogMsg(appVersion));
		dialog.setOneBtn(false);
		dialog.setPositiveButton("更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank or empty URL makes the button do nothing, and the dialog is not
				// dismissed here.
				if (!StringUtils.isEmpty(appVersion.getUrl()))
					Utils.downloadFile(activity, appVersion.getUrl());

			}
		});
		dialog.show();
	}
	
	private String getUpdateDialogMsg(AppVersion appVersion) {
		StringBuilder message = new StringBuilder();
		message.append("最新版本为:").append(appVersion.getVersion());
		// The release notes block is added only when the notes are not blank; otherwise the
		// message is just the version line.
		if (StringUtils.isNotBlank(appVersion.getReleaseNotes())) {
			message.append("\n").append("更新内容:\n").append(appVersion.getReleaseNotes());
		}
		return message.toString();
	}

	/**
	 * 修改密码
	 */
	public void modifyPassword() {
		Intent intent = new Intent(activity, MeModifyPasswordActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 同步数据到服务器
	 */
	public void syncData() {
		new ProgressAsyncTask<Object, Object, Boolean>(activity) {
			@Override
			protected Boolean doInBackground(Object... params) {
				try {
					// 考试同步
					EmsOnlineCtrl emsOnlineCtrl = new EmsOnlineCtrl();
					emsOnlineCtrl.syncExams();
					
					// 问卷同步
					QsmOnlineCtrl qsmOnlineCtrl = new QsmOnlineCtrl();
					qsmOnlineCtrl.syncQsmSurveys();
					
					//线上课程同步
					ElsMobileCourseSyncCtrl synController = new ElsMobileCourseSyncCtrl();
					synController.syncAllCourseInfoAndStudyRecord();
				} catch (Exception e) {
					LoggerUtils.error("同步数据出错：", e);
					return false;
				}
				return true;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
			}
		}.execute();

	}
	
	/**
	 * 网络提醒
	 * @param isChecked 是否开启提醒
	 */
	public void setNetworkReminder(boolean isChecked) {
		AppCommonInfo info = new AppCommonInfo();
		info.setContentKey("NETWORK_REMINDER");
		if (isChecked) {
			// The choice is stored as the string TRUE or FALSE under the key NETWORK_REMINDER,
			// tied to the current user id.
			info.setContent("TRUE");
		} else {
			info.setContent("FALSE");
		}
		info.setUserId(ApplicationContext.getUserId());
		AppDao appDao = new AppDao();
		appDao.saveNetworkReminder(info);
	}

	/**
	 * 消息推送开关
	 */
	public void setMsgPushSwitch(boolean isChecked) {
	}
	/**
	 * 启动帮助文档
	 */
	public void startHelper() {
		CloudSetting cloudSetting = ApplicationContext.cloudSetting;
		String helpUrl = cloudSetting.getHelpUrl();
		Intent intent = new Intent();
		// The web help opens only with a non-empty help URL and a connected network; otherwise the
		// local HelpActivity is used.
		if (StringUtils.isNotEmpty(helpUrl) && NetUtils.isNetworkConnected()) {
			intent.setClass(activity, MeHelpWebActivity.class);
			intent.putExtra("URL", helpUrl);
		} else {
			intent.setClass(activity, HelpActivity.class);
		}
		
		activity.startActivity(intent);
	}
	
	/**
	 * 更新用户头像
	 */
	public static Boolean updateUserFace(String storedFileId){
		// Any exception from the service lookup or call is swallowed and reported only as false.
		try {
			UserService userService = ServiceManager.getService(UserService.class);
			userService.updateUserFace(storedFileId);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
