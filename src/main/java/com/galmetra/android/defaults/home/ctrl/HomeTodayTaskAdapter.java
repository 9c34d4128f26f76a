/*
 * Binds today's tasks and micro actions to list rows. Each row shows a cover image, a coloured
 * type badge, the title, an optional stage line, and either the remark (for MICRO) or the
 * description. Rows are recycled through a ViewHolder kept in the view's tag, and setItemView
 * rebinds a holder from pageTaskList by position. Three image option sets are built once in the
 * constructor: EXAM and QUES get their own placeholder covers, while MICRO, MOOC and RACE share
 * the generic one.
 */
package com.galmetra.android.defaults.home.ctrl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.model.enums.TodayTaskType;
import com.galmetra.android.defaults.tmc.model.domain.StudyTask;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.List;

/**
 * 首页今日任务及微行动Adapter
 */
public class HomeTodayTaskAdapter extends BaseAdapter {
    /**
     * The backing list is held by reference, not copied. getCount and setItemView read it
     * directly.
     */
    private List<StudyTask>  pageTaskList;
    private DisplayImageOptions options;
    private DisplayImageOptions emsOptions;
    private DisplayImageOptions qsmOptions;
    /**
     * The loader is supplied by the caller rather than obtained here.
     */
    private ImageLoader      imageLoader;

