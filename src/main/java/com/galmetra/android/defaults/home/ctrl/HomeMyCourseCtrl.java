/*
 * Fetches the home page's "my courses" list, asking the course service for the last ten studied
 * courses. Any exception is printed and the method returns null.
 */
package com.galmetra.android.defaults.home.ctrl;

import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.List;

/**
 * 首页我的课程展示控制层
 */
public class HomeMyCourseCtrl {
    /**
     * This static flag is shared by all instances and is not written anywhere in this class.
     */
    public static boolean isLoading = false;

    /**
     * 获取 我的课程列表
     *
     * @return 我的课程列表
     */
    public List<ElsMobileCourseInfo> getIndexCourses() {
        List<ElsMobileCourseInfo> myCourseList = null;
        try {
            myCourseList = ServiceManager.getService(ElsService.class)
                    .getLastStudyCourses(10);
        } catch (Exception exce) {
            exce.printStackTrace();
        }
        // The result is null when the service call threw.
        return myCourseList;
    }

}
