/*
 * Mutable data holder for one node of a tree: its children list holds more instances of the same
 * type, so a node and everything under it can be passed around together. Plain getters and setters
 * expose every field with no checks or defaults beyond Java's own, which are null for boxed types,
 * false for booleans and 0 for ints. Through Android's Parcelable contract, writeToParcel and the
 * Parcel constructor flatten the whole tree, including each node's attached TmcMaterialInfo, into
 * a byte sequence and rebuild it. Those two methods must handle the same fields in the same order,
 * since a Parcel carries no field names.
 */
package com.galmetra.android.defaults.tmc.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

public class TmcCourseSco implements Parcelable {
    protected String courseId;
    protected String courseTitle;
    protected String scoId;
    protected String scoName;
    /**
     * Boxed so it can be null; getIsChapter/setIsChapter and getChapter/setChapter both read and
     * write this one field, so either pair sees the other's changes.
     */
    protected Boolean isChapter;
    protected String showOrder;
    protected String videoUrl;
    protected String lectureUrl;
    protected String lecture;
    /**
     * Boxed Long, so null means unset and stays distinct from 0 through the Parcel round trip.
     */
    protected Long minStudyTime;
    private String completedStatus;
    private Date completedDate;
    private String itemNum;
    private Boolean canEdit;
    private String launchFileId;
    private String coverImgUrl;
    private String remark;
    private Boolean lastItem;
    private String completedTime;
    private Double unlockCredit;
    private String resourceId;

    /**
     * The eight flags from here through isLastChildren change only through their setters; nothing
     * in this class derives them from the children list or keeps them consistent with one another.
     */
    private boolean isFirst;
    private boolean isLast;
    private boolean isMiddle;
    private boolean isTotalFirst;
    private boolean isTotalLast;
    private boolean isParentSingle;
    private boolean isChildrenSingle;
    private boolean isLastChildren;
    private String parentCompletedState;
    private String parentTaskId;
    private Double parentUnlockCredit;
    /**
     * Primitive, so it reads 0 until set; it is written and read as a plain int.
     */
    private int itemPosition;
    private TmcMaterialInfo materialInfo;
    private String parentId;
    private String parentTitle;
    /**
     * Package-private and may be null; each element is itself a TmcCourseSco, so writing and
     * reading this list recurses through the whole subtree.
     */
    List<TmcCourseSco> children;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public Boolean getIsChapter() {
        return isChapter;
    }

