/*
 * Pager adapter that serves pages straight from a caller-supplied list of fragments; the list is
 * kept by reference, so its order is the page order and its size is the page count.
 */
package com.galmetra.android.defaults.me.ctrl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 学分、成绩、学时三个折线图页卡的适配器；知识库的页卡适配器也用它。
 */
public class FragmentChartAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentList;

	public FragmentChartAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
