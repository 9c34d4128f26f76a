/*
 * Adds nothing to FragmentChartAdapter; the fragment manager and the fragment list are passed
 * through unchanged.
 */
package com.galmetra.android.defaults.km.ctrl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galmetra.android.defaults.me.ctrl.FragmentChartAdapter;

import java.util.ArrayList;

/**
 * 我的知识库三个页卡（浏览、收藏、上传）的适配器
 */
public class KmMeViewpagerAdapter extends FragmentChartAdapter {

	public KmMeViewpagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm, fragmentList);
	}
}
