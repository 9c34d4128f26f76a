package com.galmetra.android.defaults.sys.model.service;

import com.galmetra.android.defaults.sys.model.domain.AppVersion;

/**
 * 应用服务接口。
 */
public interface AppService {
	/**
	 * 获取应用最新版本信息
	 * @param appId 应用ID
	 * @param platform 平台，如"Android"
	 * @param currentVersion 当前安装的版本号
	 */
	AppVersion getLatestAppVersion(String appId, String platform, String currentVersion);
}
