/*
 * Feeds a pager with one full-size image fragment per URL and passes the same save and delete
 * switches to every page. A null URL list shows no pages.
 */
package com.galmetra.android.defaults.common.ctrl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galmetra.android.defaults.common.fragment.CommonShowBigImageFragment;

import java.util.ArrayList;

/**
 * 大图模式每页一个CommonShowBigImageFragment
 */
public class CommonShowImageAdapter extends FragmentStatePagerAdapter {

	private ArrayList<String> urls;
	private boolean saveImg;
	private boolean deleteImage;

	public CommonShowImageAdapter(FragmentManager fm, ArrayList<String> urls, boolean saveImg, boolean deleteImage) {
		super(fm);
		this.urls = urls;
		this.saveImg = saveImg;
		this.deleteImage = deleteImage;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentStatePagerAdapter may ask again for a page it has dropped, so each call builds a
		// new fragment from the URL and switches alone.
		return CommonShowBigImageFragment.newInstance(urls.get(position), saveImg, deleteImage);
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}
}
