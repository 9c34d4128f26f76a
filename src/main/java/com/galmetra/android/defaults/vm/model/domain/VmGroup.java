/*
 * Plain holder that pairs one date with a list of meeting records; its accessors only store and
 * return the two references, with no checks.
 */
package com.galmetra.android.defaults.vm.model.domain;

import java.util.Date;
import java.util.List;

public class VmGroup {
    private Date meetingDate;
    private List<VmInfo> meetings;

    public Date getMeetingDate() {
        return meetingDate;
    }

    public void setMeetingDate(Date meetingDate) {
        this.meetingDate = meetingDate;
    }

    public List<VmInfo> getMeetings() {
        return meetings;
    }

    public void setMeetings(List<VmInfo> meetings) {
        this.meetings = meetings;
    }
}
