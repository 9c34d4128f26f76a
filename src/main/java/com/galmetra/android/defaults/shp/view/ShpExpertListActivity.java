/*
 * Shows the experts for the topic whose ID arrives as the topic_id extra, fetched from ShpService
 * on the loader's background thread.
 */
package com.galmetra.android.defaults.shp.view;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.shp.model.service.ShpService;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.List;

/**
 * 某个专家话题（extra "topic_id"）的专家列表
 */
public class ShpExpertListActivity extends ShpContactsActivity {

	@Override
	protected int getTitleRes() {
		return R.string.shp_expert_list;
	}

	@Override
	protected List<ShpUser> loadContacts() {
		try {
			return ServiceManager.getService(ShpService.class)
					.loadExpertUsers(getIntent().getStringExtra("topic_id"));
		} catch (Exception e) {
			// Any exception is logged and turned into null, which the base class reports as a load
			// failure and shows as an empty list.
			LoggerUtils.error("获取话题专家失败，接口为：loadExpertUsers", e);
			return null;
		}
	}
}