    public void setIsChapter(Boolean isChapter) {
        this.isChapter = isChapter;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public boolean isMiddle() {
        return isMiddle;
    }

    public void setMiddle(boolean middle) {
        isMiddle = middle;
    }

    public boolean isTotalFirst() {
        return isTotalFirst;
    }

    public void setTotalFirst(boolean totalFirst) {
        isTotalFirst = totalFirst;
    }

    public boolean isTotalLast() {
        return isTotalLast;
    }

    public void setTotalLast(boolean totalLast) {
        isTotalLast = totalLast;
    }

    public boolean isParentSingle() {
        return isParentSingle;
    }

    public void setParentSingle(boolean totalSingle) {
        isParentSingle = totalSingle;
    }

    public boolean isChildrenSingle() {
        return isChildrenSingle;
    }

    public void setChildrenSingle(boolean childrenSingle) {
        isChildrenSingle = childrenSingle;
    }

    public boolean isLastChildren() {
        return isLastChildren;
    }

    public void setLastChildren(boolean lastChildren) {
        isLastChildren = lastChildren;
    }

    public String getParentCompletedState() {
        return parentCompletedState;
    }

    public void setParentCompletedState(String parentCompletedState) {
        this.parentCompletedState = parentCompletedState;
    }

    public String getParentTaskId() {
        return parentTaskId;
    }

    public void setParentTaskId(String parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    public Double getParentUnlockCredit() {
        return parentUnlockCredit;
    }

    public void setParentUnlockCredit(Double parentUnlockCredit) {
        this.parentUnlockCredit = parentUnlockCredit;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public Boolean getChapter() {
        return isChapter;
    }

    public void setChapter(Boolean chapter) {
        isChapter = chapter;
    }

    public String getLecture() {
        return lecture;
    }

    public void setLecture(String lecture) {
        this.lecture = lecture;
    }

    public String getLectureUrl() {
        return lectureUrl;
    }

    public void setLectureUrl(String lectureUrl) {
        this.lectureUrl = lectureUrl;
    }

    public String getScoId() {
        return scoId;
    }

    public void setScoId(String scoId) {
        this.scoId = scoId;
    }

    public String getScoName() {
        return scoName;
    }

    public void setScoName(String scoName) {
        this.scoName = scoName;
    }

    public String getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(String showOrder) {
        this.showOrder = showOrder;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Long getMinStudyTime() {
        return minStudyTime;
    }

    public void setMinStudyTime(Long minStudyTime) {
        this.minStudyTime = minStudyTime;
    }

    public String getCompletedStatus() {
        return completedStatus;
    }

    public void setCompletedStatus(String completedStatus) {
        this.completedStatus = completedStatus;
    }

    public Date getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(Date completedDate) {
        this.completedDate = completedDate;
    }

    public String getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(String completedTime) {
        this.completedTime = completedTime;
    }

    public Double getUnlockCredit() {
        return unlockCredit;
    }

    public void setUnlockCredit(Double unlockCredit) {
        this.unlockCredit = unlockCredit;
    }

    /**
     * Returns the stored list reference itself, so changes made through it change this node's
     * children.
     */
    public List<TmcCourseSco> getChildren() {
        return children;
    }

    public void setChildren(List<TmcCourseSco> children) {
        this.children = children;
    }

    public TmcMaterialInfo getMaterialInfo() {
        return materialInfo;
    }

    public void setMaterialInfo(TmcMaterialInfo materialInfo) {
        this.materialInfo = materialInfo;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public Boolean getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(Boolean canEdit) {
        this.canEdit = canEdit;
    }

    public String getLaunchFileId() {
        return launchFileId;
    }

    public void setLaunchFileId(String launchFileId) {
        this.launchFileId = launchFileId;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Boolean getLastItem() {
        return lastItem;
    }

    public void setLastItem(Boolean lastItem) {
        this.lastItem = lastItem;
    }

    /**
     * Leaves every field at its Java default; the Parcel constructor further down is the only
     * other way to build an instance.
     */
    public TmcCourseSco() {
    }

    @Override
    public int describeContents() {
        // 0 means no special objects such as file descriptors are in the flattened form.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of writes here is the wire format: the Parcel constructor must read the
        // same types in the same order, so a field is added, removed or moved in both places
        // together.
        dest.writeString(this.courseId);
        dest.writeString(this.courseTitle);
        dest.writeString(this.scoId);
        dest.writeString(this.scoName);
        // writeValue records a type tag before the value, so a null Boolean, Long or Double is
        // written as null and readValue in the constructor restores it as null.
        dest.writeValue(this.isChapter);
        dest.writeString(this.showOrder);
        dest.writeString(this.videoUrl);
        dest.writeString(this.lectureUrl);
        dest.writeString(this.lecture);
        dest.writeValue(this.minStudyTime);
        dest.writeString(this.completedStatus);
        // A null Date is stored as -1 and any other as epoch milliseconds; for example a Date at
        // 1000 ms is written as 1000 and read back as new Date(1000).
        dest.writeLong(this.completedDate != null ? this.completedDate.getTime() : -1);
        dest.writeString(this.completedTime);
        dest.writeValue(this.unlockCredit);
        // Writes the list length, or a null marker, then each child through its own writeToParcel,
        // so a tree several levels deep is written depth-first.
        dest.writeTypedList(this.children);
        // Writes the object's class name ahead of its fields so readParcelable can find
        // TmcMaterialInfo.CREATOR; a null materialInfo is written as a null marker.
        dest.writeParcelable(this.materialInfo, 0);
        dest.writeString(this.parentId);
        dest.writeString(this.parentTitle);
        dest.writeString(this.itemNum);
        dest.writeValue(this.canEdit);
        dest.writeString(this.launchFileId);
        dest.writeString(this.resourceId);
        dest.writeString(this.coverImgUrl);
        // Each primitive flag takes one byte, 1 for true and 0 for false, in the same order the
        // constructor reads them.
        dest.writeByte(this.isFirst ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLast ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMiddle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTotalFirst ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTotalLast ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isParentSingle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChildrenSingle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLastChildren ? (byte) 1 : (byte) 0);
        dest.writeString(this.parentCompletedState);
        dest.writeString(this.parentTaskId);
        dest.writeValue(this.parentUnlockCredit);
        dest.writeInt(this.itemPosition);
        dest.writeString(this.remark);
        dest.writeValue(this.lastItem);

    }

    /**
     * Rebuilds an instance by reading fields in exactly the order writeToParcel wrote them; one
     * mismatch shifts every later read onto the wrong bytes.
     */
    protected TmcCourseSco(Parcel in) {
        this.courseId = in.readString();
        this.courseTitle = in.readString();
        this.scoId = in.readString();
        this.scoName = in.readString();
        // The class loader lets readValue resolve the stored value; the cast must match the boxed
        // type writeValue recorded at this position.
        this.isChapter = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.showOrder = in.readString();
        this.videoUrl = in.readString();
        this.lectureUrl = in.readString();
        this.lecture = in.readString();
        this.minStudyTime = (Long) in.readValue(Long.class.getClassLoader());
        this.completedStatus = in.readString();
        long tmpCompletedDate = in.readLong();
        // Reverses the -1 encoding; a Date whose time is exactly -1 ms would also come back as
        // null.
        this.completedDate = tmpCompletedDate == -1 ? null : new Date(tmpCompletedDate);
        this.completedTime = in.readString();
        this.unlockCredit = (Double) in.readValue(Double.class.getClassLoader());
        // Uses this class's own CREATOR for each child, rebuilding every subtree; a list written
        // as null comes back as null rather than empty.
        this.children = in.createTypedArrayList(TmcCourseSco.CREATOR);
        // Needs TmcMaterialInfo's class loader to resolve the class name written by
        // writeParcelable.
        this.materialInfo = in.readParcelable(TmcMaterialInfo.class.getClassLoader());
        this.parentId = in.readString();
        this.parentTitle = in.readString();
        this.itemNum = in.readString();
        this.canEdit = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.launchFileId = in.readString();
        this.resourceId = in.readString();
        this.coverImgUrl = in.readString();
        // Any nonzero byte reads as true.
        this.isFirst = in.readByte() != 0;
        this.isLast = in.readByte() != 0;
        this.isMiddle = in.readByte() != 0;
        this.isTotalFirst = in.readByte() != 0;
        this.isTotalLast = in.readByte() != 0;
        this.isParentSingle = in.readByte() != 0;
        this.isChildrenSingle = in.readByte() != 0;
        this.isLastChildren = in.readByte() != 0;
        this.parentCompletedState = in.readString();
        this.parentTaskId = in.readString();
        this.parentUnlockCredit = (Double) in.readValue(Double.class.getClassLoader());
        this.itemPosition = in.readInt();
        this.remark = in.readString();
        this.lastItem = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, and the
     * children read above goes through it as well.
     */
    public static final Parcelable.Creator<TmcCourseSco> CREATOR = new Parcelable.Creator<TmcCourseSco>() {
        @Override
        public TmcCourseSco createFromParcel(Parcel source) {
            return new TmcCourseSco(source);
        }

        @Override
        public TmcCourseSco[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new TmcCourseSco[size];
        }
    };
}
