/*
 * Callbacks the home model uses to report a finished course-list load, whether successful or
 * failed.
 */
package com.galmetra.android.defaults.home.presenter;

import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;

import java.util.List;

public interface IHomePresenter {

    void loadDataSuccess(List<ElsMobileCourseInfo> mobileCourseInfos);

    void loadDataFailure();
}
