package com.galmetra.android.defaults.shp.view;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.shp.model.dao.ShpAllUserDao;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.shp.util.ShpAllContactPinyinComparator;

import java.util.Collections;
import java.util.List;

/**
 * 全部同事：本地同步的同事，按拼音排序
 */
public class ShpAllContactsActivity extends ShpContactsActivity {

	@Override
	protected int getTitleRes() {
		return R.string.shp_all_contacts;
	}

	@Override
	protected List<ShpUser> loadContacts() {
		List<ShpUser> list = new ShpAllUserDao().getAllShpUser();
		Collections.sort(list, new ShpAllContactPinyinComparator());
		return list;
	}
}
