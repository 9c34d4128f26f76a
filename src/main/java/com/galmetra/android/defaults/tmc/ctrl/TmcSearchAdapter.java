/*
 * Backs a course search list. Each load asks TmcService for a page of time micro courses matching
 * the keyword, with the scope argument "ALL". Each row shows one course's title, cover, summary,
 * up to three tags, hours, score, cycle, learner count and a state badge. The handler rewrites the
 * list's empty-view text around each load, first to the start-loading hint and afterwards to the
 * failure hint. The last page fetched stays in result until the next load or until setResult
 * clears it, and rows are recycled through a ViewHolder stored as the row view's tag.
 */
package com.galmetra.android.defaults.tmc.ctrl;

import android.os.Handler;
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
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tmc.model.domain.TimeMicroCourse;
import com.galmetra.android.defaults.tmc.model.enums.TmcCourseStatus;
import com.galmetra.android.defaults.tmc.model.service.TmcService;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.hsx.taggroup.TagCloudView;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 根据关键字搜索当前用户有权限学习的时光微课adapter
 */
public class TmcSearchAdapter extends
		BaseListViewAdapter<TimeMicroCourse> {

	/**
	 * Singleton loader used for every cover image in the rows.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Field initializers run after the superclass constructor returns, so listView here is
	 * whatever the base adapter holds once super(listView) is done. The empty view must contain
	 * the hint TextView looked up on the next line.
	 */
	private View view = listView.getEmptyView();
	private TextView textView = (TextView) view.findViewById(R.id.tmc_all_activity_list_empty);
	public String keyword = null;
	/**
	 * Messages are handled on the looper of the thread that builds the adapter. A what of 0 shows
	 * the start-loading hint, 1 shows the failure hint, and any other value leaves the text as it
	 * is.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0)
				textView.setText(R.string.tam_start_load_handler_hint);
			else if(msg.what == 1)
				textView.setText(R.string.tam_load_failure_handler_hint);

		}

	};
	
	 /**
	  * Kept across calls: if the service throws, loadData clears it and returns null.
	  */
	 Page<TimeMicroCourse> result = null;  
	 /**
	  * Cover display options, built once in the constructor: the default cover shows while
	  * loading, for an empty URI and on failure, and images are cached in memory and on disc.
	  */
	 DisplayImageOptions options;
	

	/**
	 * 
	 *@function 设置适配器对象范围、上下文、 listView组件
	 *
	 *listView组件对象
	 */
	public TmcSearchAdapter(TbcListView listView,String keyword) {
		super(listView);
		
		// Shows the start-loading hint in the empty view as soon as the adapter is created, before
		// the first load.
		handler.sendEmptyMessage(0);
		this.keyword = keyword;
		
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.els_cover_default_img)
				.showImageForEmptyUri(R.drawable.els_cover_default_img)
				.showImageOnFail(R.drawable.els_cover_default_img).cacheInMemory()
				.cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();

	}

	/**
	 * 加载数据，根据关键字搜索当前用户有权限学习的时光微课
	 * @param page 分页对象
	 */
	@Override
	public Page<TimeMicroCourse> loadData(Page<TimeMicroCourse> page) {
		// The hint is set to loading before the request, and after the request the failure text is
		// posted whether the request succeeded or not.
		handler.sendEmptyMessage(0);
		// Clears any rows left on the page object before it is handed to the service.
		page.setRows(null);
		try {
			TmcService tmcService = ServiceManager.getService(TmcService.class);
			// Searches with the stored keyword; a null keyword from the constructor is passed
			// through unchanged.
			result = tmcService.listTmCourseByConditionNew(page, keyword,"ALL");
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.error("根据关键字搜索当前用户有权限学习的时光微课，接口为："
					+ "listTmCourseByCondition", e);
			// Any exception is logged and yields a null page instead of reaching the caller.
			result = null;
		}
		handler.sendEmptyMessage(1);
		return result;
	}

	/**
	 * 自定义线程之后的更新组件
	 */
	@Override
	protected void updateMainView(Message message) {
	}

	/**
	 * 实现getItemView方法
	 */
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// Child views are inflated and looked up only when there is no recycled row. A recycled
		// row reuses the holder kept in its tag, so every row view has to be inflated here to
		// carry one.
		ViewHolder holder = null;
		if(convertView == null){
			convertView = ApplicationContext.INFLATER.inflate(R.layout.tmc_search_list_item, null);
			holder = new ViewHolder();
			holder.courseType = (TextView)convertView.findViewById(R.id.tmc_search_list_item_micro_course_type);
			holder.courseTitle = (TextView)convertView.findViewById(R.id.tmc_search_list_item_course_title);
			holder.courseCover = (ImageView)convertView.findViewById(R.id.tmc_search_list_item_micro_course_cover);
			holder.courseIntro = (TextView)convertView.findViewById(R.id.tmc_search_list_item_micro_course_intro);
			holder.courseTag = (TagCloudView)convertView.findViewById(R.id.tmc_search_list_item_micro_tag_group);
			holder.coursePeriod = (TextView)convertView.findViewById(R.id.tmc_search_list_item_micro_course_period);
			holder.courseScore = (TextView)convertView.findViewById(R.id.tmc_search_list_item_micro_course_score);
			holder.learningCount = (TextView)convertView.findViewById(R.id.tmc_search_list_item_learning_count);
			holder.learnState = (TextView)convertView.findViewById(R.id.tmc_search_list_item_course_learn_state);
			holder.learnCycle = (TextView)convertView.findViewById(R.id.tmc_search_list_item_learning_cycle);
			holder.courseStep = (TextView)convertView.findViewById(R.id.tmc_search_list_item_micro_course_step);
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		
		// Binds the course at this position from itemList, the adapter's list held by the base
		// class.
		fillHolderWithData(holder,itemList.get(position));
		return convertView;
	}
	
	private void fillHolderWithData(ViewHolder holder, TimeMicroCourse course) {
		// The type label is set only when the course standard equals the MICROCOURSE enum name.
		if(ElsCourseStandard.MICROCOURSE.name().equals(course.getCourseStandard()))
			holder.courseType.setText("微课");
		holder.courseTitle.setText(course.getCourseTitle());
		// Loads the cover asynchronously into the row's ImageView, using the default cover when
		// the URL is missing or fails.
		imageLoader.displayImage(course.getCoverImgUrl(), holder.courseCover,options);
		holder.courseIntro.setText(course.getSummary());
		// Blank tag text hides the tag group with INVISIBLE, which keeps its space in the layout.
		if(StringUtils.isBlank(course.getTagName())){
			holder.courseTag.setVisibility(View.INVISIBLE);
		}else{
			holder.courseTag.setVisibility(View.VISIBLE);
			// Tags are comma separated, and at most the first three are shown. For example,
			// "a,b,c,d" gives [a, b, c], while "a,b" passes both through as the fixed-size list
			// from Arrays.asList.
			String[] tags = course.getTagName().split(",");
			List<String> list = Arrays.asList(tags);
			List<String> on = new ArrayList<String>();
			if(list!=null&&list.size() > 3){
				for (int i = 0; i < 3; i++) {
					on.add(list.get(i));
				}
			}else{
				on =list;
			}
			holder.courseTag.setTags(on);
		}
		holder.coursePeriod.setText("学时:"+course.getCoursePeriod());
		holder.courseScore.setText("学分:"+course.getScore());
		// The cycle label prints the template id followed by the day unit.
		holder.learnCycle.setText("周期:"+course.getTemplateId()+"天");
		holder.learningCount.setText(course.getSelectedCount()+"人在学");
		
		setLearnState(course,holder);
	}

	/**
	 * 设置学习状态
	 * @param course
	 * @param holder
	 */
	private void setLearnState(TimeMicroCourse course, ViewHolder holder) {
		// An unselected course can only show the recommend badge, and only when recommend is true;
		// a null flag counts as false.
		if(!isSelected(course)){
			if(course.getRecommend() != null && course.getRecommend() == true){
				holder.learnState.setVisibility(View.VISIBLE);
				holder.learnState.setText("推荐");
			}else{
				holder.learnState.setVisibility(View.INVISIBLE);
			}
		}else{
			// For a selected course in progress, the badge shows the current item's title. It gets
			// the finished background when finishStatus is true and the in-progress one otherwise;
			// for instance, finishStatus null gives the in-progress background.
			if(TmcCourseStatus.IN_PROGESS.name().equals(course.getCourseStatus())){
				holder.learnState.setVisibility(View.VISIBLE);
				holder.learnState.setText(course.getCurrentItemTitle());
				if(course.getFinishStatus() != null && course.getFinishStatus() == true){
					//已完成
					holder.learnState.setBackgroundResource(R.drawable.tmc_main_learning_fragment_list_item_course_finished_state);
				}else{
					//进行中
					holder.learnState.setBackgroundResource(R.drawable.tmc_main_learning_fragment_list_item_course_doing_state);
				}
			}else if(TmcCourseStatus.FINISHED.name().equals(course.getCourseStatus())){
				holder.learnState.setVisibility(View.VISIBLE);
				holder.learnState.setText("已完成");
				holder.learnState.setBackgroundResource(R.drawable.tmc_main_learning_fragment_list_item_course_finished_state);
			}else{
				// Any other status of a selected course hides the badge.
				holder.learnState.setVisibility(View.INVISIBLE);
			}
		}
		
	}


	/**
	 * 是否选中
	 */
	private boolean isSelected(TimeMicroCourse timeMicroCourse) {
		// Any status other than UNCHECKED counts as selected; a null status throws
		// NullPointerException here.
		return !timeMicroCourse.getCourseStatus().equals(TmcCourseStatus.UNCHECKED.name());
	}

	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	private static class ViewHolder {
		
		TextView courseType;
		TextView courseTitle;
		ImageView courseCover;
		TextView courseIntro;
		TagCloudView courseTag;
		TextView coursePeriod;
		TextView courseScore;
		TextView learnCycle;
		TextView learningCount;
		TextView learnState;
		TextView courseStep;
		
	}

	/**
	 * Drops the cached page; loadData sets it again on the next request.
	 */
	public void setResult() {
		this.result = null;		
	}
	
}
