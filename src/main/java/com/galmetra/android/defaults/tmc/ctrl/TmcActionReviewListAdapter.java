/*
 * Shows a course's review timeline as a flat list of child items, with tapping and unlocking
 * handled from the same rows. loadData fetches the parent tasks from TmcService and passes them to
 * getChildTaskList. That method flattens them into child rows, stamps each child with its parent's
 * state and its position in the timeline, and records whether the current and whole course are
 * complete. getItemView binds each row through setItemView, which delegates to setTime, setStyle
 * and setItemClick. A tap either opens a screen chosen by the material's source type, or, for a
 * locked parent, shows an unlock dialog or an "unavailable" dialog. The click handlers read
 * courseTitle, courseCoverUrl and the completion flags written during loading, so their behaviour
 * depends on the most recent load.
 */
package com.galmetra.android.defaults.tmc.ctrl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.tmc.model.domain.TmcCourseSco;
import com.galmetra.android.defaults.tmc.model.domain.TmcMaterialInfo;
import com.galmetra.android.defaults.tmc.model.enums.TmcActionType;
import com.galmetra.android.defaults.tmc.model.enums.TmcCourseStatus;
import com.galmetra.android.defaults.tmc.model.service.TmcService;
import com.galmetra.android.defaults.tmc.util.TmcConstants;
import com.galmetra.android.defaults.tmc.util.TmcUtil;
import com.galmetra.android.defaults.tmc.view.TmcCourseAssessAndStatisticsActivity;
import com.galmetra.android.defaults.tmc.view.TmcCourseSynopsisActivity;
import com.galmetra.android.defaults.tmc.view.TmcWebviewActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.image.LoadingView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TmcActionReviewListAdapter extends BaseListViewAdapter<TmcCourseSco> {

    /**
     * Used as the owner of both dialog types.
     */
    private Context context;
    /**
     * Starts the detail screens and owns the UnlockCourse progress task.
     */
    private Activity activity;

    /**
     * Written by getCurrentCoursesAllCompleted during a non-empty load and read when a locked row
     * is tapped; it keeps its previous value (initially false) when a load returns no parents.
     */
    private boolean isCurrentCoursesAllCompleted;
    /**
     * Sent to loadListener after every load; like the flag above, it is only recomputed when the
     * service returned at least one parent.
     */
    private boolean isTotalCourseCompleted;
    
    /**
     * Holds the last non-empty parent title seen while flattening; it is passed as the screen
     * title in the intents.
     */
    private String courseTitle;
    private String courseCoverUrl;
    /**
     * Replaced by the flattened child list at the end of each load, and becomes null when the
     * service fails or returns nothing.
     */
    public List<TmcCourseSco> itemLists = new ArrayList<TmcCourseSco>();

    /**
     * Set to true when a row is opened or an unlock call returns without throwing; nothing in this
     * class resets it.
     */
    public boolean isOperate = false;
    public boolean isFirst = true;

    private String courseId;
    
    /**
     * Written only by getTodayResourceId, so it keeps its old value when that method finds too few
     * items.
     */
    private String resourceId;
    
    /**
     * Receives a REVIEW_LOAD_COMPLETED message at the end of every loadData call, including failed
     * loads.
     */
    private Handler loadListener;
    
    public String getResourceId() {
		return resourceId;
	}



	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}



	public List<TmcCourseSco> getItemLists() {
		return itemLists;
	}



	public boolean isFirst() {
		return isFirst;
	}



	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}



	/**
	 * The list view goes to the base adapter; courseId is reused for every service call and as an
	 * extra in every launched screen.
	 */
	public TmcActionReviewListAdapter(TbcListView listView, Context context,
            Activity activity, String courseId, Handler loadListener) {
        super(listView);
        this.context = context;
        this.activity = activity;
        this.courseId = courseId;
        this.loadListener = loadListener;
    }



    /**
     * A service exception is logged and leaves studyTaskList null, so the page gets null rows and
     * itemLists becomes null; the completion message is still sent afterwards.
     */
    @Override
    public Page<TmcCourseSco> loadData(Page<TmcCourseSco> page) {
        TmcService service;
        List<TmcCourseSco> studyTaskList = null;
        try {
            service = ServiceManager.getService(TmcService.class);
            studyTaskList = service.listNewVersionHistoryItems(courseId);
        } catch (Exception e) {
            LoggerUtils.error("时光微课的回顾接口加载失败，接口为："
                    + "listNewVersionHistoryItems", e);
        }
        
        //获取开课当天的微内容的id
        if (isFirst) {
        	// Runs before getChildTaskList, so it reads the list from the previous load; on the
        	// very first load itemLists is still the initial empty list and nothing is set.
        	getTodayResourceId();
        }
        
        page.setRows(getChildTaskList(studyTaskList));
        
        // The bundle carries the whole-course completion flag so the handler's owner can react
        // without calling back into the adapter.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TmcConstants.REVIEW_ISTOTALCOURSEALLCOMPLETED, isTotalCourseCompleted);
        msg.setData(bundle);
		msg.what = TmcConstants.REVIEW_LOAD_COMPLETED;
		loadListener.sendMessage(msg);
        return page;
    }

    /**
     * Takes the second item's resource id, and only when there are more than two items: with 3
     * items index 1 is used, while with 2 items resourceId stays unchanged.
     */
    private void getTodayResourceId() {
    	List<TmcCourseSco> tmcCourseScos = this.getItemLists();
    	if (ListUtil.isNotEmptyList(tmcCourseScos) && tmcCourseScos.size() > 2) {
    		this.setResourceId(tmcCourseScos.get(1).getResourceId());
    	}
	}



	/**
     * 函数功能说明 获取子任务列表
     */
    private List<TmcCourseSco> getChildTaskList(
            List<TmcCourseSco> studyTaskList) {
        // Stays null for a null or empty input, so callers get null rather than an empty list.
        List<TmcCourseSco> childTaskList = null;
        if (ListUtil.isNotEmptyList(studyTaskList)) {
            childTaskList = new ArrayList<TmcCourseSco>();
            // Walks the parents in order, and for each parent walks its children, so the output
            // order is parent by parent.
            for (int i = 0; i < studyTaskList.size(); i++) {
                TmcCourseSco parentTask = studyTaskList.get(i);
                List<TmcCourseSco> childTasks = parentTask.getChildren();
                for (int j = 0; j < childTasks.size(); j++) {
                    TmcCourseSco childTask = childTasks.get(j);
                    // 设置父任务的完成状态
                    childTask.setParentCompletedState(parentTask.getCompletedStatus());

                    // 设置父任务的id
                    childTask.setParentTaskId(parentTask.getResourceId());
                    childTask.setParentUnlockCredit(parentTask
                            .getUnlockCredit());
                    childTask.setCompletedDate(parentTask.getCompletedDate());
                    childTask.setCompletedTime(parentTask.getCompletedTime());
                    childTask.setCourseTitle(parentTask.getCourseTitle());
                    childTask.setCoverImgUrl(parentTask.getCoverImgUrl());
                    childTask.setRemark(parentTask.getRemark());
                    childTask.setLastItem(parentTask.getLastItem());
                    // Records the index within the parent, not within the whole list; for parent A
                    // with children a0, a1, a2 the positions are 0, 1, 2, and the first child of
                    // the next parent restarts at 0.
                    childTask.setItemPosition(j);
                    // Only non-empty values overwrite the stored title and cover, so a later
                    // parent without a title keeps the earlier one.
                    if (StringUtils.isNotEmpty(parentTask.getCourseTitle())) {
                        courseTitle = parentTask.getCourseTitle();
                    }
                    if (StringUtils.isNotEmpty(parentTask.getCoverImgUrl())) {
                        courseCoverUrl = parentTask.getCoverImgUrl();
                    }

                    // Example with parents A (3 children) and B (1 child): every row gets
                    // parentSingle false; only B's child gets childrenSingle true.
                    if (studyTaskList.size() == 1) {
                        childTask.setParentSingle(true);
                    } else {
                        childTask.setParentSingle(false);
                    }

                    if (childTasks.size() == 1) {
                        childTask.setChildrenSingle(true);
                    } else {
                        childTask.setChildrenSingle(false);
                    }

                    // In that example a0 is totalFirst and B's only child is totalLast; every
                    // other row has both flags false.
                    if (i == 0 && j == 0) {
                        childTask.setTotalFirst(true);
                    } else {
                        childTask.setTotalFirst(false);
                    }
                    if (i == studyTaskList.size() - 1
                            && j == childTasks.size() - 1) {
                        childTask.setTotalLast(true);
                    } else {
                        childTask.setTotalLast(false);
                    }
                    // Within a parent, j == 0 is first and the last index is last; a single child
                    // is both first and last, and middle is false for it.
                    if (j == 0) {
                        childTask.setFirst(true);
                    } else {
                        childTask.setFirst(false);
                    }
                    if (j == childTasks.size() - 1) {
                        childTask.setLast(true);
                    } else {
                        childTask.setLast(false);
                    }
                    // Only the inner children are middle, so in A only a1 is middle; every child
                    // therefore has at least one of first, middle or last.
                    if (j != 0 && j != childTasks.size() - 1) {
                        childTask.setMiddle(true);
                    } else {
                        childTask.setMiddle(false);
                    }
                    // Every child of the final parent is marked lastChildren, which setStyle uses
                    // to trim the timeline lines for the final group.
                    if (i == studyTaskList.size() - 1) {
                        childTask.setLastChildren(true);
                    } else {
                        childTask.setLastChildren(false);
                    }
                    // The child is added before the locked check, so a locked parent still
                    // contributes its first child.
                    childTaskList.add(childTask);
                    // 加锁的父任务只显示第一个子任务
                    if (TmcCourseStatus.LOCKED.name().equals(parentTask.getCompletedStatus())) {
                        // The flags above were computed from the full child count, so the single
                        // child kept from a locked parent with three children has isLast and
                        // isTotalLast false.
                        break;
                    }
                }

            }

            // 判断当前的课程任务是否都完成
            getCurrentCoursesAllCompleted(studyTaskList);

            // Runs over parents, not the flattened children, because completion and lastItem are
            // read from the parent records.
            getTotalCoursesAllCompleted(studyTaskList);
        }
        // Overwritten even with null, so getItemLists reflects only the latest load.
        this.itemLists = childTaskList;
        return childTaskList;
    }

    @Override
    protected void updateMainView(Message msg) {
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated row and reused through the view tag, so
        // findViewById runs only when a new row is inflated.
        Viewholder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the row's root layout parameters from the layout
            // file are not applied against the list.
            convertView = ApplicationContext.INFLATER.inflate(R.layout.tmc_action_review_list_item, null);
            viewHolder = initViewholder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Viewholder) convertView.getTag();
        }

        // 赋值
        setItemView(position, viewHolder);

        return convertView;
    }

    /** 子任务item视图赋值 **/
    private void setItemView(int position, Viewholder viewHolder) {
        // Reads from the base adapter's itemList, not from itemLists.
        TmcCourseSco tmcCourseSco = itemList.get(position);
        TmcMaterialInfo materialInfo = tmcCourseSco.getMaterialInfo();
        if (materialInfo != null) {
            String type = materialInfo.getSourceType();
            // Course evaluation and summary rows use the separate special label view; every other
            // type uses the normal label, and each branch hides the other view so recycled rows do
            // not show both.
            if (!TmcActionType.COURSE_EVALUATE.name().equals(type) && !TmcActionType.summary.name().equals(type)) {
                viewHolder.specialTypeTv.setVisibility(View.GONE);
                viewHolder.typeTv.setVisibility(View.VISIBLE);
                // The label comes from a map keyed by source type; a type missing from the map
                // gives a null label.
                viewHolder.typeTv.setText(TmcUtil.getTmcCourseType().get(type));
            } else {
                viewHolder.specialTypeTv.setVisibility(View.VISIBLE);
                viewHolder.typeTv.setVisibility(View.GONE);
                viewHolder.specialTypeTv.setText(TmcUtil.getTmcCourseType().get(type));
            }
            
            viewHolder.titleTv.setText(materialInfo.getMaterialTitle());
            TmcUtil.setTmcCourseIcon(viewHolder.coverIv, materialInfo.getSourceType()); 
        }  
        // 子任务的解锁状态按子任务所属于的父任务的解锁状态 
        if (TmcCourseStatus.LOCKED.name().equals(tmcCourseSco.getParentCompletedState())) {//加锁的图标
        	// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
        	// they are locked.
        	viewHolder.childLockIcon.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.childLockIcon.setVisibility(View.INVISIBLE);
        }     
        
        //子任务是否完成的图片
        if (TmcCourseStatus.completed.name().equals(tmcCourseSco.getCompletedStatus())) {
        	viewHolder.childCompleteIcon.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.childCompleteIcon.setVisibility(View.INVISIBLE);
        }
        
        // 是否完成的icon,总结单独显示，其它的需要父任务完成
        if (materialInfo != null && TmcActionType.summary.name().equals(materialInfo.getSourceType())) {//总结的图标
            viewHolder.completeCheckBox.setImageResource(R.drawable.tmc_review_complete_summary);
        } else if (TmcCourseStatus.COMPLETED.name().equals(tmcCourseSco.getParentCompletedState())) {
        	viewHolder.completeCheckBox.setImageResource(R.drawable.tmc_review_complete_checked);
        } else {
        	viewHolder.completeCheckBox.setImageResource(R.drawable.tmc_review_complete_normal);
        }
                
        //时间
        setTime(tmcCourseSco, viewHolder);
        
        //样式
        setStyle(tmcCourseSco, viewHolder);
        
        //设置item点击事件
        setItemClick(tmcCourseSco, viewHolder);       
        
    }
    
    /**
     * The checks run in priority order: summary, then course evaluation, then a completedTime of
     * TODAY (any case), then the server date as MM/dd. A locked parent with no date gets
     * tomorrow's date, and any other row with no date gets an empty string.
     */
    private void setTime(TmcCourseSco tmcCourseSco, Viewholder viewHolder) {
    	String time = "";
    	if (tmcCourseSco.getMaterialInfo() != null && TmcActionType.summary.name().equals(tmcCourseSco.getMaterialInfo().getSourceType())) {//总结
    		time = ResourcesUtils.getString(R.string.tmc_review_start);
    	} else if (tmcCourseSco.getMaterialInfo() != null && TmcActionType.COURSE_EVALUATE.name().equals(tmcCourseSco.getMaterialInfo().getSourceType())) {//课程评估
    		time = ResourcesUtils.getString(R.string.tmc_review_course_evaluate);
    	} else if ("TODAY".equalsIgnoreCase(tmcCourseSco.getCompletedTime())) {//解锁的，当前的
    		time = ResourcesUtils.getString(R.string.tmc_review_today);
    	} else {
    		Date serverTime = tmcCourseSco.getCompletedDate();
    		// Uses the device's default locale and time zone, so the same server date can print as
    		// a different day on devices in other zones.
    		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
    		if (serverTime == null) {//加锁的显示明天的日期
    			if (TmcCourseStatus.LOCKED.name().equals(tmcCourseSco.getParentCompletedState())){
    				Calendar calendar = Calendar.getInstance();
    				// Adding to DAY_OF_MONTH rolls into the next month or year, so on the last day
    				// of a month the label shows the first day of the next month.
    				calendar.add(Calendar.DAY_OF_MONTH, 1);
    				time = sdf.format(calendar.getTime());
    			}
    		} else {
    			time = sdf.format(serverTime);
    		}
    	}
    	// Always set, even to an empty string, so a recycled row does not keep the previous row's
    	// time.
    	viewHolder.timeTv.setText(time);	
    }
    
	/**
	 * Every branch sets both visible and hidden states because row views are recycled and would
	 * otherwise keep the previous row's look.
	 */
	private void setStyle(TmcCourseSco tmcCourseSco, Viewholder viewHolder) {
		if (tmcCourseSco.isFirst()) {//每一周的第一个显示时间和勾
			viewHolder.timeTv.setVisibility(View.VISIBLE);
			viewHolder.completeCheckBox.setVisibility(View.VISIBLE);
			viewHolder.upEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.timeTv.setVisibility(View.INVISIBLE);
			// The checkbox and top spacer use GONE so non-first rows collapse tightly under their
			// group header, while the time stays INVISIBLE to keep the text column width.
			viewHolder.completeCheckBox.setVisibility(View.GONE);
			viewHolder.upEmptyLayout.setVisibility(View.GONE);
		}
		
		if (tmcCourseSco.isLast()) {//最后一个
			viewHolder.downEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.downEmptyLayout.setVisibility(View.GONE);
		}
        
        //单个任务
        if (tmcCourseSco.isParentSingle() || tmcCourseSco.isTotalFirst()) {//占据上下空间时不用显示线
        	viewHolder.upline.setVisibility(View.INVISIBLE);
        	viewHolder.uplineTiny.setVisibility(View.INVISIBLE);
        } else {
        	viewHolder.upline.setVisibility(View.VISIBLE);
        	viewHolder.uplineTiny.setVisibility(View.VISIBLE);
        }
        if (tmcCourseSco.isParentSingle() || tmcCourseSco.isTotalLast()) {//占据上下空间时不用显示线
        	viewHolder.downLine.setVisibility(View.INVISIBLE);
        	viewHolder.downLineTiny.setVisibility(View.INVISIBLE);
        } else {
        	viewHolder.downLine.setVisibility(View.VISIBLE);
        	viewHolder.downLineTiny.setVisibility(View.VISIBLE);
        }
        
        // childrenSingle is tested first because a lone child is also first and last; it needs the
        // full rounded background rather than the top-only one.
        if (tmcCourseSco.isChildrenSingle()) {//特别注意，特殊布局
        	viewHolder.itemLayout.setBackgroundResource(R.drawable.tmc_review_item_full_bg);   
        	viewHolder.childCompleteIcon.setImageResource(R.drawable.tmc_review_item_child_complete_circle_icon);
        } else if (tmcCourseSco.isFirst()) {
        	viewHolder.itemLayout.setBackgroundResource(R.drawable.tmc_review_item_up_bg);
        	viewHolder.childCompleteIcon.setImageResource(R.drawable.tmc_review_item_child_complete_circle_icon);
        } else if (tmcCourseSco.isMiddle()) {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.tmc_review_item_middle_bg);
            viewHolder.childCompleteIcon.setImageResource(R.drawable.tmc_review_item_child_complete_square_icon);
        } else if (tmcCourseSco.isLast()) {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.tmc_review_item_down_bg);
            viewHolder.childCompleteIcon.setImageResource(R.drawable.tmc_review_item_child_complete_square_icon);
        }
        
        //最后一周
        if (tmcCourseSco.isLastChildren()) {
        	if (tmcCourseSco.isFirst() && !tmcCourseSco.isTotalFirst()) {//最后一周的第一个，且不是总的第一个
        		viewHolder.upline.setVisibility(View.VISIBLE);
        	} else {
				viewHolder.upline.setVisibility(View.INVISIBLE);
			}
			viewHolder.downLine.setVisibility(View.INVISIBLE);
		}
	}

    /** 判断当前的课程任务是否都完成 **/
    private void getCurrentCoursesAllCompleted(List<TmcCourseSco> tmcCourseSco) {
        for (int i = 0; i < tmcCourseSco.size(); i++) {
            String completedStatus = tmcCourseSco.get(i).getCompletedStatus();
            if (TmcCourseStatus.INCOMPLETE.name().equals(completedStatus)
                    || TmcCourseStatus.ONGOING.name().equals(completedStatus)
                    || TmcCourseStatus.NOT_START.name().equals(completedStatus)) {
                isCurrentCoursesAllCompleted = false;
                break;
            } else {
                isCurrentCoursesAllCompleted = true;
            }
        }
    }
    
    /**
     * Uses only the first parent whose lastItem is TRUE; a null lastItem is skipped without
     * unboxing. If no parent is flagged, the course counts as not completed.
     */
    private void getTotalCoursesAllCompleted(List<TmcCourseSco> tmcCourseScos) {
    	TmcCourseSco lastSco = null;
    	for (int i = 0; i < tmcCourseScos.size(); i++) {
    		TmcCourseSco tmcCourseSco = tmcCourseScos.get(i);
			if (tmcCourseSco.getLastItem() != null && tmcCourseSco.getLastItem()) {//服务器给出
				lastSco = tmcCourseSco;
				break;
			}				
		}
    	
    	if (lastSco != null && TmcCourseStatus.COMPLETED.name().equals(lastSco.getCompletedStatus())) {
    		isTotalCourseCompleted = true;
		} else {
			isTotalCourseCompleted = false;
		}
    }


    /** 设置item点击事件 **/
    private void setItemClick(final TmcCourseSco tmcCourseSco, final Viewholder viewHolder) {
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Refreshes resourceId from the latest loaded list at tap time, since loadData
            	// only does this while isFirst is true.
            	getTodayResourceId();
                // 当父任务没有解锁时
                if (TmcCourseStatus.LOCKED.name().equals(tmcCourseSco.getParentCompletedState())) {
                    // 当前课程中的任务这不能解锁，提示-当前课程安排任务没有完成，不能解锁
                    if (!isCurrentCoursesAllCompleted) {
                        // The order of checks matters: unfinished current tasks are reported
                        // before a missing unlock credit, and the unlock dialog appears only when
                        // the credit is present, which showUnlockDialog relies on when rounding
                        // it.
                        showUnlockUnAvailableDialog(UnlockUnavailableReason.TASK_UNCOMPLETED);
                    } else if (tmcCourseSco.getParentUnlockCredit() == null) {
                        // 解锁积分值为空，提示-由于系统设计不能显示
                        showUnlockUnAvailableDialog(UnlockUnavailableReason.SYSTEM_DESIGN);
                    } else {
                    	showUnlockDialog(tmcCourseSco);
                    }
                } else {
                    // Set before the type dispatch, so it becomes true even when the source type
                    // matches no branch and nothing opens.
                    isOperate = true;
                    String courseType = tmcCourseSco.getMaterialInfo() == null ? null : tmcCourseSco.getMaterialInfo().getSourceType();
                    // Source types matching no branch below do nothing on tap.
                    if (TmcActionType.COURSE_EVALUATE.name().equals(courseType)) {
                        Intent intent = new Intent();
                        intent.setClass(activity, TmcCourseAssessAndStatisticsActivity.class);
                        intent.putExtra("courseName", courseTitle);
                        intent.putExtra("courseId", courseId);
                        intent.putExtra("coverImgUrl", courseCoverUrl);
                        activity.startActivity(intent);
                    } else if (TmcActionType.summary.name().equals(courseType)) {
                        Intent intent = new Intent();
                        intent.setClass(activity, TmcCourseSynopsisActivity.class);
                        intent.putExtra("courseName", courseTitle);
                        intent.putExtra("courseId", courseId);
                        activity.startActivity(intent);
                    } else if (TmcActionType.EVALUATION.name().equals(courseType)
                            || TmcActionType.QUESTIONNAIRE.name().equals(courseType)
                            || TmcActionType.EXAM.name().equals(courseType)
                            || TmcActionType.MICRO_COURSE.name().equals(courseType)) {
                        // Reaching these branches means courseType was non-null, which requires
                        // getMaterialInfo() to be non-null, so the getMaterialId call below has a
                        // material to read.
                        Intent intent = new Intent();
                        intent.setClass(activity, TmcWebviewActivity.class);
                        String courseUrl = TmcUtil.
                                getTmcLink(courseType, courseId, 
                                		tmcCourseSco.getParentTaskId(), 
                                		tmcCourseSco.getResourceId(),
                                		tmcCourseSco.getMaterialInfo().getMaterialId());
                        intent.putExtra("web_url", courseUrl);
                        intent.putExtra("web_title", courseTitle);
                        activity.startActivity(intent);
                    } else if (TmcActionType.MICRO_WEBSITE.name().equals(courseType)) {
                        // Micro websites get the same link but no web_title extra, unlike the
                        // branch above.
                        Intent intent = new Intent();
                        intent.setClass(activity, TmcWebviewActivity.class);
                        String courseUrl = TmcUtil.
                                getTmcLink(courseType, courseId, 
                                		tmcCourseSco.getParentTaskId(), 
                                		tmcCourseSco.getResourceId(),
                                		tmcCourseSco.getMaterialInfo().getMaterialId());
                        intent.putExtra("web_url", courseUrl);
                        activity.startActivity(intent);
                    } 
                }
            }
        });
    }
    
    /**
     * Called only for locked rows whose parent unlock credit is non-null, which the rounding below
     * depends on.
     */
    public void showUnlockDialog(final TmcCourseSco tmcCourseSco) {
    	final UnlockDialog unlockDialog = new UnlockDialog(context, R.style.unlock_dialog);
    	// show() must come before the lookups because the dialog sets its content view in
    	// onCreate, which runs on the first show; looking up views earlier would find nothing.
    	unlockDialog.show();
    	LinearLayout dialogLayout = (LinearLayout)unlockDialog.
    			findViewById(R.id.tmc_review_unlock_dialog_layout);
    	int screenHeight = ApplicationContext.getScreenHeight();
    	// The panel takes 75% of the screen height, for example 1920 px gives 1440.
    	int layoutHeight = (int)Math.round(screenHeight * 0.75);
    	// Fresh parameters replace those from the layout file, so any margins or rules set there
    	// for this panel are dropped.
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, layoutHeight);
    	dialogLayout.setLayoutParams(params);
    	
    	RoundImageView headImg = (RoundImageView)unlockDialog.
    			findViewById(R.id.tmc_unlock_dialog_user_head);
		ImageCache.loadImg(ApplicationContext.getUser().getFaceUrl(), 
				headImg, R.drawable.user_photo_default_img);
		final LoadingView loadingView = (LoadingView)unlockDialog.
				findViewById(R.id.tmc_unlock_dialog_loading_view);
		TextView currentScore = (TextView)unlockDialog.
				findViewById(R.id.tmc_unlock_dialog_current_score);
		// The loading view stays up until GetAvailableScore finishes, whether or not it finds a
		// score.
		loadingView.show();
		new GetAvailableScore(currentScore, loadingView).execute();
		TextView unlockScore = (TextView)unlockDialog.
				findViewById(R.id.tmc_unlock_dialog_unlock_score);
		// Math.round on the Double credit gives a whole number; for example 12.6 is shown as 13.
		unlockScore.setText(Math.round(tmcCourseSco.getParentUnlockCredit())+ "");
		Button unlockOkBtn = (Button)unlockDialog.findViewById(R.id.tmc_unlock_dialog_ok_btn);
		unlockOkBtn.setOnClickListener(new View.OnClickListener() {		
		public void onClick(View v) {
				// The dialog is dismissed before the network check, so with no connection the user
				// sees only the short message.
				unlockDialog.dismiss();
                if (NetUtils.isNetworkConnected()) {
                    // The argument order must match the casts in UnlockCourse.doInBackground:
                    // String course id, Double credit, String parent task id.
                    new UnlockCourse(activity).execute(courseId,
                            tmcCourseSco.getParentUnlockCredit(),
                            tmcCourseSco.getParentTaskId());
                } else {
                    ActivityUtils.showShortMessage(R.string.no_net_to_handle);
                }
			}
		});
		Button unlockCancelBtn = (Button)unlockDialog.findViewById(R.id.tmc_unlock_dialog_cancel_btn);
		unlockCancelBtn.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				unlockDialog.dismiss();
			}
		});
		View dismissBtn = unlockDialog.findViewById(R.id.tmc_unlock_dialog_dismiss_btn);
		dismissBtn.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				unlockDialog.dismiss();
			}
		});
    }

    /** 无法解锁提示对话框 **/
    public void showUnlockUnAvailableDialog(UnlockUnavailableReason reason) {
    	// Prints to standard output, not through LoggerUtils.
    	System.out.println("===不能解锁的原因===" + reason.name());
        final UnlockUnavailableDialog unavailableDialog = 
        		new UnlockUnavailableDialog(context, R.style.unlock_dialog);
        // Shown first for the same reason as the unlock dialog: its views exist only after
        // onCreate.
        unavailableDialog.show();
        
        RelativeLayout dialogLayout = 
        		(RelativeLayout)unavailableDialog.findViewById(R.id.
        				tmc_review_unlock_unavailable_dialog_layout);
        int width = ApplicationContext.getScreenWidth();
        // Full screen width with a 1:1.4 aspect ratio; for example, 1080 px wide gives a height of
        // round(771.43) = 771.
        int height = (int)Math.round(width / 1.4);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        dialogLayout.setLayoutParams(params);
        
        //设置对话框的背景图和确定按钮
        ImageView dialogBg = (ImageView)unavailableDialog.
        		findViewById(R.id.tmc_review_unlock_unavailable_dialog_bg_iv);
        // Only TASK_UNCOMPLETED gets the uncompleted artwork; SYSTEM_DESIGN, and any other reason,
        // uses the system artwork.
        if (UnlockUnavailableReason.TASK_UNCOMPLETED.equals(reason)) {
        	dialogBg.setImageResource(
        			R.drawable.tmc_unavailable_lock_uncompleted_dialog_bg);
 		} else {
 			dialogBg.setImageResource(
 					R.drawable.tmc_unavailable_lock_sys_dialog_bg);
         }

        Button okBtn = (Button)unavailableDialog.
        		findViewById(R.id.tmc_review_unlock_unavailable_dialog_ok_btn);
        // The existing parameters are edited in place so the layout rules from the file are kept;
        // the cast requires the button's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) okBtn.getLayoutParams();
        // The button is sized from the dialog size: width 1080 gives a button 360 wide and
        // round(69.23) = 69 high, with a bottom margin of round(771 / 5.5) = 140.
        int btnWidth = (int)Math.round(width / 3.0);
        int btnHeigth = (int)Math.round(btnWidth / 5.2);
        params1.width = btnWidth;
        params1.height = btnHeigth;
        params1.bottomMargin = (int)Math.round(height / 5.5);
        okBtn.setLayoutParams(params1);
        if (UnlockUnavailableReason.TASK_UNCOMPLETED.equals(reason)) {
            okBtn.setBackgroundResource(
            		R.drawable.tmc_unavailable_lock_uncompleted_dialog_ok_btn_bg);
 		} else {
 			okBtn.setBackgroundResource(
 					R.drawable.tmc_unavailable_lock_sys_dialog_ok_btn_bg);
 		}
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unavailableDialog.dismiss();
            }
        });
    }

    /** 初始化布局 **/
    private Viewholder initViewholder(View view) {
        Viewholder viewholer = new Viewholder();
        viewholer.timeTv = (TextView) view.findViewById(R.id.tmc_review_time_tv);
        viewholer.upline = (ImageView) view.findViewById(R.id.tmc_review_upline_image);
        viewholer.uplineTiny = (ImageView) view.findViewById(R.id.tmc_review_upline_image_tiny);
        viewholer.downLine = (ImageView) view.findViewById(R.id.tmc_review_downline_image);
        viewholer.downLineTiny = (ImageView) view.findViewById(R.id.tmc_review_downline_image_tiny);
        viewholer.completeCheckBox = (ImageView) 
                view.findViewById(R.id.tmc_review_item_complete_checkbox);
        viewholer.itemLayout = (RelativeLayout) view.findViewById(R.id.tmc_review_item_layout);
        viewholer.coverIv = (ImageView) view.findViewById(R.id.tmc_review_item_cover);
        viewholer.typeTv = (TextView) view.findViewById(R.id.tmc_review_item_type);
        viewholer.specialTypeTv = (TextView) 
                view.findViewById(R.id.tmc_review_item_special_type);
        viewholer.titleTv = (TextView) view.findViewById(R.id.tmc_review_item_title);
        viewholer.childCompleteIcon = 
                (ImageView) view.findViewById(R.id.tmc_review_item_child_complete_img);
        viewholer.childLockIcon = 
                (ImageView) view.findViewById(R.id.tmc_review_item_child_lock_img);
        viewholer.upEmptyLayout = (LinearLayout) view.findViewById(R.id.tmc_review_up_empty_view);
        viewholer.downEmptyLayout = 
                (LinearLayout) view.findViewById(R.id.tmc_review_down_empty_view);
        return viewholer;
    }

    /**
     * One instance per inflated row, stored as that row's tag.
     */
    private class Viewholder {
		TextView timeTv;
        ImageView upline;
        ImageView uplineTiny;
        ImageView downLine;
        ImageView downLineTiny;
        ImageView completeCheckBox;
        RelativeLayout itemLayout;
        ImageView coverIv;
        TextView typeTv;
        TextView specialTypeTv;
        TextView titleTv;
        ImageView childCompleteIcon;
        ImageView childLockIcon;
        
        LinearLayout upEmptyLayout;
        LinearLayout downEmptyLayout;
    }

    /**
     * Fetches the user's current points for the unlock dialog off the UI thread and fills them in
     * afterwards.
     */
    private class GetAvailableScore extends AsyncTask<Void, Void, Integer> {
    	TextView currentScoreTv;
    	LoadingView loadingView;
    	public GetAvailableScore(TextView currentScoreTv, LoadingView loadingView) {
    		this.currentScoreTv = currentScoreTv;
    		this.loadingView = loadingView;
    	}
    	
    	@Override
        protected Integer doInBackground(Void... arg0) {
    		// Stays null when the service throws, which onPostExecute treats as "leave the text
    		// unchanged".
    		Integer score = null;
    		try {
                TmcService service = ServiceManager.getService(TmcService.class);
                score = service.loadUserCurrentIntegral();
            } catch (Exception e) {
                LoggerUtils.error("获取用户当前积分失败，接口为：loadUserCurrentIntegral", e);
            }
			return score;     	
    	}
   
    	@Override
    	protected void onPostExecute(Integer score) {
    		super.onPostExecute(score);
    		// Dismissed before the null check so the spinner stops even when loading failed.
    		loadingView.dismiss();
    		if (score != null) {
    			currentScoreTv.setText(score + "");
    		}
    	}
    	
    }
    
    /** 解锁时光微课内明天的微内容 **/
    private class UnlockCourse extends ProgressAsyncTask<Object, Void, String> {
        public UnlockCourse(Activity activity) {
            super(activity);
        }

        @Override
        protected String doInBackground(Object... params) {
            TmcService service;
            String result = null;
            try {
                service = ServiceManager.getService(TmcService.class);
                result = service.unlockCourseItem((String) params[0],
                        (Double) params[1], (String) params[2]);
                // Reached only when the call returns, so it is set even when the server reports
                // FAILURE.
                isOperate = true;
            } catch (Exception e) {
                LoggerUtils
                        .error(
                                "解锁时光微课内明天的微内容失败，接口为："
                                        + "unlockCourseItem",
                                e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty result (including an exception) shows the failure message; a
            // non-empty string that matches no UnlockResult name shows nothing.
            if (StringUtils.isNotEmpty(result)) {
                if (UnlockResult.SUCCESS.name().equals(result)) {
                    ActivityUtils.showShortMessage(R.string.tmc_unlock_success);
                    // SUCCESS and NO_NEED both call updateData(true) so the timeline reflects the
                    // new lock state; FAILURE leaves the list as it is.
                    updateData(true);
                } else if (UnlockResult.FAILURE.name().equals(result)) {
                    ActivityUtils.showShortMessage(R.string.tmc_unlock_failure);
                } else if (UnlockResult.NO_NEED.name().equals(result)) {
                    ActivityUtils.showShortMessage(R.string.tmc_unlock_no_need);
                    updateData(true);
                }
            } else {
                ActivityUtils.showShortMessage(R.string.tmc_unlock_failure);
            }
        }
    }

    /**
     * Shows the unlock confirmation layout without a title bar; its views exist only after the
     * first show.
     */
    private class UnlockDialog extends Dialog {	
		Context context;
		public UnlockDialog(Context context) {
			super(context);
		}
		public UnlockDialog(Context context, int theme) {
			super(context, theme);
			// Only this two-argument constructor stores the context field.
			this.context = context;
		}
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.tmc_review_unlock_dialog);
		}
	}
    
    /**
     * Shows the "cannot unlock" layout without a title bar; like the unlock dialog, its views are
     * available only after show.
     */
    private class UnlockUnavailableDialog extends Dialog {	
		Context context;
		public UnlockUnavailableDialog(Context context) {
			super(context);
		}
		public UnlockUnavailableDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.tmc_review_unlock_unavailable_dialog);
		}
	}

    /**
     * Matched by name against the string returned by unlockCourseItem.
     */
    private enum UnlockResult {
        SUCCESS, FAILURE, NO_NEED
    }
    
    /** 解锁时光微课内容无法解锁的原因 **/
    private enum UnlockUnavailableReason {
        /** 当前安排任务没有完成 **/
        TASK_UNCOMPLETED,
        /** 由于系统设计课程规则的原因 **/
        SYSTEM_DESIGN
    }
    
    public interface LoadListener {
    	public void onLoadCompleted(boolean isTotalCourseAllCompleted);
    }

}
