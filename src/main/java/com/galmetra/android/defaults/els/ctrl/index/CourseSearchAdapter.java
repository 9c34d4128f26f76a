/*
 * Lists course search results for the keyword given at construction. loadData asks
 * AllCoursesService, obtained from ServiceManager, when isMyCourse is false, and
 * ElsCourseSearchDao otherwise. Rows reuse the course item layout, and cover images go through
 * ImageCache.loadImg with the default cover drawable. The row holder lives in an instance field:
 * initViewHolder assigns it, getItemView tags it or reloads it from a recycled view's tag, and
 * setItem receives it.
 */
package com.galmetra.android.defaults.els.ctrl.index;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.dao.ElsCourseSearchDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.service.AllCoursesService;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;

public class CourseSearchAdapter extends BaseListViewAdapter<ElsCourse> {

    String keyWord;
    boolean isMyCourse;
    ViewHolder viewHolder = null;
    Bitmap defaultCover;

    public CourseSearchAdapter(TbcListView listView, String key, boolean isMyCourse) {
        super(listView);
        keyWord = key;
        this.isMyCourse = isMyCourse;
        // The default cover bitmap is decoded once per adapter from app resources when the adapter
        // is built.
        defaultCover = BitmapFactory.decodeResource(ApplicationCache.context.getResources(),
                R.drawable.els_cover_default_img);
    }

    @Override
    public Page<ElsCourse> loadData(Page<ElsCourse> page) {
        Page<ElsCourse> result = null;
        // Clears any earlier rows on the page before either source fills it.
        page.setRows(null);
        // The flag picks the source: false searches online through the service, true searches the
        // locally stored courses through the DAO.
        if (!isMyCourse) {
            try {
                AllCoursesService service = ServiceManager.getService(AllCoursesService.class);
                result = service.loadCourseInfoList(page, null, keyWord, true);
            } catch (SdkException e) {
                LoggerUtils.error("从网络搜索课程失败，接口为：loadCourseList", e);
            } catch (Exception e) {
                LoggerUtils.error("从网络搜索课程失败，接口为：loadCourseList", e);
            }
        } else {
            result = new ElsCourseSearchDao().getPageMyCourseByKey(keyWord, page);
        }
        return result;
    }

    @Override
    protected void updateMainView(Message msg) {
        // nothing to do

    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // The viewHolder field is overwritten on each call, either by initViewHolder for a new row
        // or from the recycled row's tag. That means it always refers to the holder of the row
        // being filled at this moment.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ApplicationCache.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.els_courses_item, null);
            initViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The element at this position in the inherited itemList is the course shown in this row.
        ElsCourse displayCourse = (ElsCourse) itemList.get(position);
        setItem(displayCourse, viewHolder);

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

    private void setItem(ElsCourse displayCourse, ViewHolder viewHolder) {
        // A null course leaves the row untouched, so a recycled row keeps the text and image it
        // showed before.
        if (displayCourse != null) {
            viewHolder.name.setText(displayCourse.getCourseTitle());
            viewHolder.categray.setText(ResourcesUtils.getString(R.string.els_course_item_categray,
                    displayCourse.getCategoryName()));

            viewHolder.teacher.setText(ResourcesUtils.getString(R.string.els_course_item_teacher,
                    displayCourse.getTeacher()));

            viewHolder.period.setText(ResourcesUtils.getString(R.string.els_course_item_period,
                    displayCourse.getCoursePeriod()));

            viewHolder.credit.setText(ResourcesUtils.getString(R.string.els_course_item_credit,
                    displayCourse.getScore()));

            Float avgPoint = displayCourse.getAvgPoint();
            // Same cap as the other course lists: 5.3 becomes 5.0, and lower values pass
            // unchanged.
            if (avgPoint > 5.0f) {
                avgPoint = 5.0f;
            }
            viewHolder.ratingBar.setRating(avgPoint);
            viewHolder.grade.setText(String.valueOf(avgPoint));

            // ImageCache gets the default cover resource id along with the path and target view.
            ImageCache.loadImg(displayCourse.getCoverPath(), viewHolder.cover, R.drawable.els_cover_default_img);

        }
    }

    private class ViewHolder {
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
