/*
 * Plain data holder for one entry made of a stored file id and two sub-file names, source and
 * resource ids, link title and URL, a display order, enabled and auto-carousel flags, audit
 * fields, an image path and a numeric coverLocalPath. It contains no logic. Each setter stores its
 * argument unchecked and each getter returns it exactly as stored, so object fields start as null
 * and the single int starts at 0.
 */
package com.galmetra.android.defaults.home.model.domain;

import java.util.Date;

public class PopularizeInfo {
    private String popularizeId;
    private String storeFileId;
    private String subFileName;
    /**
     * Stored apart from subFileName, and nothing here links the two or derives one from the other.
     */
    private String subFileName2;
    private String sourceType;
    private String resourceId;
    private String linkTitle;
    /**
     * A boxed flag that may be null, so code such as if (getEnabled()) throws NullPointerException
     * when it was never set.
     */
    private Boolean enabled;
    /**
     * A Float, so order values can be fractional or null, and comparing two of them needs a null
     * check before unboxing.
     */
    private Float showOrder;
    private String linkUrl;
    private String corpCode;
    private String createBy;
    /**
     * Dates are shared by reference through the getter and setter, so mutating one returned here
     * alters this object.
     */
    private Date createTime;
    private String lastModifyBy;
    private Date lastModifyTime;
    /**
     * Also boxed, so it needs the same null check as enabled before use in a condition.
     */
    private Boolean autoCarousel;
    private String imagePath;
    /**
     * The only primitive and the only protected field, so it defaults to 0 rather than null and is
     * reachable from subclasses and same-package classes without the accessor.
     */
    protected int coverLocalPath;

    public String getPopularizeId() {
        return popularizeId;
    }

    public void setPopularizeId(String popularizeId) {
        this.popularizeId = popularizeId;
    }

    public String getStoreFileId() {
        return storeFileId;
    }

    public void setStoreFileId(String storeFileId) {
        this.storeFileId = storeFileId;
    }

    public String getSubFileName() {
        return subFileName;
    }

    public void setSubFileName(String subFileName) {
        this.subFileName = subFileName;
    }

    public String getSubFileName2() {
        return subFileName2;
    }

    public void setSubFileName2(String subFileName2) {
        this.subFileName2 = subFileName2;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Float getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Float showOrder) {
        this.showOrder = showOrder;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getCorpCode() {
        return corpCode;
    }

    public void setCorpCode(String corpCode) {
        this.corpCode = corpCode;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getLastModifyBy() {
        return lastModifyBy;
    }

    public void setLastModifyBy(String lastModifyBy) {
        this.lastModifyBy = lastModifyBy;
    }

    public Date getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(Date lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public Boolean getAutoCarousel() {
        return autoCarousel;
    }

    public void setAutoCarousel(Boolean autoCarousel) {
        this.autoCarousel = autoCarousel;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Returns 0 when never set, which a caller cannot tell apart from an explicit 0.
     */
    public int getCoverLocalPath() {
        return coverLocalPath;
    }

    public void setCoverLocalPath(int coverLocalPath) {
        this.coverLocalPath = coverLocalPath;
    }
}
