/*
 * Read-only latest-version data: version goes into the update notice, releaseNotes only when
 * non-blank, and url is downloaded when not empty.
 */
package com.galmetra.android.defaults.sys.model.domain;

/**
 * 应用最新版本信息，version为"a.b.c"格式的版本号。
 */
public class AppVersion {
	private String version;
	private String url;
	private String releaseNotes;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getReleaseNotes() {
		return releaseNotes;
	}
}
