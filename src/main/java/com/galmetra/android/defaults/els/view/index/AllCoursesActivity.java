/*
 * Shows the paged list of selectable courses and routes taps. The category button resets the
 * shared category depth to 1 and opens the category screen, while a list tap opens the detail page
 * for that row's ElsCourse. init sets the layout before wiring the close button, the category
 * button and the list, because every view lookup needs the content view in place. onResume and
 * onPause pair Umeng page and session calls under the class name, and onDestroy releases the
 * adapter and the image loader's memory cache.
 */
package com.galmetra.android.defaults.els.view.index;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.index.AllCoursesAdapter;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.util.ElsMobileDetailUtil;
import com.galmetra.android.defaults.els.util.category.ElsCategoryConstants;
import com.galmetra.android.defaults.els.view.category.ElsCategoryPreActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.util.AbsListViewBaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 全部课程（选课中心首页第一个标签）：分页列出可选课程，分类按钮进入课程分类。
 */
public class AllCoursesActivity extends AbsListViewBaseActivity {
	AllCoursesAdapter adapter;
	private Context mContext = this;
	/**
	 * Uses the runtime class name, so a subclass is reported under its own name.
	 */
	private String mPageName = this.getClass().getName();

	@Override
	public void init() {
		setContentView(R.layout.els_all_courses_index);
		initFinishBtn(R.id.all_courses_index_menu_btn);
		initCategoryBtn();
		initCourseList();
	}

	/**
	 * 分类按钮：从第一层开始加载课程分类
	 */
	private void initCategoryBtn() {
		findViewById(R.id.all_courses_category_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// layer is static and outlives this screen, so it is reset to 1 before every start
				// and the depth from an earlier visit does not carry over.
				ElsCategoryConstants.layer = 1;
				Intent intent = new Intent(AllCoursesActivity.this, ElsCategoryPreActivity.class);
				intent.putExtra("showProgressBar", true);
				startActivity(intent);
			}
		});
	}

	/***
	 * 初始化课程列表
	 */
	private void initCourseList() {
		listView = (TbcListView) findViewById(R.id.all_courses_list);
		listView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.all_course_list_empty, null));
		adapter = new AllCoursesAdapter(listView, imageLoader);
		listView.setAdapter(adapter);
		// The adapter is attached to the list before updateData(true) starts loading, so loaded
		// rows have a list to appear in.
		adapter.updateData(true);

		//跳转到详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ElsCourse course = (ElsCourse) parent.getItemAtPosition(position);
				ElsMobileDetailUtil.goToCourseDetailActivity(course.getId(), AllCoursesActivity.this);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		//每次resume后都需要重新注册scroll监听器
		applyScrollListener();
		// The page start here is matched by onPageEnd in onPause with the same mPageName, so each
		// visit is counted once.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the memory cache frees the cover bitmaps held for this list; the image loader's
		// disk cache is not touched by this call.
		adapter.destroy();
		imageLoader.clearMemoryCache();
	}
}
