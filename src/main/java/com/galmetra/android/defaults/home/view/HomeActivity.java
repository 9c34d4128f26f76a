/*
 * Runs the home screen, which has four areas. A promotion carousel advances itself through
 * extensionHandler. A paged app grid gets reminder badges from appsHandler. A paged today-task
 * list has a load-more footer. A course strip is filled by HomePresenter through the HomeView
 * callbacks. init() must run initData first, because the controllers, app list and presenter it
 * creates are used by the view setup and by loadData. todayTaskList is shared with
 * ApplicationContext.todayTaskList, and a footer flag lives on todayTaskCtrl, so each rebuild of
 * the task list has to keep both consistent. onResume restarts autoplay and refreshes reminders
 * and tasks, and onPause stops autoplay.
 */
package com.galmetra.android.defaults.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.ctrl.SlidingViewPager;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.util.ElsMobileDetailUtil;
import com.galmetra.android.defaults.els.view.index.ElsIndexActivity;
import com.galmetra.android.defaults.ems.util.EmsUtil;
import com.galmetra.android.defaults.home.ctrl.HomeAppsCtrl;
import com.galmetra.android.defaults.home.ctrl.HomeAppsViewPagerAdapter;
import com.galmetra.android.defaults.home.ctrl.HomeExtensionPagerAdapter;
import com.galmetra.android.defaults.home.ctrl.HomeExtenstionBarCtrl;
import com.galmetra.android.defaults.home.ctrl.HomeMyCourseCtrl;
import com.galmetra.android.defaults.home.ctrl.HomeMyCoursesAdapter;
import com.galmetra.android.defaults.home.ctrl.HomeTodayTaskAdapter;
import com.galmetra.android.defaults.home.ctrl.HomeTodayTaskCtrl;
import com.galmetra.android.defaults.home.iview.HomeView;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.home.model.domain.PopularizeInfo;
import com.galmetra.android.defaults.home.model.enums.TodayTaskType;
import com.galmetra.android.defaults.home.presenter.HomePresenter;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.home.util.HomeUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.HorizontalList.HorizontalListView;
import com.galmetra.android.defaults.qrc.view.QrcodeMainActivity;
import com.galmetra.android.defaults.qsm.util.QsmUtil;
import com.galmetra.android.defaults.tmc.model.domain.StudyTask;
import com.galmetra.android.defaults.tmc.util.TmcConstants;
import com.galmetra.android.defaults.tmc.util.TmcGetCourseInfoUtil;
import com.galmetra.android.defaults.tmc.view.TmcMainActivity;
import com.galmetra.android.defaults.uc.ctrl.WelcomeCtrl;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.defaults.util.comp.NestListView;
import com.galmetra.android.defaults.util.umeng.enums.UmengEventId;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.comp.image.LoadingView;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * Implements HomeView so HomePresenter can call showData, showProgress, hideProgress and
 * showEmptyDataPage to drive the course section.
 */
public class HomeActivity extends BaseActivity implements HomeView{

	private HomeAppsCtrl appsCtrl;
	private HomeTodayTaskCtrl todayTaskCtrl;
	private HomeExtenstionBarCtrl extenstionBarCtrl;
	private HomeMyCourseCtrl myCourseCtrl;
	/**
	 * Threshold for the course "scan more" link: a list of 10 or more courses shows it, 9 or fewer
	 * hides it.
	 */
	public static final int COURSE_SHOW_MAX_NUM = 10;

	private List<MobileApp> apps;
	private List<StudyTask> todayTaskList;

	//我的课程布局
	private LinearLayout mMyCoursesLayout;
	//我的课程加载框
	private LoadingView mMyCoursesLoadingview;
	//当我任务的加载框
	private LoadingView todayTaskLoadingview;

	private LinearLayout mEmptyView;

	private TextView extensionText;

	HomePresenter mHomePresenter;
	
