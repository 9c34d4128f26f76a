/*
 * Mediates between the home view and HomeModel: loadData shows progress and asks the model, which
 * reports back through loadDataSuccess or loadDataFailure to update the view.
 */
package com.galmetra.android.defaults.home.presenter;

import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.home.iview.HomeView;
import com.galmetra.android.defaults.home.model.HomeModel;

import java.util.List;

public class HomePresenter implements Presenter<HomeView>,IHomePresenter {
	private HomeView mHomeView;
	private HomeModel mHomeModel;

	public HomePresenter(HomeView homeView) {
		attachView(homeView);
		// The view is attached before the model is built, so the model receives a presenter that
		// already holds a view.
		this.mHomeModel = new HomeModel(this);
	}

	@Override
	public void attachView(HomeView view) {
		this.mHomeView = view;
	}

	@Override
	public void detachView() {
		this.mHomeView = null;
	}

	public void loadData(){
		mHomeView.showProgress();
		mHomeModel.loadData();
	}

	@Override
	public void loadDataSuccess(List<ElsMobileCourseInfo> mobileCourseInfos){
		mHomeView.showData(mobileCourseInfos);
		mHomeView.hideProgress();
	}
	@Override
	public void loadDataFailure(){
		mHomeView.hideProgress();
		mHomeView.showEmptyDataPage();
	}

}
