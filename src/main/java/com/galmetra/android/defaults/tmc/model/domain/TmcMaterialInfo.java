/*
 * Mutable data holder with plain getters and setters, carried inside TmcCourseSco and flattened
 * along with it. It keeps strings, boxed flags and counts, two timestamps, two string lists and an
 * open-ended map of extra values. writeToParcel and the Parcel constructor write and restore every
 * field and must agree on type and position for each one, because the Parcel keeps no field names.
 * Their order starts with materialId and does not follow declaration order.
 */
package com.galmetra.android.defaults.tmc.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TmcMaterialInfo implements Parcelable {

    private String keyword;
    private String materialTitle;
    private String author;
    private String coverStorefileid;
    private Boolean enableShowcover;
    private String summary;
    private String articleLink;
    private String materialLink;
    private Boolean enableUserview;
    private Boolean enableShare;
    private String sourceType;
    private String authorityType;
    private String templateType;
    private Boolean enableShowresult;
    private String status;
    private Long countBrowse;
    private String coverFilename;
    private String corpCode;
    private Date createTime;
    private String createBy;
    private Date lastModifyTime;
    private String lastModifyBy;
    private Long optTime;
    /**
     * Public and starts as an empty map, so it is non-null on a fresh instance until setExtMap or
     * the Parcel constructor replaces it, possibly with null.
     */
    public HashMap<String, Object> extMap = new HashMap<String, Object>();

    private String materialId;
    /**
     * Both string lists start as null; nothing here initializes them.
     */
    private List<String> tagIds;
    private String tagName;
    private List<String> questionIds;
    private Integer usageCount;
    private String text;
    private String coverImageUrl;

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getMaterialTitle() {
        return materialTitle;
    }

    public void setMaterialTitle(String materialTitle) {
        this.materialTitle = materialTitle;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCoverStorefileid() {
        return coverStorefileid;
    }

    public void setCoverStorefileid(String coverStorefileid) {
        this.coverStorefileid = coverStorefileid;
    }

    public Boolean getEnableShowcover() {
        return enableShowcover;
    }

    public void setEnableShowcover(Boolean enableShowcover) {
        this.enableShowcover = enableShowcover;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getArticleLink() {
        return articleLink;
    }

    public void setArticleLink(String articleLink) {
        this.articleLink = articleLink;
    }

    public String getMaterialLink() {
        return materialLink;
    }

    public void setMaterialLink(String materialLink) {
        this.materialLink = materialLink;
    }

    public Boolean getEnableUserview() {
        return enableUserview;
    }

    public void setEnableUserview(Boolean enableUserview) {
        this.enableUserview = enableUserview;
    }

    public Boolean getEnableShare() {
        return enableShare;
    }

    public void setEnableShare(Boolean enableShare) {
        this.enableShare = enableShare;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(String authorityType) {
        this.authorityType = authorityType;
    }

    public Boolean getEnableShowresult() {
        return enableShowresult;
    }

    public void setEnableShowresult(Boolean enableShowresult) {
        this.enableShowresult = enableShowresult;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getCountBrowse() {
        return countBrowse;
    }

    public void setCountBrowse(Long countBrowse) {
        this.countBrowse = countBrowse;
    }

    public String getCoverFilename() {
        return coverFilename;
    }

    public void setCoverFilename(String coverFilename) {
        this.coverFilename = coverFilename;
    }

    public String getCorpCode() {
        return corpCode;
    }

    public void setCorpCode(String corpCode) {
        this.corpCode = corpCode;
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

    /**
     * Returns the stored map itself, typed as Map, so changes through it reach this object.
     */
    public Map<String, Object> getExtMap() {
        return extMap;
    }

    public void setExtMap(Map<String, Object> extMap) {
        // The cast makes it a precondition that the argument is a HashMap or null; any other Map
        // implementation throws ClassCastException here.
        this.extMap = (HashMap<String, Object>) extMap;
    }

    public List<String> getTagIds() {
        return tagIds;
    }

    public void setTagIds(List<String> tagIds) {
        this.tagIds = tagIds;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public List<String> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<String> questionIds) {
        this.questionIds = questionIds;
    }

    public Integer getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(Integer usageCount) {
        this.usageCount = usageCount;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    /**
     * Leaves every field at its default except extMap, which the field initializer already set to
     * an empty HashMap.
     */
    public TmcMaterialInfo() {
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors or other special objects are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order begins with materialId even though it is declared later; this sequence and
        // the constructor's reads must stay identical.
        dest.writeString(this.materialId);
        dest.writeString(this.keyword);
        dest.writeString(this.materialTitle);
        dest.writeString(this.author);
        dest.writeString(this.coverStorefileid);
        // Boxed values go through writeValue so null stays distinct from false or 0 after reading.
        dest.writeValue(this.enableShowcover);
        dest.writeString(this.summary);
        dest.writeString(this.articleLink);
        dest.writeString(this.materialLink);
        dest.writeValue(this.enableUserview);
        dest.writeValue(this.enableShare);
        dest.writeString(this.sourceType);
        dest.writeString(this.authorityType);
        dest.writeString(this.templateType);
        dest.writeValue(this.enableShowresult);
        dest.writeString(this.status);
        dest.writeValue(this.countBrowse);
        dest.writeString(this.coverFilename);
        dest.writeString(this.corpCode);
        // Dates become epoch milliseconds with -1 standing for null; for example createTime at
        // 5000 ms is written as 5000, while a null lastModifyTime is written as -1.
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
        dest.writeString(this.createBy);
        dest.writeLong(this.lastModifyTime != null ? this.lastModifyTime.getTime() : -1);
        dest.writeString(this.lastModifyBy);
        dest.writeValue(this.optTime);
        // Writes the whole map with Java serialization; every key and value in it must be
        // Serializable, or writing fails with a RuntimeException.
        dest.writeSerializable(this.extMap);
        // Writes the element count and then each string; a null list is written as a null marker.
        dest.writeStringList(this.tagIds);
        dest.writeString(this.tagName);
        dest.writeStringList(this.questionIds);
        dest.writeValue(this.usageCount);
        dest.writeString(this.text);
        dest.writeString(this.coverImageUrl);
    }

    /**
     * Reads fields back in the order writeToParcel wrote them; each read must match the type
     * written at that position or later fields get wrong values.
     */
    protected TmcMaterialInfo(Parcel in) {
        this.materialId = in.readString();
        this.keyword = in.readString();
        this.materialTitle = in.readString();
        this.author = in.readString();
        this.coverStorefileid = in.readString();
        this.enableShowcover = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.summary = in.readString();
        this.articleLink = in.readString();
        this.materialLink = in.readString();
        this.enableUserview = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.enableShare = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.sourceType = in.readString();
        this.authorityType = in.readString();
        this.templateType = in.readString();
        this.enableShowresult = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.status = in.readString();
        this.countBrowse = (Long) in.readValue(Long.class.getClassLoader());
        this.coverFilename = in.readString();
        this.corpCode = in.readString();
        long tmpCreateTime = in.readLong();
        // -1 gives null and any other value becomes a Date with that many milliseconds.
        this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        this.createBy = in.readString();
        long tmpLastModifyTime = in.readLong();
        this.lastModifyTime = tmpLastModifyTime == -1 ? null : new Date(tmpLastModifyTime);
        this.lastModifyBy = in.readString();
        this.optTime = (Long) in.readValue(Long.class.getClassLoader());
        // Restores whatever map was written, or null if extMap was null at write time; the cast
        // expects the deserialized object to be a HashMap.
        this.extMap = (HashMap<String, Object>) in.readSerializable();
        // Creates a new ArrayList of the written strings, or null when a null list was written.
        this.tagIds = in.createStringArrayList();
        this.tagName = in.readString();
        this.questionIds = in.createStringArrayList();
        this.usageCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.text = in.readString();
        this.coverImageUrl = in.readString();
    }

    /**
     * Framework entry point for rebuilding instances; TmcCourseSco's readParcelable call reaches
     * it through the class name that writeParcelable stored.
     */
    public static final Creator<TmcMaterialInfo> CREATOR = new Creator<TmcMaterialInfo>() {
        @Override
        public TmcMaterialInfo createFromParcel(Parcel source) {
            return new TmcMaterialInfo(source);
        }

        @Override
        public TmcMaterialInfo[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new TmcMaterialInfo[size];
        }
    };
}
