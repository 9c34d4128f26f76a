/*
 * Callbacks through which a home screen receives a course list, toggles its progress indicator and
 * shows an empty page.
 */
package com.galmetra.android.defaults.home.iview;

import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;

import java.util.List;

public interface HomeView {

    void showData(List<ElsMobileCourseInfo> elsCourseInfos);

    void showProgress();

    void hideProgress();

    void showEmptyDataPage();
}
