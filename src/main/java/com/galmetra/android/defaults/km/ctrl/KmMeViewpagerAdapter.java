package com.galmetra.android.defaults.km.ctrl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 我的知识库三个页卡（浏览、收藏、上传）的适配器
 */
public class KmMeViewpagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragmentList;

	public KmMeViewpagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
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
