/*
 * Models one entry in a course comment discussion, carrying its counts, target object, floor
 * numbers, latest-reply details, creator and content. Entries nest: each one can hold a list of
 * further entries of the same type, so a thread forms a tree that callers walk through
 * getDiscussList. All accessors read or write fields directly with no validation or copying, and
 * every field, including the counts and flags, is a nullable wrapper that stays null until set.
 */
package com.galmetra.android.defaults.els.model.domain.comment;

import java.util.Date;
import java.util.List;

public class ElsCourseCommentReply {
    /*
    * 讨论区ID
    * */
    private String discussId;

    /*
    * 讨论区名称
    * */
    private String discussName;

    /*
    * 顶的数量
    * */
    private Integer peakCount;

    /*
    * 踩的数量
    * */
    private Integer treadCount;

    /*
    * 回复数量
    * */
    private Integer replyCount;

    /*
    * 推荐次数
    * */
    private Integer recommendCount;

    /*
    * 对象ID
    * */
    private String objectId;

    /*
    * 对象类型
    * */
    private String objectType;

    /*
    * ID路径
    * */
    private String idPath;

    /*
    * 应用代码
    * */
    private String appCode;

    /*
    * 对资源的楼层
    * */
    private Integer floorToResource;

    /*
    * 对帖子的楼层
    * */
    private Integer floorToPost;

    /*
    * 最后回复人
    * */
    private String lastReplyPerson;

    /*
    * 最后回复时间
    * */
    private Date lastReplyTime;

    /*
    * 会话发起者
    * */
    private ElsCourseCommentReplyCreator creator;

    /*
    * 是否话题
    * */
    private Boolean isTopic;


    /*
    * 是否置顶
    * */
    private Boolean isTop;

    /*
    * 会话内容
    * */
    private String content;

    /*
    * 讨论列表
    * */
    private List<ElsCourseCommentReply> discussList;

    /*
    * 创建时间
    * */
    private Date createTime;

    /*
    * 备份字段1
    * */
    private String backupAttribute1;

    /*
    * 备份字段2
    * */
    private String backupAttribute2;

    /*
    * 备份字段3
    * */
    private String backupAttribute3;

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getDiscussName() {
        return discussName;
    }

    public void setDiscussName(String discussName) {
        this.discussName = discussName;
    }

    /**
     * Counts are boxed Integers and come back null when unset, so check before doing arithmetic or
     * unboxing.
     */
    public Integer getPeakCount() {
        return peakCount;
    }

    public void setPeakCount(Integer peakCount) {
        this.peakCount = peakCount;
    }

    public Integer getTreadCount() {
        return treadCount;
    }

    public void setTreadCount(Integer treadCount) {
        this.treadCount = treadCount;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public Integer getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(Integer recommendCount) {
        this.recommendCount = recommendCount;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }
    /**
     * The path string is stored as given; nothing here parses or checks its format.
     */
    public String getIdPath() {
        return idPath;
    }

    public void setIdPath(String idPath) {
        this.idPath = idPath;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public Integer getFloorToResource() {
        return floorToResource;
    }

    public void setFloorToResource(Integer floorToResource) {
        this.floorToResource = floorToResource;
    }

    /**
     * Both floor numbers are independent nullable values; nothing here keeps them consistent with
     * each other or with replyCount.
     */
    public Integer getFloorToPost() {
        return floorToPost;
    }

    public void setFloorToPost(Integer floorToPost) {
        this.floorToPost = floorToPost;
    }

    public String getLastReplyPerson() {
        return lastReplyPerson;
    }

    public void setLastReplyPerson(String lastReplyPerson) {
        this.lastReplyPerson = lastReplyPerson;
    }

    /**
     * Set separately from lastReplyPerson, so the two can disagree if only one setter is called.
     */
    public Date getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(Date lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }
    /**
     * The creator is held as a separate object that may be null, so check this result before
     * reading its details.
     */
    public ElsCourseCommentReplyCreator getCreator() {
        return creator;
    }

    public void setCreator(ElsCourseCommentReplyCreator creator) {
        this.creator = creator;
    }

    /**
     * Returns null, not false, when the flag was never set; unboxing it directly in a condition
     * would throw.
     */
    public Boolean getIsTopic() {
        return isTopic;
    }

    public void setIsTopic(Boolean isTopic) {
        this.isTopic = isTopic;
    }

    /**
     * Same null rule as getIsTopic.
     */
    public Boolean getIsTop() {
        return isTop;
    }

    public void setIsTop(Boolean isTop) {
        this.isTop = isTop;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it affect this entry;
     * each element may carry its own discussList, so a full walk must recurse and stop on null or
     * empty lists.
     */
    public List<ElsCourseCommentReply> getDiscussList() {
        return discussList;
    }

    /**
     * Keeps the caller's list reference, so later edits by the caller show up here; putting this
     * entry or one of its ancestors in the list would make a recursive walk loop.
     */
    public void setDiscussList(List<ElsCourseCommentReply> discussList) {
        this.discussList = discussList;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getBackupAttribute1() {
        return backupAttribute1;
    }

    public void setBackupAttribute1(String backupAttribute1) {
        this.backupAttribute1 = backupAttribute1;
    }

    public String getBackupAttribute2() {
        return backupAttribute2;
    }

    public void setBackupAttribute2(String backupAttribute2) {
        this.backupAttribute2 = backupAttribute2;
    }

    public String getBackupAttribute3() {
        return backupAttribute3;
    }
    public void setBackupAttribute3(String backupAttribute3) {
        this.backupAttribute3 = backupAttribute3;
    }

}
