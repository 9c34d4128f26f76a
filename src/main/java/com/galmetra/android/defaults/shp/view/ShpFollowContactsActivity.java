/*
 * Lists followed users: loadContacts asks ShpService for the followed IDs and then their cards,
 * and on any exception falls back to the locally stored follow list converted to ShpUser.
 */
package com.galmetra.android.defaults.shp.view;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.shp.model.dao.ShpFollowUserDao;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.shp.model.service.ShpService;
import com.galmetra.android.defaults.shp.util.ShpConstrants;
import com.galmetra.android.defaults.shp.util.ShpFollowUserUtil;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.List;

/**
 * 我的关注：先取中台，失败则取本地保存的关注人
 */
public class ShpFollowContactsActivity extends ShpContactsActivity {

	@Override
	protected int getTitleRes() {
		return R.string.shp_follow_contacts;
	}

	@Override
	protected List<ShpUser> loadContacts() {
		try {
			ShpService service = ServiceManager.getService(ShpService.class);
			// Two remote calls in order: the ID list from loadMyConcernedUsers feeds
			// loadUsersByIds, and a failure in either goes to the local fallback.
			return service.loadUsersByIds(service.loadMyConcernedUsers());
		} catch (Exception e) {
			LoggerUtils.error("获取我的关注失败，接口为：loadMyConcernedUsers", e);
			return ShpFollowUserUtil.ShpFollowUserToShpUser(new ShpFollowUserDao().getCurrentFollowUserList());
		}
	}

	@Override
	protected String getIntentFrom() {
		// Tags the card page's intent so it knows it was opened from the follow list.
		return ShpConstrants.SHPFOLLOWCONTACTSACTIVITY;
	}
}
