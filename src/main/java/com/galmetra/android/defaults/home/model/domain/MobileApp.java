/*
 * Holds one app entry: identity and icon, per-platform launch and download data, menu and
 * app-square placement, audit fields, a notify count and material details. AppDao loads mobile_app
 * rows into this class and selects on its code, type, order and notify values. Every field is a
 * reference type, so each starts as null. Setters store what they are given without checks, and
 * getters hand back the same reference.
 */
package com.galmetra.android.defaults.home.model.domain;

import com.galmetra.android.defaults.tam.model.domain.MaterialInfo;

import java.util.Date;
import java.util.Map;

public class MobileApp {

	private String appId;
	/**
	 * AppDao's in-memory filter compares this value with AppCode constant names using equals, so
	 * only an exact, case-sensitive match is kept.
	 */
	private String appCode;
	private String appName;
	private String appIcon;
	private String iosUrlSchemes;
	private String iosUrlIdentifier;
	private String iosAppId;
	private String apkId;
	private String apkDownloadUrl;
	/**
	 * The Boolean flags are boxed and may be null, so unboxing an unset one, as in an if on
	 * getLeftMenu(), throws NullPointerException.
	 */
	private Boolean existIndex;
	private Boolean leftMenu;
	private Boolean appSquare;
	private Boolean singleSignOn;
	private Integer leftMenuOrder;
	/**
	 * This is the sort key for AppDao queries, which order rows by app_square_order ascending.
	 */
	private Integer appSquareOrder;
	/**
	 * AppDao's SQL filter keeps rows whose type is OTHER, LIGHT_APP or MATERIAL whatever their
	 * code, so these exact strings decide inclusion.
	 */
	private String appType;
	private Boolean iosApp;
	private Boolean androidApp;
	private Integer userCount;
	private String corpCode;
	private String defaultAppMd5;
	/**
	 * Date fields are mutable and returned as the same instance, so changing a returned Date
	 * changes this object's state.
	 */
	private Date createTime;
	private String createBy;
	private Date lastModifyTime;
	private String lastModifyBy;
	private Long optTime;
	private String countStr;
	/**
	 * The map is stored and returned by reference, so later edits to the caller's map show through
	 * here.
	 */
	private Map<String, Object> extMap;
	/**
	 * AppDao sets this column to 0 when clearing and to a SQL-cast integer when updating.
	 */
	private Integer notify;
	
	/**
	 * Held by reference, and nothing here ties it to materialId, so callers must keep the two in
	 * step themselves.
	 */
	private MaterialInfo materialInfo;
	private String materialId;// 素材id
	private String sourceType;// 来源类型

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public String getIosUrlSchemes() {
		return iosUrlSchemes;
	}

	public void setIosUrlSchemes(String iosUrlSchemes) {
		this.iosUrlSchemes = iosUrlSchemes;
	}

	public String getIosUrlIdentifier() {
		return iosUrlIdentifier;
	}

	public void setIosUrlIdentifier(String iosUrlIdentifier) {
		this.iosUrlIdentifier = iosUrlIdentifier;
	}

	public String getIosAppId() {
		return iosAppId;
	}

	public void setIosAppId(String iosAppId) {
		this.iosAppId = iosAppId;
	}

	public String getApkId() {
		return apkId;
	}

	public void setApkId(String apkId) {
		this.apkId = apkId;
	}

	public String getApkDownloadUrl() {
		return apkDownloadUrl;
	}

	public void setApkDownloadUrl(String apkDownloadUrl) {
		this.apkDownloadUrl = apkDownloadUrl;
	}

	public Boolean getExistIndex() {
		return existIndex;
	}

	public void setExistIndex(Boolean existIndex) {
		this.existIndex = existIndex;
	}

	public Boolean getLeftMenu() {
		return leftMenu;
	}

	public void setLeftMenu(Boolean leftMenu) {
		this.leftMenu = leftMenu;
	}

	public Boolean getAppSquare() {
		return appSquare;
	}

	public void setAppSquare(Boolean appSquare) {
		this.appSquare = appSquare;
	}

	public Integer getLeftMenuOrder() {
		return leftMenuOrder;
	}

	public void setLeftMenuOrder(Integer leftMenuOrder) {
		this.leftMenuOrder = leftMenuOrder;
	}

	public Integer getAppSquareOrder() {
		return appSquareOrder;
	}

	public void setAppSquareOrder(Integer appSquareOrder) {
		this.appSquareOrder = appSquareOrder;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public Boolean getIosApp() {
		return iosApp;
	}

	public void setIosApp(Boolean iosApp) {
		this.iosApp = iosApp;
	}

	public Boolean getAndroidApp() {
		return androidApp;
	}

	public void setAndroidApp(Boolean androidApp) {
		this.androidApp = androidApp;
	}

	public Integer getUserCount() {
		return userCount;
	}

	public void setUserCount(Integer userCount) {
		this.userCount = userCount;
	}

	public String getCorpCode() {
		return corpCode;
	}

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

	public String getDefaultAppMd5() {
		return defaultAppMd5;
	}

	public void setDefaultAppMd5(String defaultAppMd5) {
		this.defaultAppMd5 = defaultAppMd5;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getLastModifyBy() {
		return lastModifyBy;
	}

	public void setLastModifyBy(String lastModifyBy) {
		this.lastModifyBy = lastModifyBy;
	}

	public Long getOptTime() {
		return optTime;
	}

	public void setOptTime(Long optTime) {
		this.optTime = optTime;
	}

	public String getCountStr() {
		return countStr;
	}

	public void setCountStr(String countStr) {
		this.countStr = countStr;
	}

	public Map<String, Object> getExtMap() {
		return extMap;
	}

	public void setExtMap(Map<String, Object> extMap) {
		this.extMap = extMap;
	}

	/**
	 * Returns null rather than 0 when never set, so arithmetic on the result needs a null check
	 * before unboxing.
	 */
	public Integer getNotify() {
		return notify;
	}

	public void setNotify(Integer notify) {
		this.notify = notify;
	}

	public Boolean getSingleSignOn() {
		return singleSignOn;
	}

	public void setSingleSignOn(Boolean singleSignOn) {
		this.singleSignOn = singleSignOn;
	}

	public MaterialInfo getMaterialInfo() {
		return materialInfo;
	}

	public void setMaterialInfo(MaterialInfo materialInfo) {
		this.materialInfo = materialInfo;
	}

	public String getMaterialId() {
		return materialId;
	}

	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

}
