/*
 * Fetches up to ten recently studied courses on a background task and reports the outcome to the
 * presenter given at construction. Each loadData call starts a new task. The service lookup and
 * fetch run off the main thread, and the presenter is called back on the main thread once the
 * fetch finishes. An exception is printed and then reported as a failure, in the same way as an
 * empty result.
 */
package com.galmetra.android.defaults.home.model;

import android.os.AsyncTask;

import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.home.presenter.IHomePresenter;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.List;

public class HomeModel {

    private IHomePresenter mIHomePresenter;

    public HomeModel(IHomePresenter iHomePresenter){
        mIHomePresenter = iHomePresenter;
    }

    public void loadData(){
        new GetLastStudyCoursesTask().execute();
    }

    private class GetLastStudyCoursesTask extends AsyncTask<Void, Void, List<ElsMobileCourseInfo>> {

        @Override
        protected List<ElsMobileCourseInfo> doInBackground(Void... params) {
            List<ElsMobileCourseInfo> elsCourseInfos = null;
            try {
                ElsService elsService = ServiceManager.getService(ElsService.class);
                // The limit of 10 is passed straight to the service, and an exception on this line
                // or the one above leaves the list null.
                elsCourseInfos = elsService.getLastStudyCourses(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return elsCourseInfos;
        }

        @Override
        protected void onPostExecute(List<ElsMobileCourseInfo> elsCourseInfos) {
            super.onPostExecute(elsCourseInfos);
            // Null and empty lists both go to loadDataFailure, so loadDataSuccess is only ever
            // called with at least one course.
            if(elsCourseInfos != null && elsCourseInfos.size() > 0){
                mIHomePresenter.loadDataSuccess(elsCourseInfos);
            } else {
                mIHomePresenter.loadDataFailure();
            }
        }
    }


}
