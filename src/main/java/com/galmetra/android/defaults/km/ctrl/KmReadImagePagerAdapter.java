/*
 * Builds one ImageDetailFragment per page url on demand. FragmentStatePagerAdapter destroys
 * off-screen fragments and keeps only their saved state, which suits documents with many page
 * images, and a null url list counts as zero pages.
 */
package com.galmetra.android.defaults.km.ctrl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galmetra.android.defaults.util.comp.photoview.view.ImageDetailFragment;

import java.util.List;

/**
 * 在线阅读：文档每页一张图片，每页一个ImageDetailFragment
 */
public class KmReadImagePagerAdapter extends FragmentStatePagerAdapter {

	private List<String> urls;

	public KmReadImagePagerAdapter(FragmentManager fm, List<String> urls) {
		super(fm);
		this.urls = urls;
	}

	@Override
	public Fragment getItem(int position) {
		return ImageDetailFragment.newInstance(urls.get(position));
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}
}
