/*
 * A screen that shows one course's title and its list of items, and on each resume reloads the
 * course from the service to rebuild that list. The course arrives as a parcelable argument and is
 * read in onCreate, before onCreateView builds the views and onResume starts the reload. As a
 * result, listView already exists when the background task's result reaches updateData. Tapping a
 * row swaps a detail fragment for that position into the host's frame. The review label opens a
 * separate review screen for the same course.
 */
package com.galmetra.android.defaults.tmc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.tmc.ctrl.TmcMultitaskCourseAdapter;
import com.galmetra.android.defaults.tmc.model.domain.TimeMicroCourse;
import com.galmetra.android.defaults.tmc.model.service.TmcService;
import com.galmetra.android.defaults.tmc.util.TmcUtil;
import com.galmetra.android.defaults.tmc.view.TmcActionReviewActivity;
import com.galmetra.android.defaults.tmc.view.TmcCourseMultitaskAndDetailsActivity;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

public class TmcMultitaskCourseFragment extends BackHandledFragment {
	private TimeMicroCourse timeMicroCourse;
	private String courseId;
	private String coverImgUrl;

	private TmcMultitaskCourseAdapter multitaskCourseAdapter;
	
	private ListView listView;
	
	/**
	 * The course is stored under the key "TimeMicroCourse", and onCreate reads it back with the
	 * same key, so the two strings must match.
	 */
	public static TmcMultitaskCourseFragment newInstance(TimeMicroCourse TimeMicroCourse) {
		final TmcMultitaskCourseFragment TmcMultitaskFragment = new TmcMultitaskCourseFragment();
		final Bundle args = new Bundle();
		args.putParcelable("TimeMicroCourse", TimeMicroCourse);
		TmcMultitaskFragment.setArguments(args);
		return TmcMultitaskFragment;
	} 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the argument set by newInstance; initData then copies the id and cover URL out of
		// it, so a fragment created without newInstance has no arguments to read here.
		this.timeMicroCourse = getArguments().getParcelable("TimeMicroCourse");
		initData();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tmc_multitask_course, null);
		
		initReturnBtn(view);
		
		initActionReview(view);
		
		loadListVew(view);
		return view;
	}
	
	private void initReturnBtn(View view){
		TextView textview = (TextView) view.findViewById(R.id.tmc_multitask_return_btn);
		textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
	
	private void initActionReview(View view){
		TextView textView = (TextView) view.findViewById(R.id.tmc_action_review_textview);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(timeMicroCourse != null){
					// Sets the flag on the details activity's static instance, so that activity
					// must already have been created when this label is tapped.
					TmcCourseMultitaskAndDetailsActivity.instance.isMultitaskEndterDetails = true;
					Intent intent=new Intent(getActivity(),TmcActionReviewActivity.class);
					intent.putExtra("courseName", timeMicroCourse.getCourseTitle());
					intent.putExtra("courseId", courseId);
					startActivity(intent);
					// Only when TmcUtil.isCompleteAllCourse reports true is the host also closed
					// after the review screen is started.
					if(TmcUtil.isCompleteAllCourse(timeMicroCourse)){
						getActivity().finish();
					}
				}
			}
		});
	}
	
	private void initData() {
		this.courseId = timeMicroCourse.getId();
		this.coverImgUrl = timeMicroCourse.getCoverImgUrl();
	}
	
	private void loadListVew(View view) {
		TextView textView = (TextView) view.findViewById(R.id.tmc_course_name);
		textView.setText(timeMicroCourse.getCourseTitle());
		listView = (ListView) view.findViewById(R.id.tmc_multitask_course_listview);
		multitaskCourseAdapter = new TmcMultitaskCourseAdapter(timeMicroCourse);
		listView.setAdapter(multitaskCourseAdapter);
		// The list's layout background must be a GradientDrawable for this cast to succeed; its
		// border is then drawn one mc_dp_1 wide in the border colour.
		GradientDrawable myGrad = (GradientDrawable)listView.getBackground();
		myGrad.setStroke(ResourcesUtils.getDimen(R.dimen.mc_dp_1), ResourcesUtils.getColor(R.color.me_view_border_color));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the row index as the position, so row 0 opens the detail for the first
				// item the adapter lists.
				initTmcCourseDetailFragment(timeMicroCourse,position);
			}

		});
	}
	
	private void initTmcCourseDetailFragment(TimeMicroCourse timeMicroCourse,int position) {
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		TmcCourseDetailFragment tmcCourseDetailFragment = TmcCourseDetailFragment.newInstance(timeMicroCourse,position);
		transaction.replace(R.id.tmc_course_frame, tmcCourseDetailFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Adding to the back stack lets Back pop the detail fragment and show this list again
		// rather than leave the activity.
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including after returning from the detail fragment or the review
		// screen, so the list reflects progress made there.
		new CourseInfoAsyncTask(this, courseId).execute();
	}
	
	/**
	 * Replaces the course used by later row taps and the review label, then builds a fresh adapter
	 * instead of refreshing the old one; courseId and coverImgUrl keep their first values.
	 */
	private void updateData(TimeMicroCourse timeMicroCourse) {
		this.timeMicroCourse = timeMicroCourse;
		multitaskCourseAdapter = new TmcMultitaskCourseAdapter(timeMicroCourse);
		listView.setAdapter(multitaskCourseAdapter);
	}

	/**
	 * Called from the background task's doInBackground, off the main thread; any exception from
	 * the service lookup is printed and logged, and the method then returns null.
	 */
	public TimeMicroCourse getMultitaskCourse(String courseId) {
		TimeMicroCourse course = null;
		try {
			TmcService tmcService = ServiceManager.getService(TmcService.class);
			course = tmcService.findTmCourseByCourseId(courseId);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.error("根据课程ID获取微课对象失败，接口为：findTmCourseByCourseId", e);
		}
		return course;
	}
	
	private class CourseInfoAsyncTask extends ProgressAsyncTask<Void, Void, TimeMicroCourse> {
		
		private String courseId;
		public CourseInfoAsyncTask(TmcMultitaskCourseFragment activity, String courseId) {
			// The superclass receives the host activity obtained from the fragment passed in, not
			// the fragment itself.
			super(activity.getActivity());
			this.courseId = courseId;
		}
		@Override
		protected TimeMicroCourse doInBackground(Void... params) {
			TimeMicroCourse course = getMultitaskCourse(courseId);
			return course;
		}
		
		@Override
		protected void onPostExecute(TimeMicroCourse result) {
			super.onPostExecute(result);
			// AsyncTask delivers this on the main thread, where the list view's adapter can be
			// replaced.
			updateData(result);
		}
	}	
}
