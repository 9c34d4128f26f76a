package com.galmetra.android.defaults.eim.util;

import com.galmetra.android.defaults.eim.model.domain.EimGroupMember;

import java.util.Comparator;

/**
 * Sorts members by create time ascending.
 */
public class GroupMemberComparator implements Comparator<EimGroupMember>{
    
    @Override
    public int compare(EimGroupMember lhs, EimGroupMember rhs) {
    	//升序
		if (lhs.getCreateTime() == null) {
			// A null create time sorts first; two null create times compare equal.
			return rhs.getCreateTime() == null ? 0 : -1;
		}else if(rhs.getCreateTime() == null){
			return 1;
		}
		return lhs.getCreateTime().compareTo(rhs.getCreateTime());
    }
}