	/**
	 * One-based page of the today-task list. It is reset to 1 on each rebuild and incremented by
	 * the load-more footer.
	 */
	private int currentPageNo = 1;//todaytask 页数
	/**
	 * The rows the task adapter shows. Load-more clears and refills it in place, and item clicks
	 * index into it by position.
	 */
	private List<StudyTask> pageTaskList;//todaytask object
	/**
	 * Stays null for the first grid build, so that adapter gets no reminder data; appsHandler
	 * fills it later.
	 */
	private Map<String, Long> reminders; //home apps reminder
	private HomeTodayTaskAdapter todayTaskAdapter;
	/**
	 * Kept so a later rebuild of the task list can remove the footer that an earlier build added.
	 */
	private View todayTaskFooterView;
	private SlidingViewPager applistViewPager;
	private SlidingViewPager extensionPager;
	private Activity activity;
	/**
	 * App pager page saved before a reminder fetch, so the rebuilt pager can return to it.
	 */
	private int appViewPagerCurrentPageNo;
	List<PopularizeInfo> popularizeInfos;

	ImageLoader myCourseImageLoader = ImageLoader.getInstance();
	ImageLoader todayTaskImageLoader = ImageLoader.getInstance();

	private Context mContext = this;
	/**
	 * Page name passed to MobclickAgent onPageStart in onResume and onPageEnd in onPause.
	 */
	private String mPageName = getClass().getName();
	
	/**
	 * Carousel advance interval of 5000 ms, used by startAutoPlay and rescheduled on every page
	 * change.
	 */
	private static final long AUTOPLAY_DELAY = 5 * 1000;// 自动滚动延迟时长
	private static final int UPDATE_PAGE = 100;// 更新扩展栏消息
	private static final int STOP_UPDATE = 200;// 停止自动滚动消息

	@Override
	public void init() {
		// The order below matters: initData creates todayTaskCtrl, extenstionBarCtrl, apps and
		// mHomePresenter, which the view setup and loadData dereference.
		super.init();
		setContentView(R.layout.home_activity);
		initData();
		initComponents();
		initCourseComponents();
		mHomePresenter.loadData();
	}
	
	private void initData() {
		activity = this;
		// Starts from the list cached in ApplicationContext, so tasks loaded earlier show at once;
		// fresh data only arrives on a later onResume.
		todayTaskList = ApplicationContext.todayTaskList;
		extenstionBarCtrl = new HomeExtenstionBarCtrl();
		appsCtrl = new HomeAppsCtrl();
		todayTaskCtrl = new HomeTodayTaskCtrl();
		myCourseCtrl = new HomeMyCourseCtrl();
		//模块标题多语言化
		HomeClassTitleUtil.setAppClassName();
		// Apps are read synchronously here, before initAppsGridView builds the pager from them.
		apps = new AppDao().getFilterMobileApps();
		mHomePresenter = new HomePresenter(this);
	}

	private void initComponents() {

		initTitleView();

		initScanBtn();

		initExtensionBar();

		initAppsGridView();

		initEmptyView();

		initTodayTaskListView();

		//渲染欢迎界面
		WelcomeCtrl.loadWelcome();
	}

	private void initTitleView() {
		//名字
		TextView titleTv = (TextView) findViewById(R.id.home_title_tv);
		titleTv.setText(ResourcesUtils.getString(R.string.square_welcome_words, ApplicationContext.getUser().getUserName()));
	}

