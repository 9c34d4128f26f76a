/*
 * Pages online courses into a TbcListView and renders each course as a row of title, category,
 * teacher, period, credit, rating and cover. loadData clears the rows of the page it is given and
 * returns whatever AllCoursesOnlineCtrl.loadCourseInfo returns for it. getItemView reads rows from
 * the inherited itemList and fills them through a ViewHolder kept in the row's tag. Covers load
 * through Universal Image Loader, using the default cover drawable as the stub, for an empty URI
 * and on failure, with caching in memory and on disc. AnimateListener fades an image in only the
 * first time its URI loads, tracked in a static list that destroy clears.
 */
package com.galmetra.android.defaults.els.ctrl.index;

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
import com.galmetra.android.defaults.els.ctrl.AllCoursesOnlineCtrl;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AllCoursesAdapter extends BaseListViewAdapter<ElsCourse> {

    AllCoursesOnlineCtrl onlineCtrl;
    Page<ElsCourse> currentPage;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    AnimateListener animateFirstListener;

    public AllCoursesAdapter(TbcListView listView, ImageLoader imageLoader) {
        super(listView);
        this.imageLoader = imageLoader;
        init();
    }

    private void init() {
        this.onlineCtrl = new AllCoursesOnlineCtrl();
        this.currentPage = new Page<ElsCourse>();
        // Built once per adapter and passed to every displayImage call, so all rows share the same
        // stub, fallback and cache settings.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.els_cover_default_img)
                .showImageForEmptyUri(R.drawable.els_cover_default_img).showImageOnFail(R.drawable.els_cover_default_img)
                .cacheInMemory().cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
        animateFirstListener = new AnimateListener();

    }

    @Override
    public Page<ElsCourse> loadData(Page<ElsCourse> page) {
        // Rows are nulled before the request, so rows left in this page object from an earlier
        // load are not handed to loadCourseInfo.
        page.setRows(null);
        Page<ElsCourse> coursePage = onlineCtrl.loadCourseInfo(page);
        return coursePage;
    }

    @Override
    protected void updateMainView(Message msg) {
        // nothing to do
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated without a parent and tagged with their holder; recycled rows reuse
        // the holder from the tag, so setItem must reset every field it shows.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ApplicationCache.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.els_courses_item, null);
            viewHolder = initViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Each row is filled from the element at the same position in itemList.
        setItem(itemList.get(position),viewHolder);
        return convertView;
    }

    private ViewHolder initViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.cover = (ImageView) convertView.findViewById(R.id.els_course_item_cover);
        viewHolder.name = (TextView) convertView.findViewById(R.id.els_course_item_name);
        viewHolder.categray = (TextView) convertView.findViewById(R.id.els_course_item_categray);
        viewHolder.teacher = (TextView) convertView.findViewById(R.id.els_course_item_teacher);
        viewHolder.period = (TextView) convertView.findViewById(R.id.els_course_item_period);
        viewHolder.credit = (TextView) convertView.findViewById(R.id.els_course_item_credit);
        viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.els_course_item_rating);
        viewHolder.grade = (TextView) convertView.findViewById(R.id.els_course_item_grade);
        return viewHolder;
    }

    private void setItem(ElsCourse course,ViewHolder viewHolder) {
        viewHolder.name.setText(course.getCourseTitle());
        viewHolder.categray.setText(ResourcesUtils.getString(R.string.els_course_item_categray,
                course.getCategoryName()));
        viewHolder.teacher
                .setText(ResourcesUtils.getString(R.string.els_course_item_teacher, course.getTeacher()));
        viewHolder.period.setText(ResourcesUtils.getString(R.string.els_course_item_period,
                course.getCoursePeriod()));
        viewHolder.credit
                .setText(ResourcesUtils.getString(R.string.els_course_item_credit, course.getScore()));

        Float avgPoint = course.getAvgPoint();
        // Ratings are capped at 5 for both the bar and the text: 5.3 becomes 5.0 and shows "5.0",
        // while 4.5 is left as is and shows "4.5".
        if (avgPoint > 5.0f) {
            avgPoint = 5.0f;
        }
        viewHolder.ratingBar.setRating(avgPoint);
        viewHolder.grade.setText(String.valueOf(avgPoint));

        // An image that is already cached still goes through animateFirstListener, which decides
        // whether to fade it in.
        imageLoader.displayImage(course.getCoverPath(), viewHolder.cover, options,animateFirstListener);
    }

    /**
     * Static, so one list of shown URIs serves every adapter instance.
     */
    private static class AnimateListener extends SimpleImageLoadingListener {

        /**
         * The list is static and synchronized, so all instances share it and each add or contains
         * call is serialized. It grows by one entry per distinct URI until destroy clears it.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only a non-null bitmap whose URI is not yet listed gets the fade; later loads of
                // the same URI, such as a recycled row scrolling back, appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The fade lasts 500 ms, and the URI is recorded only after it starts.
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
    
    /**
     * Clearing the shared list means covers fade in again the next time any instance shows them.
     */
    public void destroy() {
        AnimateListener.displayedImages.clear();
    }
}
