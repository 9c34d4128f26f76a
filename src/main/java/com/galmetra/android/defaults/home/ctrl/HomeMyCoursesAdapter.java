/*
 * Feeds the horizontal course strip on the home page, where each row shows a course cover loaded
 * through the shared ImageLoader and the course title. The list given to the constructor is kept
 * by reference, so rows show later changes to it once the adapter is told that the data changed.
 * Views are recycled, and both fields of a row are rewritten on each getView call.
 */
package com.galmetra.android.defaults.home.ctrl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;

import java.util.List;

/**
 * 首页我的课程横向列表Adapter：封面和课程名称
 */
public class HomeMyCoursesAdapter extends BaseAdapter {

    private Activity activity;

    private List<ElsMobileCourseInfo> courseList;

    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    public HomeMyCoursesAdapter(Activity activity, List<ElsMobileCourseInfo> courseList, ImageLoader imageLoader) {
        this.activity = activity;
        this.courseList = courseList;
        this.imageLoader = imageLoader;
        // The stub, empty-url and failure cases all fall back to the default cover, and images are
        // cached in memory and on disk, so scrolling back does not fetch them again.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.els_cover_default_img)
                .showImageForEmptyUri(R.drawable.els_cover_default_img)
                .showImageOnFail(R.drawable.els_cover_default_img).cacheInMemory().cacheOnDisc()
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public int getCount() {
        return courseList.size();
    }

    @Override
    public Object getItem(int position) {
        return courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is returned as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused as it is; its cover and title are overwritten below, so no
        // data from the previous course stays visible.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.home_my_course_item, parent, false);
        }
        ElsMobileCourseInfo course = courseList.get(position);
        imageLoader.displayImage(course.getCoverPath(),
                (ImageView) view.findViewById(R.id.home_my_course_item_cover), options);
        ((TextView) view.findViewById(R.id.home_my_course_item_name)).setText(course.getCourseTitle());
        return view;
    }
}
