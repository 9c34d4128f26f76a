/*
 * Service contract that returns the current user's meetings, grouped into VmGroup entries.
 */
package com.galmetra.android.defaults.vm.model.service;

import com.galmetra.android.defaults.vm.model.domain.VmGroup;

import java.util.List;

public interface OpenMeetingService{
    //获取当前用户的所有会议
    public List<VmGroup> getMettingGroupList();
}
