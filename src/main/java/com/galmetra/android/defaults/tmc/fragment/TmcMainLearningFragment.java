/*
 * Lists the courses the user is studying and opens the one the user taps. A tap sets a flag; the
 * next onResume reloads the list once and clears the flag, so study progress shows after the user
 * returns from the course.
 */
package com.galmetra.android.defaults.tmc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tmc.ctrl.TmcMainLearningFragmentListAdapter;
import com.galmetra.android.defaults.tmc.model.domain.TimeMicroCourse;
import com.galmetra.android.defaults.tmc.util.TmcConstants;
import com.galmetra.android.defaults.tmc.util.TmcGetCourseInfoUtil;

/**
 * 微课中心“在学”页：我选修的微课列表，点击进入课程。
 */
public class TmcMainLearningFragment extends Fragment {

	//适配器
	private TmcMainLearningFragmentListAdapter adapter;
	//刷新状态
	private boolean isUpdate = false;

	public static TmcMainLearningFragment newInstance() {
		return new TmcMainLearningFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tmc_main_learning_fragment, container, false);
		TbcListView listView = (TbcListView) view.findViewById(R.id.tmc_main_learning_fragment_listview);
		adapter = new TmcMainLearningFragmentListAdapter(listView);
		listView.setAdapter(adapter);
		adapter.updateData(true);
		//点击进入课程（与搜索页已选课程相同）
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast assumes every non-null item is a TimeMicroCourse. Null items, such as a
				// header, are ignored.
				TimeMicroCourse tmc = (TimeMicroCourse) parent.getItemAtPosition(position);
				if (tmc != null) {
					// The static entrance type is set before getCourseInfo so that whatever reads
					// it afterwards sees the course-centre entrance.
					TmcConstants.ENTRANCE_TYPE = TmcConstants.COURSE_CENTRE; //入口类型：课程中心
					TmcGetCourseInfoUtil.getCourseInfo(getActivity(), tmc.getId());
					// Set after the course is opened, so the reload happens on return rather than
					// right away.
					isUpdate = true;
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从课程返回后刷新学习状态
		if (isUpdate) {
			adapter.updateData(true);
			isUpdate = false;
		}
	}
}