    public HomeTodayTaskAdapter(List<StudyTask> pageTaskList,
            ImageLoader imageLoader) {
        this.pageTaskList = pageTaskList;
        this.imageLoader = imageLoader;
        // 初始化ImageLoader，展示图片的样式
        options = new DisplayImageOptions.Builder().showStubImage(
                R.drawable.home_today_task_default_cover).showImageForEmptyUri(
                R.drawable.home_today_task_default_cover).showImageOnFail(
                R.drawable.home_today_task_default_cover).cacheInMemory()
                .cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
        // Placeholder, empty-URI and failure images for EXAM tasks.
        emsOptions = new DisplayImageOptions.Builder().showStubImage(
                R.drawable.home_today_task_ems_default_cover)
                .showImageForEmptyUri(
                        R.drawable.home_today_task_ems_default_cover)
                .showImageOnFail(R.drawable.home_today_task_ems_default_cover)
                .cacheInMemory().cacheOnDisc()
                .displayer(new SimpleBitmapDisplayer()).build();
        // Placeholder, empty-URI and failure images for QUES tasks.
        qsmOptions = new DisplayImageOptions.Builder().showStubImage(
                R.drawable.home_today_task_qsm_default_cover)
                .showImageForEmptyUri(
                        R.drawable.home_today_task_qsm_default_cover)
                .showImageOnFail(R.drawable.home_today_task_qsm_default_cover)
                .cacheInMemory().cacheOnDisc()
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public int getCount() {
        return pageTaskList.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are bound from pageTaskList inside the adapter, so getItem returns null for every
        // position and getItemId returns 0.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A view is inflated and its child lookups are done only when there is nothing to recycle.
        // A recycled view brings its holder back through the tag.
        if (view == null) {
            view = ApplicationContext.INFLATER.inflate(
                    R.layout.home_today_task_item, null);
            viewHolder = initViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        setItemView(position, viewHolder);
        return view;
    }
    /**
     * 设置详细信息
     * 
     * @param position 任务所在位置
     * @param viewHolder view中的控件
     */
    private void setItemView(int position, ViewHolder viewHolder) {
        StudyTask todayTask = pageTaskList.get(position);
        // 设置封面图片
        setCover(todayTask.getType(), todayTask.getCoverUrl(), viewHolder.cover);
        // 设置任务类型标识
        setTaskType(todayTask.getType(), viewHolder.type);
        // 显示任务标题
        viewHolder.name.setText(todayTask.getTitle());
        // 显示阶段
        String tips = todayTask.getTips();
        // The stage line is hidden when tips are empty, so a recycled row does not keep an earlier
        // task's stage.
        if(StringUtils.isNotEmpty(tips)) {
            viewHolder.stage.setVisibility(View.VISIBLE);
            viewHolder.stage.setText(ResourcesUtils.getString(R.string.home_today_task_current_stage, todayTask.getTips()));
        } else {
            viewHolder.stage.setVisibility(View.GONE);
        }
        // 显示描述或时间
        if (TodayTaskType.MICRO.name().equals(todayTask.getType())) {
            // MICRO tasks show their remark, or an empty string when it is null. Every other type
            // shows its description.
            String stageName = "";
            if (todayTask.getRemark() != null) {
                stageName = todayTask.getRemark();
            }
            viewHolder.desc.setText(stageName);
        } else {
            viewHolder.desc.setText(todayTask.getDesc());
        }

    }
    /**
     * 设置任务类型标识
     * 
     * @param taskType 任务类型
     * @param type 类型标识view
     */
    private void setTaskType(String taskType,TextView type) {
        // Type strings are compared with the enum constant names. A type that matches none of the
        // five leaves the badge's text, background and colour as they were.
        if (TodayTaskType.MICRO.name().equals(taskType)) {
            type.setText(ResourcesUtils.getString(R.string.home_task_micro));
            type.setBackgroundResource(R.drawable.mirco_action_mirco_course_bg);
            type.setTextColor(ResourcesUtils.getColor(R.color.home_mirco_course_type_text_color));
        } else if (TodayTaskType.EXAM.name().equals(taskType)) {
            type.setText(ResourcesUtils.getString(R.string.home_task_exam));
            type.setBackgroundResource(R.drawable.mirco_action_ems_bg);
            type.setTextColor(ResourcesUtils.getColor(R.color.home_exam_type_text_color));
        } else if (TodayTaskType.QUES.name().equals(taskType)) {
            type.setText(ResourcesUtils.getString(R.string.home_task_qsm));
            type.setBackgroundResource(R.drawable.mirco_action_qsm_bg);
            type.setTextColor(ResourcesUtils.getColor(R.color.home_qsm_type_text_color));
        } else if (TodayTaskType.MOOC.name().equals(taskType)) {
            type.setText(ResourcesUtils.getString(R.string.home_task_mooc));
            type.setBackgroundResource(R.drawable.mirco_action_mook_bg);
            type.setTextColor(ResourcesUtils.getColor(R.color.home_mook_type_text_color));
        } else if (TodayTaskType.RACE.name().equals(taskType)) {
            type.setText(ResourcesUtils.getString(R.string.home_task_race));
            type.setBackgroundResource(R.drawable.mirco_action_race_bg);
            type.setTextColor(ResourcesUtils.getColor(R.color.home_race_type_text_color));
        }

    }
    /**
     * 设置封面图片
     * 
     * @param taskType 任务类型
     * @param coverUrl 封面地址
     * @param coverView 封面view
     */
    private void setCover(String taskType, String coverUrl, ImageView coverView) {
        // Picks the option set, and with it the placeholder, by type. An unmatched type triggers
        // no image load at all.
        if (TodayTaskType.MICRO.name().equals(taskType)) {
            imageLoader.displayImage(coverUrl, coverView, options);
        } else if (TodayTaskType.EXAM.name().equals(taskType)) {
            imageLoader.displayImage(coverUrl, coverView, emsOptions);
        } else if (TodayTaskType.QUES.name().equals(taskType)) {
            imageLoader.displayImage(coverUrl, coverView, qsmOptions);
        } else if (TodayTaskType.MOOC.name().equals(taskType)) {
            imageLoader.displayImage(coverUrl, coverView, options);
        } else if (TodayTaskType.RACE.name().equals(taskType)) {
            imageLoader.displayImage(coverUrl, coverView, options);
        }

    }
    /**
     * Looks up the five child views once per inflated row so that getView does not repeat
     * findViewById.
     */
    private ViewHolder initViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.cover = (ImageView) view
                .findViewById(R.id.home_micro_action_cover);
        viewHolder.type = (TextView) view
                .findViewById(R.id.home_micro_action_type);
        viewHolder.name = (TextView) view
                .findViewById(R.id.home_micro_action_name);
        viewHolder.stage = (TextView) view
                .findViewById(R.id.home_micro_action_current_stage_tv);
        viewHolder.desc = (TextView) view
                .findViewById(R.id.home_micro_action_time_or_introduce);

        return viewHolder;
    }

    private class ViewHolder {
        ImageView cover;

        TextView type, name,stage, desc;

    }

}
