/*
 * Supplies the pages of the home-screen app pager, eight apps per page in a two-by-four grid. When
 * there is more than one page it reports a huge page count and maps each position back onto the
 * real pages, so swiping seems endless. Each page is a fresh HomeAppsPager built from its slice of
 * the app list. When no apps are passed in, it uses the list cached by HomeAppsCtrl.
 */
package com.galmetra.android.defaults.home.ctrl;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.home.util.HomeAppsGridView;
import com.galmetra.android.defaults.util.ListUtil;

import java.util.List;
import java.util.Map;

/**
 * HOME应用翻页 Adapter
 */
public class HomeAppsViewPagerAdapter extends PagerAdapter {

	// 默认的GridView每页的行列数
	private static final int DEFAULT_GRIDVIEW_ROW_NUM = 2;
	private static final int DEFAULT_GRIDVIEW_COLUMN_NUM = 4;

	// gridview单页数据数量
	private static final int ONE_PAGE_DATA_NUM = DEFAULT_GRIDVIEW_ROW_NUM
			* DEFAULT_GRIDVIEW_COLUMN_NUM;


	private List<MobileApp> apps;
	private Map<String, Long> reminder;
	private int pageSize;

	Activity activity;

	public HomeAppsViewPagerAdapter(final Activity activity,
									final List<MobileApp> apps, Map<String, Long> reminder) {
		this.activity = activity;
		this.apps = apps;

		// The cached list can itself be null, and then pageSize comes out as 0.
		if(apps == null || apps.size() == 0){
			this.apps = HomeAppsCtrl.localMobileAppList;
		}
		this.reminder = reminder;

		//获取显示数据总页数

		pageSize = getViewPageSize();


	}

	/**
	 * 获取所有应用要在Viewpager显示总页数
	 * @return
	 */
	private int getViewPageSize() {
		int pagerSize = 0;
		if (ListUtil.isNotEmptyList(apps)) {
			// Rounds up so a partly filled last page still counts: 17 apps give 2.125, which
			// becomes 3 pages.
			double data = apps.size() * 1.0 / ONE_PAGE_DATA_NUM;
			pagerSize = (int) Math.ceil(data);
		}
		return pagerSize;
	}

	@Override
	public int getCount() {
		// With 0 or 1 page the real count is returned so nothing wraps; otherwise
		// Integer.MAX_VALUE lets the pager keep scrolling, and instantiateItem folds positions
		// back.
		return pageSize == 0 || pageSize == 1 ?pageSize:Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view also serves as its own key object.
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		//获取实际的页数
		if(getCount() != 1){
			// With 3 pages, position 1000 becomes 1.
			position = position%pageSize;
			if(position < 0){
				position = position + pageSize;
			}
		}

		//生成一页内容
		HomeAppsPager view = new HomeAppsPager
				(activity, getCurrentPageData(position),reminder,position,pageSize);

		// A view can have only one parent, so it is taken off any old one before the add.
		ViewParent vp = view.getParent();
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(view);
		}
		((ViewPager) container).addView(view);

		return view;

	}

	/**
	 * ListUtil works out the start and end of the slice from the page index, page size, page count
	 * and total, then copies that range.
	 */
	private List<MobileApp> getCurrentPageData(int page) {

		//当前页数据的起止位置
		Pair<Integer,Integer> pageInfo
				= ListUtil.getStartAndEndPoint
				(page,ONE_PAGE_DATA_NUM,pageSize,apps.size());

		List<MobileApp> pagerData
				= ListUtil.getChildList(apps, pageInfo.first, pageInfo.second);

		return pagerData;
	}

	/**
	 * The real number of pages, unlike getCount, which can return Integer.MAX_VALUE.
	 */
	public int getPageCount() {
		return pageSize;
	}

	@SuppressWarnings("unused")
	private class ViewHolder {
		HomeAppsGridView appsGridView;
	}

}
