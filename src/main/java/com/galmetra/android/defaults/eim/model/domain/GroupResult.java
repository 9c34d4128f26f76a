/*
 * Carries normal groups under group and temporary groups under tmp_group. Each list is null until
 * its setter is called.
 */
package com.galmetra.android.defaults.eim.model.domain;

import java.util.List;

public class GroupResult {
	protected List<EimGroup> group; //普通群组
	protected List<EimGroup> tmp_group; //临时群组
	
	public List<EimGroup> getTmp_group() {
		return tmp_group;
	}
	public void setTmp_group(List<EimGroup> tmp_group) {
		this.tmp_group = tmp_group;
	}
	public List<EimGroup> getGroup() {
		return group;
	}
	public void setGroup(List<EimGroup> group) {
		this.group = group;
	}

}
