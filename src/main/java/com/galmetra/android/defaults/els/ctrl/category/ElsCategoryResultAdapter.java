/*
 * Pages the courses of one category into a list view, showing each course's title, category,
 * teacher, period, credit, a capped rating and a cover image. The base adapter calls loadData for
 * each page and getItemView for each row. loadData asks the course service for the given category
 * id. getItemView fills a shared view holder that setItem then reads. Covers come through the
 * injected image loader with one shared placeholder, and they fade in only the first time each URI
 * finishes loading.
 */
package com.galmetra.android.defaults.els.ctrl.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.service.AllCoursesService;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ElsCategoryResultAdapter extends BaseListViewAdapter<ElsCourse> {
    /**
     * Holder of the row being bound right now; getItemView must set it before setItem runs,
     * because setItem writes through this field instead of taking a holder argument.
     */
    ViewHolder viewHolder = null;

    String categoryId;

    ImageLoader imageLoader;

    DisplayImageOptions options;

    AnimateFirstDisplayListener animateFirstListener;

    public ElsCategoryResultAdapter(TbcListView lv, String categoryId, ImageLoader imageLoader) {
        super(lv);
        this.categoryId = categoryId;
        this.imageLoader = imageLoader;
        init();
    }

    private void init() {
        // The same default cover is used while loading, for an empty URI and on failure, and
        // results are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.els_cover_default_img)
                .showImageForEmptyUri(R.drawable.els_cover_default_img)
                .showImageOnFail(R.drawable.els_cover_default_img).cacheInMemory().cacheOnDisc()
                .displayer(new SimpleBitmapDisplayer()).build();
        animateFirstListener = new AnimateFirstDisplayListener();
    }

    @Override
    public Page<ElsCourse> loadData(Page<ElsCourse> nextPage) {

        Page<ElsCourse> pageData = null;
        // The rows of the request page are cleared before it is sent to the service.
        nextPage.setRows(null);
        try {
            AllCoursesService service = ServiceManager.getService(AllCoursesService.class);
            pageData = service.loadCourseInfoList(nextPage, categoryId, null, true);
        } catch (Exception e) {
            LoggerUtils.error("执行接口loadCourseInfoList出错：", e);
        }
        // Stays null when the service lookup or call throws, because the error is only logged.
        return pageData;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ApplicationCache.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.els_courses_item, null);

            initViewHolder(convertView);
            // The holder is stored on the row, so a recycled row gets its holder back from the tag
            // instead of searching its children again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setItem(itemList.get(position));
        return convertView;
    }

    private void initViewHolder(View convertView) {
        viewHolder = new ViewHolder();
        viewHolder.cover = (ImageView) convertView.findViewById(R.id.els_course_item_cover);
        viewHolder.name = (TextView) convertView.findViewById(R.id.els_course_item_name);
        viewHolder.categray = (TextView) convertView.findViewById(R.id.els_course_item_categray);
        viewHolder.teacher = (TextView) convertView.findViewById(R.id.els_course_item_teacher);
        viewHolder.period = (TextView) convertView.findViewById(R.id.els_course_item_period);
        viewHolder.credit = (TextView) convertView.findViewById(R.id.els_course_item_credit);
        viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.els_course_item_rating);
        viewHolder.grade = (TextView) convertView.findViewById(R.id.els_course_item_grade);
    }

    @Override
    protected void updateMainView(Message msg) {

    }

    private void setItem(ElsCourse course) {
        viewHolder.name.setText(course.getCourseTitle());
        viewHolder.categray.setText(ResourcesUtils.getString(R.string.els_course_item_categray,
                course.getCategoryName()));
        viewHolder.teacher.setText(ResourcesUtils.getString(R.string.els_course_item_teacher,
                course.getTeacher()));
        viewHolder.period.setText(ResourcesUtils.getString(R.string.els_course_item_period,
                course.getCoursePeriod()));
        viewHolder.credit.setText(ResourcesUtils.getString(R.string.els_course_item_credit,
                course.getScore()));

        Float avgPoint = course.getAvgPoint();

        // The rating is capped at five: an average of 6.5 becomes 5.0, and both the rating bar and
        // the grade text show that; values of five or less pass through unchanged.
        if (avgPoint > 5) {
            avgPoint = 5f;
        }
        viewHolder.ratingBar.setRating(avgPoint);
        viewHolder.grade.setText(String.valueOf(avgPoint));

        imageLoader.displayImage(course.getCoverPath(), viewHolder.cover, options,
                animateFirstListener);
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so the record of URIs already shown is shared by every adapter instance for the
         * life of the process; the synchronized wrapper guards concurrent checks and adds.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URI fades in over 500 ms only when it is not yet in the list; later loads of
                // the same URI appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    class ViewHolder {
        ImageView cover;

        TextView name;

        TextView categray;

        TextView teacher;

        TextView period;

        TextView credit;

        RatingBar ratingBar;

        TextView grade;
    }

}
