/*
 * Hosts a micro-course in a single frame and picks its first fragment from the intent extras. With
 * the detail flag, a detail fragment is built from the course ID, name and URL. Otherwise a course
 * with one item opens that item's detail, and one with several items opens the elective list; with
 * no items, no fragment is added. The two Boolean flags record how the detail was reached, so that
 * back can finish the activity instead of popping to an empty frame. A fragment registered through
 * setSelectedFragment gets the first chance at handling back.
 */
package com.galmetra.android.defaults.tmc.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseFragmentActivity;
import com.galmetra.android.defaults.tmc.fragment.BackHandledFragment;
import com.galmetra.android.defaults.tmc.fragment.TmcCourseDetailFragment;
import com.galmetra.android.defaults.tmc.fragment.TmcMultitaskCourseFragment;
import com.galmetra.android.defaults.tmc.model.domain.TimeMicroCourse;
import com.galmetra.android.defaults.tmc.util.TmcUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>Title:微课内容选择修，详情页面</p>
 * 
 * <p>Description:TmcCourseMultitaskAndDetailsActivity</p>
 */
public class TmcCourseMultitaskAndDetailsActivity extends BaseFragmentActivity implements BackHandledFragment.BackHandledInterface{
	private BackHandledFragment mBackHandedFragment;
	private TimeMicroCourse timeMicroCourse;
	private Context mContext = this;
	private String courseId;
	private String mPageName = this.getClass().getName();
    /**
     * Holds the most recently initialised activity, assigned at the end of initData.
     */
    public static TmcCourseMultitaskAndDetailsActivity instance = null;
    /**
     * Never assigned here, so it stays 0 and a single-item course shows the item at index 0.
     */
    private int itemPosition;
    private String detail_fragment,detail_url,course_name;
	public Boolean isEndterDetails=false,isMultitaskEndterDetails=false;
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	public void init() {
		super.init();
		setContentView(R.layout.tmc_course_frame);
		initData();
	}
	
	/** 
	* <p>Title:获取intent传递得数据</p>
	*/
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		timeMicroCourse=bundle.getParcelable("TimeMicroCourse");
        detail_fragment=bundle.getString("detail_fragment", null);
        courseId=bundle.getString("courseId");
        // In this branch the detail is built from the strings, so the position argument of 0 has
        // no effect.
        if (TmcUtil.isDetalFragment(detail_fragment)) {
        	course_name=bundle.getString("courseName");
        	detail_url=bundle.getString("detail_url");
        	initTmcCourseDetailFragment(timeMicroCourse, 0);
        	
		} else {
			viewDistribute();	
		}
        instance=this;
	}

	private void viewDistribute() {
		if (timeMicroCourse.getCourseItems()!=null) {
			if (timeMicroCourse.getCourseItems().size()==1) {
				initTmcCourseDetailFragment(timeMicroCourse, itemPosition);
			} else if(timeMicroCourse.getCourseItems().size()>1){
				initTmcMultitaskCourseFragment(timeMicroCourse);
			}
		}
	}
	
	/** 
	* <p>Title:显示课程的详情列表</p>
	* @param timeMicroCourse
	* 
	*/
	private void initTmcCourseDetailFragment(TimeMicroCourse timeMicroCourse, int itemPosition) {
		// A detail opened straight away is marked as entered directly. After the list has been
		// shown, isMultitaskEndterDetails stays true, so isEndterDetails stays false and back pops
		// to the list.
		if (isMultitaskEndterDetails) {
			isEndterDetails=false;
		} else {
			isEndterDetails=true;
		}
		TmcCourseDetailFragment courseDetailFragment=null;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		/**
		 * 由详情标识进入时，按课程ID、名称和详情地址创建
		 */
		if (TmcUtil.isDetalFragment(detail_fragment)) {
			courseDetailFragment = TmcCourseDetailFragment.newInstance(detail_fragment,courseId,course_name,detail_url);
		}else{
			/**
			 * 否则按课程内容的位置创建
			 */
			courseDetailFragment = TmcCourseDetailFragment.newInstance(timeMicroCourse,itemPosition);	
		}
		transaction.replace(R.id.tmc_course_frame, courseDetailFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Every fragment goes on the back stack, so even the first one leaves an entry count of 1,
		// which onBackPressed has to account for.
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	/** 
	* <p>Title:选修课程列表</p>
	* @param timeMicroCourse
	* 
	*/
	private void initTmcMultitaskCourseFragment(TimeMicroCourse timeMicroCourse){
		// Set before the list is shown so that later detail openings and back presses treat the
		// list as the base screen.
		isMultitaskEndterDetails=true;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		TmcMultitaskCourseFragment tmcMutilTaskCourseFragment=TmcMultitaskCourseFragment.newInstance(timeMicroCourse);
		transaction.replace(R.id.tmc_course_frame, tmcMutilTaskCourseFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;
	}
	
	@Override
	public void onBackPressed() {
		// If the registered fragment returns true from its own onBackPressed, the activity
		// finishes outright. Otherwise the usual stack rules below apply.
		if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {  
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				super.onBackPressed();
			} else {  
				// A detail opened directly is the only stack entry, so popping it would leave an
				// empty frame; finishing the activity avoids that.
				if (!isMultitaskEndterDetails&&isEndterDetails) {
					this.finish();
				} else {
					getSupportFragmentManager().popBackStack();
				}
			}
		} else {
			this.finish();
		}
	}

}
