/*
 * Shows the user's own courses, filtered by completion state. loadData first syncs all course info
 * and study records through ElsMobileCourseSyncCtrl, then reads the display list from
 * ElsMobileCourseInfoDao for the static courseStateFlag and sets it as the page's rows. When the
 * sync returns false, it posts syncErrorMark to refreshHandler, which shows a short sync-error
 * message. The first load of each adapter instance reports the module-enter end to UmengUtil, and
 * updateCourseList re-reads the DAO without syncing. Covers load through Universal Image Loader
 * with a fade-in on first display, tracked in a static list that destroy clears.
 */
package com.galmetra.android.defaults.els.ctrl.index;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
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
import com.galmetra.android.defaults.els.ctrl.elsmobile.ElsMobileCourseSyncCtrl;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.model.enums.ElsStudyType;
import com.galmetra.android.defaults.els.util.ElsCourseListUtil;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyCoursesAdapter extends BaseListViewAdapter<ElsMobileCourseInfo> {

	ImageLoader imageLoader;
	DisplayImageOptions options;
	ElsMobileCourseInfoDao dao;
	ElsMobileCourseSyncCtrl syncCtrl;
	public static final int uncompleted = 0;
	public static final int completed = 1;
	/**
	 * Static, so the filter is shared by every instance; the values match the uncompleted and
	 * completed constants.
	 */
	private static int courseStateFlag=0;//0代表未完成，1代表已完成
	private boolean isFirstEnter=true;
	AnimateFirstDisplayListener animateFirstListener;
	/**
	 * 失败标识
	 */
	private static final int syncErrorMark = 3001;
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the adapter, so the
	 * error message shows on that thread even when the sync runs on another. Only syncErrorMark is
	 * handled; other message codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == syncErrorMark) {
				ActivityUtils.showShortMessage(ResourcesUtils.getString(R.string.sync_error));
			}
		}
	};
	
	public MyCoursesAdapter(TbcListView listView, ImageLoader imageLoader) {
		super(listView);
		this.imageLoader = imageLoader;
		init();
	}

	private void init() {
		dao = new ElsMobileCourseInfoDao();
		syncCtrl = new ElsMobileCourseSyncCtrl();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.els_cover_default_img)
				.showImageForEmptyUri(R.drawable.els_cover_default_img).showImageOnFail(R.drawable.els_cover_default_img)
				.cacheInMemory().cacheOnDisc().displayer(new SimpleBitmapDisplayer()).build();
		animateFirstListener = new AnimateFirstDisplayListener();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: each call inflates a new row and builds a new holder, so no
		// state carries over between rows.
		LayoutInflater inflater = (LayoutInflater) ApplicationCache.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.els_courses_item, null);
		ViewHolder viewHolder = getViewHolder(view);
		setItem(viewHolder, itemList.get(position));
		return view;
	}
	
	// 数据加载完成，今后再进入我的课程，将忽略此统计
	private void onLoadCompleted() {
		// isFirstEnter belongs to the instance, so a new adapter reports again on its first load.
		if(isFirstEnter){
			UmengUtil umengUtil = new UmengUtil(ApplicationCache.context);
			umengUtil.moduleEnterEnd(AppCode.up_my_course.name());
			isFirstEnter = false;
		}
	}

	private ViewHolder getViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.cover = (ImageView) convertView.findViewById(R.id.els_course_item_cover);
		viewHolder.name = (TextView) convertView.findViewById(R.id.els_course_item_name);
		viewHolder.categray = (TextView) convertView.findViewById(R.id.els_course_item_categray);
		viewHolder.teacher = (TextView) convertView.findViewById(R.id.els_course_item_teacher);
		viewHolder.period = (TextView) convertView.findViewById(R.id.els_course_item_period);
		viewHolder.credit = (TextView) convertView.findViewById(R.id.els_course_item_credit);
		viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.els_course_item_rating);
		viewHolder.grade = (TextView) convertView.findViewById(R.id.els_course_item_grade);
		viewHolder.gradeText = (TextView) convertView.findViewById(R.id.els_course_item_grade_text);
		viewHolder.type = (TextView) convertView.findViewById(R.id.els_course_item_type);
		return viewHolder;
	}

	private void setItem(ViewHolder viewHolder, ElsMobileCourseInfo displayCourse) {

		// A null course or holder leaves the newly inflated row with its layout defaults.
		if (displayCourse != null && viewHolder != null) {

			viewHolder.name.setText(displayCourse.getCourseTitle());
			viewHolder.categray.setText(
					ResourcesUtils.getString(R.string.els_course_item_categray, displayCourse.getCategoryName()));

			viewHolder.teacher.setText(ResourcesUtils.getString(R.string.els_course_item_teacher,
					(displayCourse.getTeacher() != null ? displayCourse.getTeacher() : "")));

			viewHolder.period.setText(
					ResourcesUtils.getString(R.string.els_course_item_period, displayCourse.getCoursePeriod()));
			viewHolder.credit.setText(
					ResourcesUtils.getString(R.string.els_course_item_credit, displayCourse.getScore()));
			// This list hides the rating bar and shows the current study step in the grade field,
			// filled by ElsCourseListUtil, under the current-step label.
			viewHolder.ratingBar.setVisibility(View.GONE);
			viewHolder.gradeText.setText(ResourcesUtils.getString(R.string.els_course_item_current_step));
			ElsCourseListUtil.setElsCurrentStep(viewHolder.grade, displayCourse);
			setCourseType(viewHolder, displayCourse);
			imageLoader.displayImage(displayCourse.getCoverPath(), viewHolder.cover, options, animateFirstListener);
		}
	}

	private void setCourseType(ViewHolder viewHolder, ElsMobileCourseInfo displayCourse) {
		String type=displayCourse.getStudyType();
		// The study type is compared case-insensitively with the enum names: "must" shows the
		// badge on red, "selective" on green, and SELF, an unknown value or null (equalsIgnoreCase
		// returns false for null) hide it.
		if (ElsStudyType.SELF.name().equalsIgnoreCase(type)) {
			viewHolder.type.setVisibility(View.GONE);
		} else if (ElsStudyType.MUST.name().equalsIgnoreCase(type)) {
			viewHolder.type.setVisibility(View.VISIBLE);
			viewHolder.type.setBackgroundColor(ResourcesUtils.getColor(R.color.red));
		} else if (ElsStudyType.SELECTIVE.name().equalsIgnoreCase(type)) {
			viewHolder.type.setVisibility(View.VISIBLE);
			viewHolder.type.setBackgroundColor(ResourcesUtils.getColor(R.color.green));
		}else{
			viewHolder.type.setVisibility(View.GONE);
		}
		// Every branch ends here, setting the badge background to the resource HomeUtil returns
		// for the same type string.
		viewHolder.type.setBackgroundResource(HomeUtil.getCourseStudyType(type));
	}

	private void syncCourseInfo() {
		// The sync runs synchronously inside loadData, before the DAO read, so the list reflects
		// the synced data; a false result only raises the message.
		boolean result = syncCtrl.syncAllCourseInfoAndStudyRecord();
		if (!result) {
			refreshHandler.sendEmptyMessage(syncErrorMark);
		}
	}

	@Override
	public Page<ElsMobileCourseInfo> loadData(Page<ElsMobileCourseInfo> page) {
		syncCourseInfo();
		// The flag is read when loading, so changing it affects the next load or updateCourseList,
		// not rows already shown.
		List<ElsMobileCourseInfo> courses = dao.getDisplayCourseList(courseStateFlag);
		page.setRows(courses);
		// 初始化页面数据加载结束
		onLoadCompleted();
		return page;
	}

	public void updateCourseList() {
		// The list is cleared and refilled from the DAO with the current flag, then the view is
		// notified so it redraws the new rows.
		itemList.clear();
		itemList.addAll(dao.getDisplayCourseList(courseStateFlag));
		this.notifyDataSetChanged();
	}

	@Override
	protected void updateMainView(Message msg) {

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
		TextView gradeText;
		TextView type;
	}

	public static int getCourseStateFlag() {
		return courseStateFlag;
	}

	/**
	 * An instance method that writes the static field, so it changes the filter for every
	 * instance.
	 */
	public void setCourseStateFlag(int courseStateFlag) {
		MyCoursesAdapter.courseStateFlag = courseStateFlag;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, shared by all instances; it grows by one entry per distinct
		 * cover URI shown.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first non-null load of a URI fades in, over 500 ms; later loads of that
				// URI appear directly.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Clears the shared URI list, so covers fade in again on their next display.
	 */
	public void destroy() {
		AnimateFirstDisplayListener.displayedImages.clear();
	}
}
