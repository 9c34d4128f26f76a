/*
 * Gives list activities a shared image loader and a listView field that subclasses assign.
 */
package com.galmetra.android.defaults.util;

import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 带图片列表的activity基类
 */
public class AbsListViewBaseActivity extends BaseActivity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected TbcListView listView;

	/**
	 * 列表的滚动监听已由BaseListViewAdapter设置（滚到底部加载更多），这里不替换它，只恢复图片加载
	 */
	public void applyScrollListener() {
		// Only resumes image loading; it neither pauses loading nor attaches a listener.
		imageLoader.resume();
	}
}
