/*
 * Opens a course detail page from a course id string. A background task syncs that course's study
 * record, then all course info, then loads the course locally and, once back on the UI thread,
 * navigates to its detail activity. The other entry point broadcasts the SDK's session-expired
 * action.
 */
package com.galmetra.android.defaults.els.util.topic;

import android.app.Activity;
import android.content.Intent;

import com.galmetra.android.defaults.els.ctrl.elsmobile.ElsMobileCourseSyncCtrl;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.util.ElsMobileDetailUtil;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.paas.sdk.util.SdkContext;

public class ElsCourseTopicJsInterface{

	private Activity activity;
	
	public ElsCourseTopicJsInterface(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Each call starts a new task, and the string is passed on unchanged as the course id; it is
	 * not parsed as JSON here.
	 */
	public void goToElsDetailPage(String paramsJson){
		GetCourInfoAsyncTask getCourInfoAsyncTask = new GetCourInfoAsyncTask(activity);
		getCourInfoAsyncTask.execute(paramsJson);
	}
	
    public void goToLoginPage() {
        Intent intent = new Intent();
        intent.setAction(SdkContext.SESSION_EXPIRED_INTENT_ACTION);
        activity.sendBroadcast(intent);
    }


    private class GetCourInfoAsyncTask extends ProgressAsyncTask<String, Void, ElsCourseInfo>{
	
		public GetCourInfoAsyncTask(Activity activity) {
			super(activity);
		}
		
		@Override
		protected ElsCourseInfo doInBackground(String... params) {
			ElsMobileCourseSyncCtrl ctrl = new ElsMobileCourseSyncCtrl();
	        ctrl.syncSingleCourseStudyRecord(params[0]);
			//刷新所有课程信息，然后拿当前课程的信息
	     	new ElsMobileCourseSyncCtrl().syncAllCourseInfo();
			ElsCourseInfo courseInfo = ElsUtils.initElsCourseInfo(params[0]);
			// If the loaded info has a blank id, the requested id is written back so the detail
			// page still gets one; a null result skips navigation in onPostExecute.
			if(courseInfo != null && StringUtils.isBlank(courseInfo.getId())){
				courseInfo.setId(params[0]);
			}
			return courseInfo;
		}
		
		@Override
		protected void onPostExecute(ElsCourseInfo result) {
			super.onPostExecute(result);
			if(result != null){
				ElsMobileDetailUtil.goToCourseDetailActivity(result.getId(), activity);
			}
		}
	}
}