	private void initScanBtn() {
		//扫一扫按钮
		TbcButton scanBtn = (TbcButton) findViewById(R.id.home_scan_btn);
		scanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this,QrcodeMainActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		});
	}

	private void initExtensionBar() {
		//初始化推广栏
		popularizeInfos = extenstionBarCtrl.getExtensionInfo();
		extensionPager = (SlidingViewPager) findViewById(R.id.home_extension_view_pager);
		//动态获取宽==全宽，高==宽/2.5
		int extensionWidth = ApplicationContext.getScreenWidth();
		// The carousel fills the screen width at a 2.5:1 ratio; for example, a width of 1080 gives
		// (int)(1080/2.5) = 432.
		int extensionHeigth = (int) (extensionWidth/2.5);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(extensionWidth, extensionHeigth);
		extensionPager.setLayoutParams(layoutParams);
		final HomeExtensionPagerAdapter pagerAdapter = new HomeExtensionPagerAdapter(popularizeInfos, this);
		extensionPager.setAdapter(pagerAdapter);
		// With no promotions, extensionText is never looked up and stays null.
		if (pagerAdapter.getCount() != 0) {
			extensionText = (TextView) findViewById(R.id.home_extension_text);
			extenstionBarCtrl.setExtensionText(extensionText,
					extensionPager.getCurrentItem());
		}
		// Dots, the page listener and autoplay are only set up when there are at least two
		// promotions.
		if (pagerAdapter.getCount() > 1) {
			LinearLayout potLayout = (LinearLayout) findViewById(R.id.home_extend_bar_sliding_pot_layout);
			final ImageView[] pots = extenstionBarCtrl.initSlidingPots(extensionPager, potLayout, popularizeInfos.size(), mContext);
			extensionPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset,
										   int positionOffsetPixels) {

				}
				@Override
				public void onPageSelected(int position) {
					// Maps the pager position to an index into popularizeInfos, which the caption
					// and dot array both use.
					int realPostion = extenstionBarCtrl.getRealPostion(position,popularizeInfos.size());
					extenstionBarCtrl.setExtensionText(extensionText, realPostion);
					// Each pass marks the real dot as selected and resets every other dot, so
					// exactly one dot ends up selected.
					for (int i = 0; i < pots.length; i++) {
						pots[realPostion].setBackgroundResource(R.drawable.home_extension_pot_selected);
						if (realPostion != i) {
							pots[i].setBackgroundResource(R.drawable.home_extension_pot_normal);
						}
					}
					if (extenstionBarCtrl.isAutoPlay) {
						// Any page change, whether swiped or automatic, cancels the pending
						// advance and schedules a new one. A manual swipe therefore restarts the
						// 5-second countdown, and each automatic advance queues the next.
						if (extensionHandler.hasMessages(UPDATE_PAGE)) {
							extensionHandler.removeMessages(UPDATE_PAGE);
						}
						extensionHandler.sendEmptyMessageDelayed(UPDATE_PAGE,
								AUTOPLAY_DELAY);
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			if (extenstionBarCtrl.isAutoPlay) {
				startAutoPlay();
			}
		}
	}

	/**
	 * Queues the first advance; the following ones are queued by the carousel's onPageSelected.
	 */
	private void startAutoPlay() {
		extensionHandler.sendEmptyMessageDelayed(UPDATE_PAGE, AUTOPLAY_DELAY);
	}

	private void pauseAutoPlay() {
		// Dropping the pending UPDATE_PAGE is what stops the carousel. STOP_UPDATE itself is
		// handled as a no-op.
		if (extensionHandler.hasMessages(UPDATE_PAGE)) {
			extensionHandler.removeMessages(UPDATE_PAGE);
		}
		extensionHandler.sendEmptyMessage(STOP_UPDATE);
	}

	/**
	 * On UPDATE_PAGE it moves the carousel forward by one item. That triggers onPageSelected,
	 * which schedules the next UPDATE_PAGE and keeps the autoplay loop going.
	 */
	Handler extensionHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (STOP_UPDATE == msg.what) {

			}else if(UPDATE_PAGE == msg.what){
				if (extensionHandler.hasMessages(UPDATE_PAGE)) {
					extensionHandler.removeMessages(UPDATE_PAGE);
				}
				extensionPager.setCurrentItem(extensionPager.getCurrentItem() + 1);
			}
			super.handleMessage(msg);
		}
	};

	private void initAppsGridView() {
		//初始化APPS
		applistViewPager = (SlidingViewPager) findViewById(R.id.home_applist_view_pager);
		// reminders is still null when this runs from init, so the first grid has no badges until
		// appsHandler rebuilds it.
		final HomeAppsViewPagerAdapter appsViewPagerAdapter = new HomeAppsViewPagerAdapter(this, apps,reminders);
		applistViewPager.setAdapter(appsViewPagerAdapter);
		final int appPageCount = appsViewPagerAdapter.getPageCount();
		// Dots and the page listener exist only for more than one page. For a single page, pots is
		// never created and nothing updates on swipe.
		if (appPageCount > 1) {
			LinearLayout potLayout = (LinearLayout) findViewById(R.id.home_app_gv_sliding_pot_layout);
			final ImageView[] pots = appsCtrl.initSlidingPots(applistViewPager, potLayout, appPageCount, mContext);
			applistViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset,
										   int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					int realPostion = appsCtrl.getRealPostion(position, appPageCount);
					for (int i = 0; i < pots.length; i++) {
						pots[realPostion].setBackgroundResource(R.drawable.home_app_gv_pot_selected);
						if (realPostion != i) {
							pots[i].setBackgroundResource(R.drawable.home_app_gv_pot_normal);
						}
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		}
	}

	/**
	 * Also called again from todayTaskHandler, so it re-reads the module names and re-attaches the
	 * two click listeners each time tasks arrive.
	 */
	private void initEmptyView() {
		//初始化两个加载空页面的按钮
		mEmptyView = (LinearLayout) findViewById(R.id.home_empty_view_layout);
		TextView taskModleName = (TextView) findViewById(R.id.home_empty_task_modle_name);
		String microCourseName = HomeClassTitleUtil.getAppName(AppCode.els_course_center.name());
		// Each module name is wrapped in <u> and rendered with Html.fromHtml, so the label shows
		// underlined like a link.
		taskModleName.setText(Html.fromHtml("<u>"+ microCourseName +"</u>"));

		TextView courseModleName = (TextView) findViewById(R.id.home_empty_course_modle_name);
		String courseName = HomeClassTitleUtil.getAppName(AppCode.up_my_course.name());
		courseModleName.setText(Html.fromHtml("<u>"+ courseName +"</u>"));

		//到学习任务中去
		LinearLayout addTaskLayout = (LinearLayout) findViewById(R.id.home_empty_add_task_layout);
		addTaskLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HomeActivity.this, TmcMainActivity.class);
				startActivity(intent);
			}
		});
		//到课程中心
		LinearLayout addCourseLayout = (LinearLayout) findViewById(R.id.home_empty_add_course_layout);
		addCourseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, ElsIndexActivity.class);
				// Tells ElsIndexActivity which tab to check on arrival, identified by the
				// radio_button1 id.
				intent.putExtra("checkedId", R.id.radio_button1);
				startActivity(intent);

			}
		});
	}

	/**
	 * Has three outcomes. While todayTaskCtrl is loading, the spinner shows. A loaded empty list
	 * hides the whole section. A loaded non-empty list is rebuilt from page 1 with a fresh
	 * adapter.
	 */
	private void initTodayTaskListView() {
		//初始化今日任务
		LinearLayout todayTaskLayout = (LinearLayout) findViewById(R.id.home_today_task_layout);
		//初始化今日任务加载页面
		todayTaskLoadingview = (LoadingView) findViewById(R.id.home_today_task_loading_view);
		//判断是否显示加载框
		if (todayTaskCtrl.isLoading) {
			todayTaskLoadingview.show();
		} else {
			todayTaskLoadingview.dismiss();
			//判断数据是否为空
			if (ListUtil.isEmptyList(todayTaskList)) {
				todayTaskLayout.setVisibility(View.GONE);
			} else {
				//范湖数据不为空则显示初始化数据
				todayTaskLayout.setVisibility(View.VISIBLE);
				final NestListView todayTaskListView = (NestListView) findViewById(R.id.home_today_task_listview);
				currentPageNo = 1;
				pageTaskList = todayTaskCtrl.getTaskListByPage(todayTaskList, currentPageNo);
				todayTaskAdapter = new HomeTodayTaskAdapter(pageTaskList, todayTaskImageLoader);
				// Removes the footer left by an earlier build, so a rebuild never stacks two
				// footers; the flag is cleared so initTaskLoadMore may add a new one.
				if (todayTaskCtrl.isHasFootview) {
					todayTaskListView.removeFooterView(todayTaskFooterView);
					todayTaskCtrl.isHasFootview = false;
				}
				final int totalPageNum = todayTaskCtrl.getPageNum(todayTaskList.size());
				// The footer is added through initTaskLoadMore before setAdapter below. ListView
				// on older platform versions only accepts footer views before an adapter is set.
				if (todayTaskCtrl.isHasNext(totalPageNum, currentPageNo)) {
					//初始化logadmore
					initTaskLoadMore(todayTaskListView, todayTaskAdapter, totalPageNum);
				}
				todayTaskListView.setAdapter(todayTaskAdapter);
				todayTaskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					//点击进入详细任务
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
						StudyTask studyTask = null;
						// position indexes the current page's rows in pageTaskList, not the full
						// todayTaskList.
						studyTask = pageTaskList.get(position);
						// Dispatches on the task type string. MICRO sets
						// TmcConstants.ENTRANCE_TYPE before fetching course info, EXAM and QUES
						// open their prepare screens by id, and MOOC and RACE do nothing.
						if (TodayTaskType.MICRO.name().equals(studyTask.getType())) {
							TmcConstants.ENTRANCE_TYPE = "today_task";
							TmcGetCourseInfoUtil.getCourseInfo(HomeActivity.this, studyTask.getCourseId());
						}else if (TodayTaskType.EXAM.name().equals(studyTask.getType())) {
							new EmsUtil().openExamPrepareById(activity, studyTask.getExamId());
						}else if (TodayTaskType.QUES.name().equals(studyTask.getType())) {
							new QsmUtil().openQsmPrepareById(activity, studyTask.getSurveyId());
						}else if (TodayTaskType.MOOC.name().equals(studyTask.getType())) {
						}
						else if(TodayTaskType.RACE.name().equals(studyTask.getType())){
						}
					}
				});
			}
		}
	}

	/**
	 * Builds the load-more footer. Each click advances currentPageNo, replaces the contents of the
	 * shared pageTaskList with that page and refreshes the adapter. When isHasNext reports no
	 * further page, it removes the footer and clears the flag.
	 */
	private void initTaskLoadMore(final NestListView todayTaskListView, final HomeTodayTaskAdapter todayTaskAdapter, final int totalPageNum) {
		final View footerView = LayoutInflater.from(this).inflate(R.layout.home_today_task_load_more_footer, null);
		RelativeLayout loadMoreLayout = (RelativeLayout) footerView.findViewById(R.id.home_today_task_footer_layout);
		loadMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentPageNo += 1;
				pageTaskList.clear();
				pageTaskList.addAll(todayTaskCtrl.getTaskListByPage(todayTaskList, currentPageNo));
				todayTaskAdapter.notifyDataSetChanged();
				if (!todayTaskCtrl.isHasNext(totalPageNum, currentPageNo)) {
					todayTaskListView.removeFooterView(footerView);
					todayTaskCtrl.isHasFootview = false;
				}
			}
		});
		// The flag keeps this from adding a second footer if one is already attached.
		if (!todayTaskCtrl.isHasFootview) {
			todayTaskListView.addFooterView(footerView);
			todayTaskFooterView = footerView;
			todayTaskCtrl.isHasFootview = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts autoplay that onPause stopped by removing pending UPDATE_PAGE messages.
		if (extenstionBarCtrl.isAutoPlay) {
			startAutoPlay();
		}
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
		updateAppsReminder();
		// The first resume follows init, which already showed the cached task list, so only later
		// resumes fetch tasks again.
		if (!isFistTimeEnter) {
			updateTodayTask();
		}
		isFistTimeEnter = false;
	}

	/**
	 * Fetches reminders only when they are enabled and no fetch is running. It first saves the
	 * current app page, because appsHandler replaces the adapter.
	 */
	private void updateAppsReminder() {
		//更新reminder
		if (HomeAppsCtrl.isShowRiminder && !HomeAppsCtrl.isLoading) {
			appViewPagerCurrentPageNo = applistViewPager.getCurrentItem();
			appsCtrl.getAppRemind(appsHandler);
		}
	}

	/**
	 * A null result leaves the grid untouched. Otherwise a new adapter carrying the reminders
	 * replaces the old one, and the saved page is restored so the user is not sent back to the
	 * first page.
	 */
	private Handler appsHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			reminders = (Map<String, Long>) msg.obj;
			if (reminders != null) {
				final SlidingViewPager applistViewPager = (SlidingViewPager) findViewById(R.id.home_applist_view_pager);
				final HomeAppsViewPagerAdapter appsViewPagerAdapter = new HomeAppsViewPagerAdapter(HomeActivity.this, apps,reminders);
				applistViewPager.setAdapter(appsViewPagerAdapter);
				if (appViewPagerCurrentPageNo > 0) {
					applistViewPager.setCurrentItem(appViewPagerCurrentPageNo); //保存reminders获取前的ViewPager位置
				}
			}
		}
	};

	private void updateTodayTask() {
		// Skipped while a load is already running, so resumes do not start overlapping requests.
		// The spinner shows until todayTaskHandler responds.
		if (!todayTaskCtrl.isLoading) {
			if (todayTaskLoadingview !=null) {
				todayTaskLoadingview.show();
			}
			todayTaskCtrl.updateTodayTask(todayTaskHandler);
		}
	}

	/**
	 * Handles three cases. A non-empty list replaces both the field and the ApplicationContext
	 * cache and rebuilds the views. A null result only dismisses the spinner and keeps the old
	 * list. An empty list clears both copies and rebuilds, which hides the section.
	 */
	public Handler todayTaskHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<StudyTask> studyTasks = (List<StudyTask>) msg.obj;
			if (ListUtil.isNotEmptyList(studyTasks)) {
				todayTaskList = studyTasks;
				ApplicationContext.todayTaskList = studyTasks;
				initEmptyView();
				initTodayTaskListView();
			}else {
				if (studyTasks == null) {
					if (todayTaskLoadingview != null) {
						todayTaskLoadingview.dismiss();
					}
				}else if(studyTasks.size()==0){
					todayTaskList = null;
					ApplicationContext.todayTaskList = null;
					initEmptyView();
					initTodayTaskListView();
				}
			}
		};
	};

	@Override
	public void onPause() {
		super.onPause();
		// Stops the carousel while the screen is not visible; onResume starts it again.
		if (extenstionBarCtrl.isAutoPlay) {
			pauseAutoPlay();
		}
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onDestroy() {
		myCourseImageLoader.clearMemoryCache();
		todayTaskImageLoader.clearMemoryCache();
		// Detaches the view from the presenter before the activity is torn down, after clearing
		// both image loaders' memory caches.
		mHomePresenter.detachView();
		super.onDestroy();
	}

	/**
	 * Lets onResume skip the task refresh once; onResume sets it to false after the first call.
	 */
	boolean isFistTimeEnter = true;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		//第一次进入
		if (HomeUtil.isFirstEnter) {
			//进入完成
			UmengUtil umengUtil = new UmengUtil(mContext);
			umengUtil.recordEvent(UmengEventId.login_index_loaded.name());
			umengUtil.recordLoginEnd(NetUtils.isNetworkConnected());
			HomeUtil.isFirstEnter = false;
		}
	}


	private void initCourseComponents() {
		mMyCoursesLayout = (LinearLayout) findViewById(R.id.home_my_courses_layout);
		mMyCoursesLoadingview = (LoadingView) findViewById(R.id.home_my_courses_loading_view);
	}

	@Override
	public void showData(final List<ElsMobileCourseInfo> list) {
		mMyCoursesLayout.setVisibility(View.VISIBLE);
		final LinearLayout myCoursesScanMore = (LinearLayout) findViewById(R.id.home_my_courses_scan_more_layout);
		// Below COURSE_SHOW_MAX_NUM the "scan more" link is hidden. At or above it, the link opens
		// ElsIndexActivity.
		if (list.size() < COURSE_SHOW_MAX_NUM) {
			myCoursesScanMore.setVisibility(View.GONE);
		}else {
			myCoursesScanMore.setVisibility(View.VISIBLE);
			myCoursesScanMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(ElsIndexActivity.class);
				}
			});
		}
		HorizontalListView myCoursesListView = (HorizontalListView) findViewById(R.id.home_my_courses_list_view);
		HomeMyCoursesAdapter myCoursesAdapter = new HomeMyCoursesAdapter(this, list, myCourseImageLoader);
		myCoursesListView.setAdapter(myCoursesAdapter);
		myCoursesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// position indexes the same list given to the adapter, so it matches the tapped
				// course.
				ElsMobileCourseInfo elsCourse =  list.get(position);
				ElsMobileDetailUtil.goToCourseDetailActivity(elsCourse.getId(), HomeActivity.this);
			}
		});

	}

	@Override
	public void showProgress() {
		mMyCoursesLoadingview.show();
	}

	@Override
	public void showEmptyDataPage() {
		mMyCoursesLayout.setVisibility(View.GONE);
		if (!todayTaskCtrl.isLoading) {
			if (ListUtil.isEmptyList(todayTaskList)) {
				//today task is null
				mEmptyView.setVisibility(View.VISIBLE);
			}else {
				//today task is not null
				mEmptyView.setVisibility(View.GONE);
			}
		}else {
			//todya task is loading
			mEmptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void hideProgress() {
		mMyCoursesLoadingview.dismiss();
	}

}
