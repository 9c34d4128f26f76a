/*
 * Adds nothing to FragmentChartAdapter; the fragment manager and the fragment list are passed
 * straight to its constructor.
 */
package com.galmetra.android.defaults.km.ctrl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galmetra.android.defaults.me.ctrl.FragmentChartAdapter;

import java.util.ArrayList;

/**
 * 在线知识库三个页卡（最热、最新、周排行）的适配器
 */
public class KmOnlineViewpagerAdapter extends FragmentChartAdapter {

	public KmOnlineViewpagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm, fragmentList);
	}
}
