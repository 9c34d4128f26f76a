/*
 * Supplies a ViewPager with pages of at most six apps each, taken from the filtered app list that
 * AppDao returns. init and updateData load the list and work out the page count by rounding up.
 * instantiateItem builds one AppSquarePager per position from that page's slice, and the page view
 * itself serves as the key object.
 */
package com.galmetra.android.defaults.apps.ctrl;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.util.ListUtil;

import java.util.List;

public class AppPagerAdapter extends PagerAdapter {
	private static int TOTAL_PAGER_COUNT = 0;
	private static int APP_COUNT_ONE_PAGE = 6;
	private List<MobileApp> apps;
	AppDao appDao;
	private Activity activity;

	public AppPagerAdapter(Activity activity) {
		this.activity = activity;
		init();
	}

	private void init() {
		 appDao = new AppDao();
		apps = appDao.getFilterMobileApps();
		int appCount = apps.size();
		// The page count rounds up: 13 apps give 13 / 6 = 2 full pages plus one partial page, so
		// 3; 12 apps give exactly 2; no apps give 0 pages.
		TOTAL_PAGER_COUNT = (appCount % APP_COUNT_ONE_PAGE == 0) ? appCount
				/ APP_COUNT_ONE_PAGE : appCount / APP_COUNT_ONE_PAGE + 1;
	}

	@Override
	public int getCount() {
		return TOTAL_PAGER_COUNT;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {		
		AppSquarePager pager = new AppSquarePager(activity,
				getCurrentPageData(position), position, TOTAL_PAGER_COUNT);
		((ViewPager) container).addView(pager);
		return pager;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	private List<MobileApp> getCurrentPageData(int position) {
		// ListUtil turns the position, page size, page count and total app count into the start
		// and end bounds of this page's slice of apps.
		Pair<Integer, Integer> startEnd = ListUtil.getStartAndEndPoint(
				position, APP_COUNT_ONE_PAGE, TOTAL_PAGER_COUNT, apps.size());
		List<MobileApp> pagerApps = ListUtil.getChildList(apps,
				startEnd.first, startEnd.second);
		return pagerApps;
	}

	/**
	 * 更新数据
	 */
	public void updateData() {
		// The app list is reloaded and TOTAL_PAGER_COUNT is recomputed, so a change in app count
		// changes the number of pages.
		apps = appDao.getFilterMobileApps();
		int appCount = apps.size();
		TOTAL_PAGER_COUNT = (appCount % APP_COUNT_ONE_PAGE == 0) ? appCount
				/ APP_COUNT_ONE_PAGE : appCount / APP_COUNT_ONE_PAGE + 1;
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every existing page as stale, so the notifyDataSetChanged call in
		// updateData makes the ViewPager destroy and re-instantiate all pages with the new data.
		return POSITION_NONE;
	}

}
