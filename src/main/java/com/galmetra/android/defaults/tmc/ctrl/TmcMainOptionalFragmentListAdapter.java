/*
 * Supplies the rows of a paged course list queried through TmcService.listTmCourseByCondition with
 * a null condition. Each TimeMicroCourse is bound to a recycled row through a ViewHolder. Binding
 * matches the learning list, except that the badge appears only for recommended courses. After
 * each load attempt, onLoadCompleted reports module entry to UmengUtil, but only once per adapter
 * instance, guarded by isFirstEnter.
 */
package com.galmetra.android.defaults.tmc.ctrl;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tmc.model.domain.TimeMicroCourse;
import com.galmetra.android.defaults.tmc.model.service.TmcService;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.hsx.taggroup.TagCloudView;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TmcMainOptionalFragmentListAdapter extends BaseListViewAdapter<TimeMicroCourse> {
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Uses the stub drawable while loading and for an empty URL, and the default cover on failure.
     * Bitmaps are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.tmc_course_synopsis_empty)
            .showImageForEmptyUri(R.drawable.tmc_course_synopsis_empty)
            .showImageOnFail(R.drawable.els_cover_default_img)
            .cacheInMemory()
            .cacheOnDisc()
            .displayer(new SimpleBitmapDisplayer())
            .build();

    public TmcMainOptionalFragmentListAdapter(TbcListView listView) {
        super(listView);
    }

    /**
     * A throwing service lookup or query is printed and turns into a null page for the caller.
     */
    @Override
    public Page<TimeMicroCourse> loadData(Page<TimeMicroCourse> requestPage) {
        // Rows already on the request page are cleared before the query.
        requestPage.setRows(null);
        Page<TimeMicroCourse> page = null;
        try {
            TmcService tmcService = ServiceManager.getService(TmcService.class);
            page = tmcService.listTmCourseByCondition(requestPage, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the first-load report is sent even when the query threw and
        // null is returned.
        onLoadCompleted();
        return page;
    }

    @Override
    protected void updateMainView(Message msg) {
    }

    /**
     * Inflates and caches child views for a new row, or takes the holder from a recycled one, then
     * rebinds the item at position.
     */
    @Override
    protected View getItemView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = ApplicationContext.INFLATER.inflate(R.layout.tmc_main_optional_fragment_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.courseType = (TextView) convertView.findViewById(R.id.tmc_main_optional_fragment_list_item_micro_course_type);
            viewHolder.courseTitle = (TextView) convertView.findViewById(R.id.tmc_main_optional_fragment_list_item_course_title);
            viewHolder.courseCover = (ImageView) convertView.findViewById(R.id.tmc_main_optional_fragment_list_item_micro_course_cover);
            viewHolder.courseIntro = (TextView) convertView.findViewById(R.id.tmc_main_optional_fragment_list_item_micro_course_intro);
            viewHolder.courseTag = (TagCloudView) convertView.findViewById(R.id.tmc_main_optional_fragment_list_item_micro_tag_group);
            viewHolder.coursePeriod = (TextView) convertView.findViewById(R.id.tmc_main_optional_fragment_list_item_micro_course_period);
            viewHolder.courseScore = (TextView) convertView.findViewById(R.id.tmc_main_optional_fragment_list_item_micro_course_score);
            viewHolder.learningCount = (TextView) convertView.findViewById(R.id.tmc_main_optional_fragment_list_item_learning_count);
            viewHolder.learnState = (TextView) convertView.findViewById(R.id.tmc_main_optional_fragment_list_item_course_learn_state);
            viewHolder.learnCycle = (TextView) convertView.findViewById(R.id.tmc_main_optional_fragment_list_item_learning_cycle);
            // The holder travels with the view, so the else branch can read it back on reuse.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        fillHolderWithData(viewHolder, itemList.get(position));
        return convertView;
    }

    private void fillHolderWithData(ViewHolder holder, TimeMicroCourse course) {
        // set course type
        if (ElsCourseStandard.MICROCOURSE.name().equals(course.getCourseStandard())) {
            // Only the MICROCOURSE standard writes this text; other standards leave the view's
            // previous text in place.
            holder.courseType.setText("微课");
        }
        // set course title
        holder.courseTitle.setText(course.getCourseTitle());
        // set course cover
        imageLoader.displayImage(course.getCoverImgUrl() , holder.courseCover, options);
        // set course introduction
        holder.courseIntro.setText(course.getSummary());
        // set tag
        if (StringUtils.isBlank(course.getTagName())) {
            // Blank or null tags hide the tag group, but INVISIBLE keeps its space in the row.
            holder.courseTag.setVisibility(View.INVISIBLE);
        } else {
            holder.courseTag.setVisibility(View.VISIBLE);
            String[] tags = course.getTagName().split(",");
            List<String> list = Arrays.asList(tags);
            List<String> tempTag = new ArrayList<String>();
            // Keeps only the first three tags. For "x,y,z,w" the loop copies x, y and z, while
            // "x,y" is shown as both pieces.
            if (list != null && list.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    tempTag.add(list.get(i));
                }
            } else {
                tempTag = list;
            }
            holder.courseTag.setTags(tempTag);
        }
        // course period
        holder.coursePeriod.setText("学时:"+ course.getCoursePeriod());
        // course score
        holder.courseScore.setText("学分:" + course.getScore());
        // learn cycle
        holder.learnCycle.setText("周期:" + course.getTemplateId() + "天");
        // learning count
        holder.learningCount.setText(course.getSelectedCount() + "人在学");
        //set course learn state
        if (course.getRecommend() != null && course.getRecommend()) {
            // Recommend is a Boolean. Only TRUE shows the fixed label, while null or FALSE hides
            // the badge without unboxing a null.
            holder.learnState.setVisibility(View.VISIBLE);
            holder.learnState.setText("推荐");
        } else {
            holder.learnState.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Per-row cache of the child views looked up when the row was inflated.
     */
    private static class ViewHolder {
        TextView courseType;
        TextView courseTitle;
        ImageView courseCover;
        TextView courseIntro;
        TagCloudView courseTag;
        TextView coursePeriod;
        TextView courseScore;
        TextView learningCount;
        TextView learnState;
        TextView learnCycle;
    }

  // true until the first load has been reported
    private boolean isFirstEnter = true;

    /**
     * Sends the module-entry-end event for AppCode.els_course_center on the first completed load
     * only. Clearing isFirstEnter makes later loads, such as further pages, skip the report.
     */
    private void onLoadCompleted(){
        if(isFirstEnter){
            UmengUtil umengUtil = new UmengUtil(ApplicationCache.context);
            umengUtil.moduleEnterEnd(AppCode.els_course_center.name());
            isFirstEnter = false;
        }
    }

}
