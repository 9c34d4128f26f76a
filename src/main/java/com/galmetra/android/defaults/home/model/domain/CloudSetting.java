/*
 * Holds server-provided switches for chat, carousel, projection and download, plus the promotion
 * entries and a help address, and offers getters only.
 */
package com.galmetra.android.defaults.home.model.domain;

import java.util.List;

/**
 * 云设置：即时通讯开关、推广栏（轮播）、投屏和下载开关、帮助地址。
 * Boolean字段可能为null（未设置）。
 */
public class CloudSetting {
	/**
	 * Unboxing any of these switches while it is null throws NullPointerException; compare with
	 * Boolean.TRUE to treat an unset switch as off.
	 */
	private Boolean enableChat;
	private Boolean autoCarousel;
	private Boolean enabledProjection;
	private Boolean enabledDown;
	private List<PopularizeInfo> popularizeList;
	private String helpUrl;

	public Boolean getEnableChat() {
		return enableChat;
	}

	public Boolean getAutoCarousel() {
		return autoCarousel;
	}

	public Boolean getEnabledProjection() {
		return enabledProjection;
	}

	public Boolean getEnabledDown() {
		return enabledDown;
	}

	public List<PopularizeInfo> getPopularizeList() {
		return popularizeList;
	}

	public String getHelpUrl() {
		return helpUrl;
	}
}
