/*
 * Orders EimGroup items so that groups whose type string equals ChatType.tmp_group come before all
 * others. Within each of the two classes, newer create times come first, and a null create time is
 * placed after a non-null one.
 */
package com.galmetra.android.defaults.eim.util;

import com.galmetra.android.defaults.eim.model.domain.EimGroup;
import com.galmetra.android.defaults.eim.model.enums.ChatType;

import java.util.Comparator;

public class GroupComparator implements Comparator<EimGroup>{
    @Override
    public int compare(EimGroup lhs, EimGroup rhs) {
    	
		int result=1;
		if ((ChatType.tmp_group.toString().equals(lhs.getGroupType()))&&(ChatType.tmp_group.toString().equals(rhs.getGroupType()))) {
			if (lhs.getCreateTime() != null) {
				// The arguments are swapped to get descending order: if rhs was created later,
				// rhs.compareTo(lhs) is positive, so lhs moves after rhs.
				result = rhs.getCreateTime()==null?-1:rhs.getCreateTime().compareTo(lhs.getCreateTime());
			} else if (rhs.getCreateTime() == null) {
				result = 0;
			}
		//有一条为临时群组
		}else if(ChatType.tmp_group.toString().equals(lhs.getGroupType())){
			result = -1;
		//都不为临时群组
		}else if(!ChatType.tmp_group.toString().equals(rhs.getGroupType())){
			if (lhs.getCreateTime() != null) {
				result = rhs.getCreateTime()==null?-1:rhs.getCreateTime().compareTo(lhs.getCreateTime());
			} else if (rhs.getCreateTime() == null) {
				result = 0;
			}
		}
		// Defaults to 1 when only rhs is temporary, or when only lhs create time is null.
		return result;
    }
}
