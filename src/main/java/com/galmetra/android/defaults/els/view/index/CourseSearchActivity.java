/*
 * Shows a course search screen whose content area holds three views, only one visible at a time:
 * the saved search history list, an empty-history placeholder, and a paged result list. Submitting
 * a keyword or tapping a history entry builds a new result adapter for that keyword and the
 * current scope. Tapping a result opens the course detail screen. The two scope buttons flip the
 * shared isMyCourse flag, restyle themselves, return to the history view and clear the search box.
 * Page analytics are started on resume and ended on pause.
 */
package com.galmetra.android.defaults.els.view.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.edit.EditTextAttach;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class CourseSearchActivity extends BaseActivity {
	/**
	 * Search scope shared by the scope handlers and initResultListView: false after tapping the
	 * left scope, true after the right. It is only read when a result adapter is built, so
	 * changing it does not alter a result list already on screen.
	 */
	boolean isMyCourse = false;
	
	private Context mContext = this;
	/**
	 * Fully qualified class name, passed to MobclickAgent as the page name for page start and end
	 * tracking.
	 */
	private String mPageName = this.getClass().getName();
	
	@Override
	public void init() {
		// The layout must be set before initComponent, because every init step looks up its views
		// with findViewById.
		setContentView(R.layout.course_search_index);
		initComponent();
	}
	
	private void initComponent() {
		//初始化菜单按钮
		initMenuBtn();
		//初始化搜索历史
		initSearchHistory();
		//初始化查询按钮
		initSearchBtn();
		//初始化查询范围按钮
		initScope();
		
	}
	
	/**
	 * Each handler sets its own side to white text and the selected background, and sets the other
	 * side to the theme colour and the normal background. The scope flag is set before
	 * initSearchHistory runs.
	 */
	private void initScope() {
		final TextView leftScope=(TextView) findViewById(R.id.course_search_left_scope);
		final TextView rightScope=(TextView) findViewById(R.id.course_search_right_scope);
		leftScope.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//前景色改变
				leftScope.setTextColor(getResources().getColor(R.color.white));
				rightScope.setTextColor(getResources().getColor(R.color.app_theme_color));
				//背景色改变
				leftScope.setBackgroundResource(R.drawable.app_search_course_scope_left_select);
				rightScope.setBackgroundResource(R.drawable.app_search_course_scope_right_normal);
				//查询范围改变
				isMyCourse=false;
				//重新加载搜索历史
				initSearchHistory();
				//清空搜索内容
				EditTextAttach search = (EditTextAttach)findViewById(R.id.search_edit); 
				// Clearing the text and focus leaves the new scope with an empty box, while
				// initSearchHistory has already hidden any earlier results.
				search.setText("");
				search.clearFocus();
			}
		});
		rightScope.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//前景色改变
				leftScope.setTextColor(getResources().getColor(R.color.app_theme_color));
				rightScope.setTextColor(getResources().getColor(R.color.white));
				//背景色改变
				leftScope.setBackgroundResource(R.drawable.app_search_course_scope_left_normal);
				rightScope.setBackgroundResource(R.drawable.app_search_course_scope_right_select);
				//查询范围改变
				isMyCourse=true;
				//重新加载搜索历史
				initSearchHistory();
				//清空搜索内容
				EditTextAttach search = (EditTextAttach)findViewById(R.id.search_edit); 
				search.setText("");
				search.clearFocus();
			}
		});
	}

	/**
	 * 初始化搜索历史
	 */
	private void initSearchHistory(){
		// Runs at startup and again on every scope tap. It re-reads all keys from the DAO each
		// time and rebuilds the adapter, so newly saved keywords appear after a scope switch.
		ListView searchHistoryListView = (ListView)findViewById(R.id.courses_search_list);
		// Hiding the result list lets history or its empty placeholder take its place.
		findViewById(R.id.courses_search_result_list).setVisibility(View.GONE);
		ElsCourseSearchDao courseSearchDao = new ElsCourseSearchDao();
		final List<ElsCourseSearchKey> keys = courseSearchDao.getAllCourseSearchKey();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layoutView = findViewById(R.id.course_search_history_key_empty);
		// With no keys, only the placeholder shows. The click listener below is still attached,
		// but its guard ignores clicks.
		if(keys == null || keys.size() == 0) {
			layoutView.setVisibility(View.VISIBLE);
			searchHistoryListView.setVisibility(View.GONE);
		} else {
			layoutView.setVisibility(View.GONE);
			searchHistoryListView.setVisibility(View.VISIBLE);
			// A header view is inflated on every non-empty reload but is added only when the list
			// has none. Repeated reloads therefore keep exactly one header, and later inflations
			// are simply dropped.
			View v = inflater.inflate(R.layout.course_search_history_key_list_header, null);
			ImageView nullImg = (ImageView)v.findViewById(R.id.course_search_history_key_null_img);
			// The header's null image is hidden because this branch only runs when keys exist.
			nullImg.setVisibility(View.GONE);
			
			if(searchHistoryListView.getHeaderViewsCount() == 0) {
				searchHistoryListView.addHeaderView(v);
			}

			CourseSearchKeyAdapter searchKeyAdapter = new CourseSearchKeyAdapter(keys);
			searchHistoryListView.setAdapter(searchKeyAdapter);
		}

		searchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// keys is the list captured by this call of initSearchHistory, not a fresh query.
				if(keys != null && keys.size() > 0){
					// Positions include the header row. Position 0 is the header, which was added
					// without data, so getItemAtPosition returns null and the null check skips it.
					// Position 1 maps to keys.get(0).
					ElsCourseSearchKey key = (ElsCourseSearchKey)parent.getItemAtPosition(position);
					if(key != null){
						ElsCourseSearchDao courseSearchDao = new ElsCourseSearchDao();					
						// Passes the tapped key to the DAO's update before searching with it.
						courseSearchDao.updateCourseSearchKey(key);
						
						EditTextAttach search = (EditTextAttach)findViewById(R.id.search_edit); 
						search.setText(key.getName());
						// The box is filled first, so it shows the keyword being searched.
						initResultListView(key.getName());
					}
				}
				
			}
		});
	}
	
	/**
	 * Each call replaces the result adapter with one built for this keyword and the current
	 * isMyCourse value. It also swaps the visible view from history to results.
	 */
	public void initResultListView(String keyWord){
		TbcListView searchResultListView = (TbcListView)findViewById(R.id.courses_search_result_list);
		ListView searchHistoryListView = (ListView)findViewById(R.id.courses_search_list);
		View layoutView = findViewById(R.id.course_search_history_key_empty);
		searchHistoryListView.setVisibility(View.GONE);
		searchResultListView.setVisibility(View.VISIBLE);
		layoutView.setVisibility(View.GONE);
		
		CourseSearchAdapter adapter = new CourseSearchAdapter(searchResultListView, keyWord,isMyCourse);
		searchResultListView.setAdapter(adapter);
		// Passing true asks the new adapter to start loading immediately.
		adapter.updateData(true);

		searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ElsCourse course = (ElsCourse)parent.getItemAtPosition(position);
				// The clicked ElsCourse id and this activity are handed to the detail helper.
				ElsMobileDetailUtil.goToCourseDetailActivity(course.getId(),CourseSearchActivity.this);
			}
		});
	}
	
	/***
	 * 初始化搜索按钮
	 */
	private void initSearchBtn(){
		// The keyword is not trimmed. "   " counts as blank and only shows a message. " ab" is
		// saved and searched with its leading space. Each non-blank search stores a new key
		// carrying the current user id and the current time before the results load.
		TbcTextView searchBtn = (TbcTextView)this.findViewById(R.id.course_search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditTextAttach search = (EditTextAttach)findViewById(R.id.search_edit); 
				String keyWord = search.getText().toString();
				if(StringUtils.isBlank(keyWord)){
					ActivityUtils.showShortMessage("关键字不能为空");
				}else{
					ElsCourseSearchKey key = new ElsCourseSearchKey();
					key.setUserId(ApplicationContext.getUserId());
					key.setLastTime(new Date());
					key.setName(keyWord);
					
					ElsCourseSearchDao courseSearchDao = new ElsCourseSearchDao();					
					courseSearchDao.saveCourseSearchKey(key);					
					
					initResultListView(keyWord);
				}
			}
		});
	}
	
	 /**
	 * 初始化返回按钮
	 */
	private void initMenuBtn() {
		initFinishBtn(R.id.course_search_index_menu_btn);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start comes before the session resume. onPause ends the page before pausing the
		// session, mirroring this order.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext); 
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
