/*
 * Plain data record for one meeting: its id, host, name, start and end times, a key with the key's
 * id, and a site. Each accessor only reads or writes its own field with no validation, so any
 * field may be null. Getters return the stored Date objects themselves, so a caller that changes a
 * returned Date also changes this record.
 */
package com.galmetra.android.defaults.vm.model.domain;

import java.util.Date;

public class VmInfo {
    private String meetingId;//会议id
    private String meetingMaster;//会议主持人
    private String meetingName;//会议名称
    /**
     * Nothing here ties startTime to endTime, so code reading these values cannot rely on start
     * coming before end.
     */
    private Date startTime;//会议开始时间
    private Date endTime;//会议结束时间

    private String meetingKey;//会议密码
    private String meetingKeyId;//密码id
    private String site;//会议站点

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingMaster() {
        return meetingMaster;
    }

    public void setMeetingMaster(String meetingMaster) {
        this.meetingMaster = meetingMaster;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getMeetingKey() {
        return meetingKey;
    }

    public void setMeetingKey(String meetingKey) {
        this.meetingKey = meetingKey;
    }

    public String getMeetingKeyId() {
        return meetingKeyId;
    }

    public void setMeetingKeyId(String meetingKeyId) {
        this.meetingKeyId = meetingKeyId;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }
}
