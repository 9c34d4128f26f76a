/*
 * Declares sign-in management: listing and loading sign infos by actMatId, batch-updating user
 * sign results, changing a sign's status and delaying its effective time.
 */
package com.galmetra.android.defaults.tam.model.service;

import com.galmetra.android.defaults.tam.model.domain.LaunchSignInfo;
import com.galmetra.android.defaults.tam.model.domain.UserSignInfo;

import java.util.List;

public interface TamSignManageService {
	
	public List<LaunchSignInfo> loadSignInfos(String actMatId);
	
	public LaunchSignInfo loadSignResults(String actMatId, String signId);
	
	public void updateSignResults(List<UserSignInfo> userSignInfoList);
	
	/**
	 * Two String arguments in fixed order; swapped values still compile.
	 */
	public void updateSignInfoStatus (String launchSign,String sighStatus);
	
	public void delaySignEffectiveTime(LaunchSignInfo launchSignInfo);
}
