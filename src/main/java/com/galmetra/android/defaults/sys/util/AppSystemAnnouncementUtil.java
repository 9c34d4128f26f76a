/*
 * Offers an update notice at most once per process. Both public entry points run the same check,
 * which needs the stored is_the_last flag to equal 1 and hasShown to be false. It then fetches the
 * latest AppVersion off the main thread and, if one comes back and the activity is still alive,
 * builds a SystemAnnouncementDialog with the version, any release notes, and an update button that
 * starts the download.
 */
package com.galmetra.android.defaults.sys.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.sys.ctrl.AppOnlineCtrl;
import com.galmetra.android.defaults.sys.model.domain.AppVersion;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.defaults.util.comp.SystemAnnouncementDialog;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.android.mc.util.ResourcesUtils;

/**
 * 系统公告：启动时检查到新版本（is_the_last为1）时，在登录页或首页提示一次更新。
 */
public class AppSystemAnnouncementUtil {

	// 本次运行是否已提示过
	private static boolean hasShown = false;

	private Activity activity;

	public AppSystemAnnouncementUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 登录页：有新版本时提示更新
	 */
	public void regularCheckAppVersion() {
		showNewVersion();
	}

	/**
	 * 首页：有新版本时显示系统公告
	 */
	public void regularShowSystemAnnouncement() {
		showNewVersion();
	}

	private void showNewVersion() {
		// A missing preference defaults to 0, which skips the check.
		if (hasShown || SharedPreferenceUtils.getSharePreference().getInt("is_the_last", 0) != 1) {
			return;
		}
		// Set before the fetch, so a failed or null fetch still uses up this run's one chance; the
		// flag is static and shared by every instance.
		hasShown = true;
		new AsyncTask<Object, Object, AppVersion>() {
			@Override
			protected AppVersion doInBackground(Object... params) {
				return new AppOnlineCtrl().getAppVersion();
			}

			@Override
			protected void onPostExecute(final AppVersion version) {
				// Stops on a null fetch result or a finishing activity, which must not host a new
				// dialog.
				if (version == null || activity.isFinishing()) {
					return;
				}
				final SystemAnnouncementDialog dialog = new SystemAnnouncementDialog(activity);
				dialog.setTitle(ResourcesUtils.getString(R.string.app_update_title));
				String message = "最新版本为:" + version.getVersion();
				if (StringUtils.isNotBlank(version.getReleaseNotes())) {
					message += "\n更新内容:\n" + version.getReleaseNotes();
				}
				dialog.setMessage(message);
				dialog.setPositiveButton("更新", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// An empty URL just closes the dialog without a download.
						if (StringUtils.isNotEmpty(version.getUrl())) {
							Utils.downloadFile(activity, version.getUrl());
						}
					}
				});
			}
		}.execute();
	}
}
