package com.galmetra.android.defaults.km.ctrl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 在线知识库三个页卡（最热、最新、周排行）的适配器
 */
public class KmOnlineViewpagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragmentList;

	public KmOnlineViewpagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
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
