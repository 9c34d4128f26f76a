/*
 * Lists every locally synced colleague sorted by pinyin and adds a letter side bar. The background
 * loader saves the sorted list in sorted, and a touch on the bar scans it for the first colleague
 * whose ShpUtil.getFirstLetter matches, then scrolls the list there.
 */
package com.galmetra.android.defaults.shp.view;

import android.view.View;
import android.widget.ListView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.SideBar;
import com.galmetra.android.defaults.shp.model.dao.ShpAllUserDao;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.shp.util.ShpAllContactPinyinComparator;
import com.galmetra.android.defaults.shp.util.ShpUtil;

import java.util.Collections;
import java.util.List;

/**
 * 全部同事：本地同步的同事，按拼音排序
 */
public class ShpAllContactsActivity extends ShpContactsActivity {

	/** 按拼音排好的同事，侧边栏按首字母定位 */
	private List<ShpUser> sorted;

	@Override
	public void init() {
		// super.init sets the layout, so the side bar can only be found after it.
		super.init();
		SideBar sideBar = (SideBar) findViewById(R.id.shp_all_contacts_sideBar);
		sideBar.setVisibility(View.VISIBLE);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				// sorted stays null until loading finishes, so early touches do nothing; with
				// first letters A, A, B, #, touching B selects index 2, and a letter with no match
				// leaves the list where it is.
				for (int i = 0; sorted != null && i < sorted.size(); i++) {
					if (ShpUtil.getFirstLetter(sorted.get(i)).equals(s)) {
						((ListView) findViewById(R.id.country_lvcountry)).setSelection(i);
						return;
					}
				}
			}
		});
	}

	@Override
	protected int getTitleRes() {
		return R.string.shp_all_contacts;
	}

	@Override
	protected List<ShpUser> loadContacts() {
		List<ShpUser> list = new ShpAllUserDao().getAllShpUser();
		// Sorts the DAO's list in place, so that list must be mutable.
		Collections.sort(list, new ShpAllContactPinyinComparator());
		sorted = list;
		return list;
	}
}
