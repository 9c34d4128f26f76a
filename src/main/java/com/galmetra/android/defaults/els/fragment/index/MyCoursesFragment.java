/*
 * Shows the user's course list with a radio group that switches between courses being studied and
 * completed courses. initCourseList creates the adapter on the list view with state flag 0, starts
 * the first load and opens course details when an item is tapped. The radio listener sets flag 0
 * or 1 on the same adapter, swaps the empty view and reloads unless a load is already running.
 * onResume reloads the list and starts the analytics page timing that onPause ends, while onStart
 * refreshes the unfinished-course reminder count from the local database. The adapter and listView
 * exist only after onCreateView, and onResume and the listener both rely on them.
 */
package com.galmetra.android.defaults.els.fragment.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.index.MyCoursesAdapter;
import com.galmetra.android.defaults.els.model.dao.MyCourseDao;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.util.ElsMobileDetailUtil;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.mc.activity.BaseFragment;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.umeng.analytics.MobclickAgent;

public class MyCoursesFragment extends BaseFragment {

	/**
	 * Set in initCourseList; onResume and the state listener dereference it, so both need
	 * onCreateView to have run first.
	 */
	MyCoursesAdapter adapter;
	TbcListView listView;

	public static MyCoursesFragment newInstance() {
		MyCoursesFragment fragment = new MyCoursesFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.els_my_courses_index, container,
				false);
		initComponent(view);
		return view;
	}

	private void initComponent(View v) {
		// 初始化课程列表和状态切换
		initCourseList(v);
		initStateGroup(v);

	}

	private void initStateGroup(View v) {
		RadioGroup stateGroup = (RadioGroup) v
				.findViewById(R.id.els_my_course_state_group);
		stateGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						LayoutInflater inflater = LayoutInflater
								.from(getActivity());
						// This uncompleted-list layout is the default empty view, and it stays in
						// place if the checked id matches neither of the two state buttons.
						View emptyView = inflater.inflate(
								R.layout.my_course_uncompleted_list_empty, null);
						// The state flag is 0 for the studying tab and 1 for the completed tab,
						// and both the empty layout and the flag change together.
						if (checkedId == R.id.els_my_course_studying) {
							emptyView = inflater
									.inflate(
											R.layout.my_course_uncompleted_list_empty,
											null);
							adapter.setCourseStateFlag(0);
						} else if (checkedId == R.id.els_my_course_completed) {
							emptyView = inflater.inflate(
									R.layout.my_course_completed_list_empty,
									null);
							adapter.setCourseStateFlag(1);
						}
						listView.setEmptyView(emptyView);
						// No new load starts while the adapter's list is LOADING, but the flag and
						// the empty view have still been changed.
						if (!TbcListView.State.LOADING
								.equals(adapter.listView.currentState)) {
							adapter.updateCourseList();
						}
					}
				});
	}

	private void initCourseList(View v) {
		listView = (TbcListView) v.findViewById(R.id.my_courses_list);
		ImageLoader imageLoader = ImageLoader.getInstance();
		adapter = new MyCoursesAdapter(listView, imageLoader);
		// The list opens on the studying state, the same flag 0 the studying button sets.
		adapter.setCourseStateFlag(0);
		listView.setAdapter(adapter);
		// This is the first load. onResume, which follows view creation, then calls
		// updateCourseList as well.
		adapter.updateData(true);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row item is cast to ElsMobileCourseInfo, and only its id is passed on to
                // the detail screen.
                ElsMobileCourseInfo mobileCourseInfo = (ElsMobileCourseInfo) parent
                        .getItemAtPosition(position);
                ElsMobileDetailUtil.goToCourseDetailActivity(mobileCourseInfo.getId(), getActivity());
            }
        });
	}

	private void updateReminder() {
		// The unfinished-course count is stored as a string under the up_my_course reminder code.
		int unfinishedCount = new MyCourseDao().countUnfinishedCourses();
		AppDao.updateAppReminder(AppCode.up_my_course.toString(),
				String.valueOf(unfinishedCount));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, without the LOADING check that the state listener applies.
		adapter.updateCourseList();
		// Started here and ended in onPause under the same page name, so the two calls always come
		// in pairs.
		MobclickAgent.onPageStart("ElsIndexActivity");
	}

	@Override
	public void onStart() {
		super.onStart();
		updateReminder();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ElsIndexActivity");
	}
}
