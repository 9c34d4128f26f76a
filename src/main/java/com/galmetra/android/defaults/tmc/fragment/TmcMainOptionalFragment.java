/*
 * Lists optional courses in a TbcListView and opens a course's synopsis screen when a row is
 * tapped. The adapter loads once when the view is created. Tapping a course sets isUpdate, so the
 * next onResume reloads the list once and clears the flag.
 */
package com.galmetra.android.defaults.tmc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tmc.ctrl.TmcMainOptionalFragmentListAdapter;
import com.galmetra.android.defaults.tmc.model.domain.TimeMicroCourse;
import com.galmetra.android.defaults.tmc.view.TmcCourseSynopsisActivity;

public class TmcMainOptionalFragment extends Fragment {
	
	//适配器
	private TmcMainOptionalFragmentListAdapter adapter;
	//刷新状态
	private boolean isUpdate = false;
	
	public static TmcMainOptionalFragment newInstance() {
		TmcMainOptionalFragment pf = new TmcMainOptionalFragment(); 
		return pf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.tmc_main_optional_fragment, container, false);
		TbcListView listView = (TbcListView) view.findViewById(R.id.tmc_main_optional_fragment_listview);
		//适配器
		adapter = new TmcMainOptionalFragmentListAdapter(listView);
		listView.setAdapter(adapter);
		adapter.updateData(true);
		//点击跳转事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A position without a course yields null, and the tap is then ignored.
				TimeMicroCourse tmc =  (TimeMicroCourse) parent.getItemAtPosition(position);
				if(tmc != null){
					Intent intent = new Intent();
					intent.setClass(getActivity(), TmcCourseSynopsisActivity.class);
					intent.putExtra("courseName", tmc.getCourseTitle());
					intent.putExtra("courseId", tmc.getId());
					startActivity(intent);
					// Marks the list for a single reload in onResume when this fragment comes back
					// to the front.
					isUpdate = true;
				}
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On the first resume after creation the flag is still false, so the load from
		// onCreateView is not repeated.
		if(isUpdate){
			adapter.updateData(true);
			isUpdate = false;
		}
	}
}
