/*
 * Searches courses by keyword, either over all courses or over the user's own courses, chosen by
 * two scope tabs. Saved keywords from ElsCourseSearchDao are listed first. A typed keyword is
 * saved as a new key, and a tapped history key is updated. Either path then reaches
 * initResultListView, which hands the keyword and the current isMyCourse flag to a new
 * CourseSearchAdapter. One screen holds three views, the history list, the empty-history
 * placeholder and the result list, and each method sets the visibility of all of them. Switching
 * scope reloads the history and clears the input.
 */
package com.galmetra.android.defaults.els.fragment.index;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.index.CourseSearchAdapter;
import com.galmetra.android.defaults.els.ctrl.index.CourseSearchKeyAdapter;
import com.galmetra.android.defaults.els.model.dao.ElsCourseSearchDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseSearchKey;
import com.galmetra.android.defaults.els.util.ElsMobileDetailUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseFragment;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.edit.EditTextAttach;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class CourseSearchFragment extends BaseFragment {

	/**
	 * Search scope flag, read only when a result adapter is built: false for the left tab (the
	 * default), true for the right tab.
	 */
	boolean isMyCourse = false;

	public static CourseSearchFragment newInstance() {
		CourseSearchFragment fragment = new CourseSearchFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.course_search_index, container, false);
		initComponent(view);
		return view;
	}

	/**
	 * Each init method looks its views up in the inflated layout, so this must run after inflation
	 * and before the view is returned.
	 */
	private void initComponent(View view) {
		// 1.搜索记录
		initSearchHistory(view);
		// 2.搜索按钮
		initSearchBtn(view);
		// 3.搜索范围切换功能
		initScope(view);
	}

	/**
	 * 初始化搜索范围切换
	 * 
	 */
	private void initScope(final View view) {
		// Both tabs are held as finals so that each listener can restyle the pair.
		final TextView leftScope = (TextView) view.findViewById(R.id.course_search_left_scope);
		final TextView rightScope = (TextView) view.findViewById(R.id.course_search_right_scope);
		leftScope.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftScope.setTextColor(getResources().getColor(R.color.white));
				rightScope.setTextColor(getResources().getColor(R.color.app_theme_color));
				leftScope.setBackgroundResource(R.drawable.app_search_course_scope_left_select); 
				rightScope.setBackgroundResource(R.drawable.app_search_course_scope_right_normal);
				// The new scope only affects searches started afterwards; any shown results are
				// hidden by the initSearchHistory call below, not rebuilt.
				isMyCourse = false;
				//切换搜索范围时候需要清除搜索历史记录相应的改变
				initSearchHistory(view);
				
				//清空搜索文本框
				EditTextAttach search = (EditTextAttach)
						view.findViewById(R.id.search_edit);
				search.setText("");
				search.clearFocus();
			}
		});
		
		rightScope.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftScope.setTextColor(getResources().getColor(R.color.app_theme_color));
				rightScope.setTextColor(getResources().getColor(R.color.white));
				leftScope.setBackgroundResource(R.drawable.app_search_course_scope_left_normal);
				rightScope.setBackgroundResource(R.drawable.app_search_course_scope_right_select);
				isMyCourse = true;
				//切换搜索范围时候需要清除搜索历史记录相应的改变
				initSearchHistory(view);
				//清空搜索文本框
				EditTextAttach search = (EditTextAttach)
						view.findViewById(R.id.search_edit);
				search.setText("");
				search.clearFocus();
			}
		});
	}

	/**
	 * 初始化搜索记录
	 * 
	 */
	private void initSearchHistory(final View view) {
		// 1.获取搜索记录数据
		ListView searchHistoryListView = (ListView) view.findViewById(R.id.courses_search_list);
		// The list is reread from the DAO on every call, so keys saved or updated since the last
		// call appear.
		final List<ElsCourseSearchKey> keys = new ElsCourseSearchDao().getAllCourseSearchKey();
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layoutView = view.findViewById(R.id.course_search_history_key_empty);
		// The result list is hidden whenever history is shown, including after a scope switch.
		view.findViewById(R.id.courses_search_result_list).setVisibility(View.GONE);
		// 2.适配器
		if (keys != null && keys.size() != 0) {
			layoutView.setVisibility(View.GONE);
			searchHistoryListView.setVisibility(View.VISIBLE);
			// 添加listview头部
			View headerView = inflater.inflate(
					R.layout.course_search_history_key_list_header, null);
			ImageView nullImg = (ImageView)headerView.findViewById(R.id.course_search_history_key_null_img);
			nullImg.setVisibility(View.GONE);
			// The header is attached only once; on later calls the newly inflated header is
			// dropped, so headers do not pile up.
			if (searchHistoryListView.getHeaderViewsCount() == 0)
				searchHistoryListView.addHeaderView(headerView);
			// 设置搜索记录列表
			CourseSearchKeyAdapter keyAdapter = new CourseSearchKeyAdapter(keys);
			// A new adapter is built on every call, replacing the previous key list.
			searchHistoryListView.setAdapter(keyAdapter);
		} else {
			layoutView.setVisibility(View.VISIBLE);
			searchHistoryListView.setVisibility(View.GONE);
		}
		// 3.监听器
		searchHistoryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// keys is the snapshot taken when this listener was set, and a later call
						// sets a new listener.
						if (keys != null && keys.size() > 0) {
							// 1.点击搜索记录列表中item的时候，搜索框中显示该关键字
							ElsCourseSearchKey key = (ElsCourseSearchKey) arg0.getItemAtPosition(position);
							if (key != null) {
								// 2.记录点击的搜索历史中的key
								ElsCourseSearchDao dao = new ElsCourseSearchDao();
								// 1)更新点击的数据
								dao.updateCourseSearchKey(key);
								// 2)搜索框中显示关键字
								EditTextAttach search = (EditTextAttach) view
										.findViewById(R.id.search_edit);
								// The input box shows the chosen key, so a later search-button
								// press reuses it.
								search.setText(key.getName());
								// 3.进入搜索结果列表页
								initResultListView(view, key.getName());
							}
						}
					}
				});
	}

	/**
	 * 搜索结果列表展示
	 * 
	 */
	public void initResultListView(View view, final String keyWord) {
		// Swaps the screen to results: history and placeholder are hidden and the result list is
		// shown.
		TbcListView searchResultListView = (TbcListView) 
				view.findViewById(R.id.courses_search_result_list);
		ListView searchHistoryListView = (ListView) view.findViewById(R.id.courses_search_list);
		View layoutView = view.findViewById(R.id.course_search_history_key_empty);
		searchHistoryListView.setVisibility(View.GONE);
		searchResultListView.setVisibility(View.VISIBLE);
		layoutView.setVisibility(View.GONE);
		// A fresh adapter is made for each search, taking the list view, the keyword and the scope
		// flag as it stands now.
		CourseSearchAdapter adapter = new CourseSearchAdapter(searchResultListView,keyWord,isMyCourse);
		searchResultListView.setAdapter(adapter);
		// Loading starts only after the adapter is attached to the list.
		adapter.updateData(true);
		// 添加点击列表项进入课程详情
		searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Items are cast to ElsCourse, and only the course id is passed on to open the
				// detail screen.
				ElsCourse course = (ElsCourse)arg0.getItemAtPosition(arg2);
				ElsMobileDetailUtil.goToCourseDetailActivity(course.getId(),getActivity());
			}
		});
	}

	/**
	 * 普通搜索功能
	 * 
	 */
	private void initSearchBtn(final View view) {
		TbcTextView searchBtn = (TbcTextView) view.findViewById(R.id.course_search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1.获取搜索关键字
				EditTextAttach search = (EditTextAttach) view.findViewById(R.id.search_edit);
				// The text is taken as typed and is passed on untrimmed to both the saved key and
				// the search.
				String keyWord = search.getText().toString();
				// 2.关键字加入搜索记录
				// 如果为空，提示关键字不能为空
				if (StringUtils.isBlank(keyWord)) {
					// A blank keyword shows a short message, and nothing is saved or searched.
					ActivityUtils.showShortMessage("\u5173\u952e\u5b57\u4e0d\u80fd\u4e3a\u7a7a");
				} else {
					// The new key is stamped with the current user id and the current time, then
					// saved before results are shown.
					ElsCourseSearchKey key = new ElsCourseSearchKey();
					key.setUserId(ApplicationContext.getUserId());
					key.setLastTime(new Date());
					key.setName(keyWord);
					ElsCourseSearchDao dao = new ElsCourseSearchDao();
					dao.saveCourseSearchKey(key);
					// 3.进入搜索结果列表页
					initResultListView(view,keyWord);
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported in pairs on resume and pause.
		MobclickAgent.onPageStart("ElsIndexActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ElsIndexActivity");
	}
}
