/*
 * Shows a personal-centre screen: a profile card with name, department, position and three
 * statistics, plus a three-page chart pager with a sliding indicator image under three tab
 * headers. init sets the layout, wires the click listeners, starts two background loads on a
 * shared two-thread pool and records a module-end analytics event. The profile task fills the
 * card, falling back to a locally saved card when the service call throws, and the chart task
 * builds the pager. Both tasks report completion through a shared counter that decides when the
 * progress bar closes. Returning from the information screen with RESULT_OK redisplays the edited
 * user.
 */
package com.galmetra.android.defaults.me.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeConstant;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseFragmentActivity;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.me.ctrl.FragmentChartAdapter;
import com.galmetra.android.defaults.me.model.domain.MeStudyAnalysis;
import com.galmetra.android.defaults.me.model.service.MePortService;
import com.galmetra.android.defaults.me.util.MeUtil;
import com.galmetra.android.defaults.shp.model.dao.ShpMyCardDao;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.shp.model.service.ShpService;
import com.galmetra.android.defaults.shp.util.ShpMyCardUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.dialog.TbcProgressBar;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class MeMainActivity extends BaseFragmentActivity {
	
	/**
	 * Set by the profile load task and by onActivityResult; the card click only opens the
	 * information screen once this is non-null.
	 */
	private ShpUser user = null;
	
	private Context mContext = MeMainActivity.this;
	private String mPageName = getClass().getName();
	
	/**
	 * Index of the previously selected page, 0 to 2; onPageSelected reads it to pick the
	 * animation's start offset, then overwrites it.
	 */
	private int beforeItem = 0;
	
	/**
	 * Both widths are pixel values set in setImageStartMove, and onPageSelected combines them into
	 * the per-tab step.
	 */
	private int gapWidth;//间距宽度
	private int bmWidth;//位图宽度
	
	private ImageView imageView;//动画
	private ViewPager viewPager;//页卡容器
	private List<Fragment> fragmentList;
	
	private TbcProgressBar progressBar;
	/**
	 * Number of load tasks whose onPostExecute has not yet run.
	 */
	private int runningTaskCount = 0;
	//线程池
	private static ExecutorService LIMITED_TASK_EXECUTOR = (ExecutorService)Executors.newFixedThreadPool(2);
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.me_main);
		// Must follow setContentView, because every lookup below uses findViewById on the me_main
		// layout.
		initComponents(); 
		enterModuleEnd();//个人中心页面初始化成功后添加友盟模块结束统计
	}
	
	private void initComponents() {
		//个人信息设置模块
		initSetActivity();
		//个人信息模块
		initMeMesageView();
		//加载接口数据
		initLoadData();
		//加载动画
		initAnimationImagePosition();
		//点击事件移动动画位置
		initclickAnimationImageMovePosition();
	}
	
	//设置模块
	private void initSetActivity() {
		RelativeLayout setting = (RelativeLayout) findViewById(R.id.me_setting_image_layout);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击设置，友盟模块统计
				UmengUtil umengUtil = new UmengUtil(MeMainActivity.this);
				// The settings module-begin event is recorded before the settings screen is
				// opened.
				umengUtil.moduleEnterBegin(AppCode.app_setting.name());
				
				Intent intent = new Intent(MeMainActivity.this, MeSettingAcitvity.class);
				startActivity(intent);
			}
		});
	} 
	
	//个人信息模块
	private void initMeMesageView() {
		RelativeLayout me_message = (RelativeLayout) findViewById(R.id.me_message);
		me_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				Intent intent = new Intent(MeMainActivity.this, MeInformationActivity.class);
				b.putSerializable("user", user);
				intent.putExtras(b);
				// The Intent is built on every click, but it is only started once user is loaded;
				// the result comes back to onActivityResult under SKIP_INFORMATION.
				if(user != null){
					MeMainActivity.this.startActivityForResult(intent, HomeConstant.SKIP_INFORMATION);
				}
			}
		});
	}
	
	//加载动画
	private void initAnimationImagePosition() {
		imageView = (ImageView) findViewById(R.id.me_animation_image);
		setImageStartMove(imageView); //设置动画初始显示位置
	}
	
	private void initviewPager(List<MeStudyAnalysis> studyAnalysisList) {
		fragmentList = new ArrayList<Fragment>();
		viewPager = (ViewPager) findViewById(R.id.me_viewpager);
		
		// Every page gets the same analysis list, projected onto a different metric by the
		// position argument: 0 credit, 1 score, 2 study time.
		fragmentList.add(MeChartDetailsFragment.newInstance(initChartData(studyAnalysisList,0)));
		fragmentList.add(MeChartDetailsFragment.newInstance(initChartData(studyAnalysisList,1)));
		fragmentList.add(MeChartDetailsFragment.newInstance(initChartData(studyAnalysisList,2)));
		
		FragmentChartAdapter fragmentCurveAdapter = new FragmentChartAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(fragmentCurveAdapter);
		moveImagePosition(viewPager);
		viewPager.setCurrentItem(0);
	}
	
	/**
	 * 
	* @Title: initChartData 
	* @Description: 初始化图表数据
	* @param list 学习分析数据
	* @param position 图表页（0 学分，1 成绩，2 学时）
	* @return 图表数据
	 */
	private Map<String,Object> initChartData(List<MeStudyAnalysis> list, int position){
		// The arrays hold six slots, filled by list index; slots past the list's size keep their
		// defaults. For example, with four months, my[4] and my[5] stay 0.0f and date[4] and
		// date[5] stay null.
		float[] my = new float[6];
		float[] sectorAverage = new float[6];
		String[] date = new String[6];
		Map<String,Object> userChartInfo = new HashMap<String, Object>();
		for (int i = 0; i < list.size(); i++) {
			if (position==0) {
				my[i] = MeUtil.retainPlaces(list.get(i).getOwnCredit(), 100);
				sectorAverage[i]= MeUtil.retainPlaces(list.get(i).getDepCredit(), 100);
			} else if(position==1) {
				my[i] = MeUtil.retainPlaces(list.get(i).getOwnScore(), 100);
				sectorAverage[i]= MeUtil.retainPlaces(list.get(i).getDepScore(), 100);
			} else if(position==2) {
				my[i] = MeUtil.retainPlaces(list.get(i).getOwnTimeRange(), 100);
				sectorAverage[i]= MeUtil.retainPlaces(list.get(i).getDepTimeRange(), 100);
			}
			// The month label is filled for every position, so all three pages share the same
			// x-axis.
			date[i] =  list.get(i).getMonth();
		}
		// These three keys form the map handed to MeChartDetailsFragment.newInstance.
		userChartInfo.put("my", my);
		userChartInfo.put("sector_average", sectorAverage);
		userChartInfo.put("date", date);
		return userChartInfo;
	}
	
	//页卡滑动
    private void moveImagePosition(ViewPager viewPager) {
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageSelected(int position) {
				Animation animation = null;
				// one is the step between adjacent tab positions, since each tab is screenW/3
				// wide. For example, with screenW 1080 and bmWidth 60, gapWidth is (360-60)/2 =
				// 150, so one = 360 and two = 720.
				int one = gapWidth * 2 + bmWidth;
				int two = one * 2;
				//滑动时给动画添加动画（从第几页移动到第几页）
				switch (position) {
				case 0:
					if (beforeItem == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					} else {
						animation = new TranslateAnimation(two, 0, 0, 0);
					}
					break;
				case 1:
					if (beforeItem == 0) {
						animation = new TranslateAnimation(gapWidth, one, 0, 0);
					} else {
						animation = new TranslateAnimation(two, one, 0, 0);
					}
					break;
				case 2:
					if (beforeItem == 0) {
						animation = new TranslateAnimation(gapWidth, two, 0, 0);
					} else {
						animation = new TranslateAnimation(one, two, 0, 0);
					}
					break;
				}
				animation.setDuration(200);
				// setFillAfter keeps the indicator at its end offset after the 200 ms run, because
				// a view animation does not change the view's layout position.
				animation.setFillAfter(true);
				imageView.startAnimation(animation); //页卡滑动到达指定位置开始执行动画
				// Updated only after the animation is built, so the next selection starts from
				// this page.
				beforeItem = position;
				
				// The cast holds because initviewPager fills fragmentList only with
				// MeChartDetailsFragment instances.
				MeChartDetailsFragment currentFragment = (MeChartDetailsFragment) fragmentList.get(position);
				currentFragment.resetAnimation();
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
    }
    //点击移动动画
    private void initclickAnimationImageMovePosition() {
		LinearLayout i = (LinearLayout) findViewById(R.id.me_integral_lLayout);
		LinearLayout s = (LinearLayout) findViewById(R.id.me_score_lLayout);
		LinearLayout h = (LinearLayout) findViewById(R.id.me_hours_lLayout);
		
		// Each tab header maps to the pager page with the same index.
		i.setOnClickListener(new txListener(0));
		s.setOnClickListener(new txListener(1));
		h.setOnClickListener(new txListener(2));
	}
    
    //设置图片初始移动位置
  	private void setImageStartMove(ImageView imageView){
  		// The bitmap is decoded only to read its pixel width.
  		bmWidth = BitmapFactory.decodeResource(getResources(), R.drawable.me_slide_suffix).getWidth();
  		
  		int screenW = getWindowManager().getDefaultDisplay().getWidth();
  		// Centres the indicator inside the first third of the screen; with the numbers above, this
  		// gives a margin of 150.
  		gapWidth = ((screenW/3 - bmWidth)/2); //偏移量
  		
  		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
  		
  		// This margin is the page 0 position that all animation offsets are measured from.
  		para.setMargins(gapWidth, 0, 0, 0);
  		imageView.setLayoutParams(para);
  	}
    public class txListener implements View.OnClickListener {
        private int index = 0;
     
        public txListener(int i) {
            index = i;
        }
        
        @Override
        public void onClick(View v) {
        	// viewPager stays null until the chart task builds it, so taps made earlier, or after
        	// a failed chart load, do nothing.
        	if(viewPager!=null){
        		viewPager.setCurrentItem(index);
        	}
        }
    }
	
    //加载接口数据
    private void initLoadData() {
    	progressBar = new TbcProgressBar(this);
    	progressBar.setMessage("加载中...");
    	progressBar.setCancelBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling only hides the bar; both tasks keep running and still update the
				// screen.
				progressBar.dismiss();
			}
		});
    	
    	// Set before either task starts, so each completion decrements from a known total.
    	runningTaskCount = 2;
    	//加载个人信息数据
    	new LoadUserInfoAsyncTask().executeOnExecutor(LIMITED_TASK_EXECUTOR); // 添加到线程池
		//加载统计数据
		new LoadUserChartInfoAsyncTask().executeOnExecutor(LIMITED_TASK_EXECUTOR); // 添加到线程池
    }
    
    /**
     * 依据活动线程数量决定是否关闭进度条
     * @param isAbnormal 异常
     */
	private void getSurplusThreadCount(boolean isAbnormal) {
		// Counts this screen's load tasks that have not finished yet. It is called from both tasks'
		// callbacks, so the progress bar closes once neither load is running.
		int surplusCount = isAbnormal ? runningTaskCount : --runningTaskCount;
		// Normal path: 2 becomes 1 at the first onPostExecute, with no dismiss, then 0 at the
		// second, which dismisses. An abnormal call leaves the count unchanged and dismisses right
		// away.
		if ((surplusCount == 0 || isAbnormal) && progressBar != null) {
			progressBar.dismiss();
		}
	}
    
    private void initUserInfo(ShpUser user) {
    	// A null result only shows a toast, and the card keeps its layout defaults.
    	if(user == null){
    		ActivityUtils.showShortMessage("获取个人信息失败");
		}else{
			// 头像
			RoundImageView header = (RoundImageView) findViewById(R.id.me_my_card_photo);
			ImageCache.loadImg(user.getFaceUrl(), header,
					R.drawable.user_photo_default_img);

			// 名字
			TextView cardNameTextView = (TextView) findViewById(R.id.me_my_card_name);
			// Blank fields are hidden with INVISIBLE, which keeps their space in the layout,
			// unlike GONE.
			if (!StringUtils.isBlank(user.getUserName())) {
				cardNameTextView.setText(user.getUserName());
			} else {
				cardNameTextView.setVisibility(View.INVISIBLE);
			}
			// 部门
			TextView departmentTextView = (TextView) findViewById(R.id.me_organize_name);
			if (!StringUtils.isBlank(user.getOrganizeName())) {
				departmentTextView.setText(user.getOrganizeName());
			} else {
				departmentTextView.setVisibility(View.INVISIBLE);
			}
			// 职务
			TextView positionTextView = (TextView) findViewById(R.id.me_duty_name);
			if (!StringUtils.isBlank(user.getPositionName())) {
				positionTextView.setText(user.getPositionName());
			} else {
				positionTextView.setVisibility(View.INVISIBLE);
			}
			//赋值统计
			TextView integrateTextView = (TextView) findViewById(R.id.me_integral);
			TextView scoreTextView = (TextView) findViewById(R.id.me_score);
			TextView periodTextView = (TextView) findViewById(R.id.me_hours);
			
			// The pattern always gives two decimals plus a trailing space, so 3.5 becomes "3.50 ".
			DecimalFormat df=new DecimalFormat("0.00 ");
			if(user.getUserStatistics() != null){
				integrateTextView.setText(df.format(user.getUserStatistics().getCredit()));  //学分
				scoreTextView.setText(df.format(user.getUserStatistics().getStudyScore()));  //成绩
				periodTextView.setText(df.format(user.getUserStatistics().getLearnTime()));  //学时
				
			}else{
				integrateTextView.setText("");  //学分
				scoreTextView.setText("");  //成绩
				periodTextView.setText("");  //学时
			}
			
		}
    }
    
    /**
	 * 加载个人信息AsyncTask
	 * 
	 */
	class LoadUserInfoAsyncTask extends AsyncTask<Void, Void, ShpUser> {
		
		@Override
		protected ShpUser doInBackground(Void... params) {
			
			// Created outside the try block so the catch can read the saved card.
			ShpMyCardDao dao = new ShpMyCardDao();
			try {
				ShpService service = ServiceManager.getService(ShpService.class);
				user = service.getUserWithStatistics(ApplicationContext.user.getUserId());
				// Each successful fetch overwrites the local card, so a later failure can show the
				// most recent data.
				dao.saveMyCard(ShpMyCardUtil.ShpUserToShpMyCard(user));
			} catch (Exception e) {
				// The failure is reported as abnormal, which dismisses the bar without
				// decrementing; onPostExecute still decrements afterwards.
				getSurplusThreadCount(true);
				LoggerUtils.error("获取我的名片信息失败，接口为：getUserWithStatistics", e);
				// Falls back to the last saved card, so the screen still shows data after a failed
				// call.
				user = ShpMyCardUtil.ShpMyCardToShpUser(dao.getMyCard());
			}
			return user;
		}
		@Override
		protected void onPostExecute(ShpUser result) {
			// The card is filled before the counter is decremented, so the bar can only close
			// after this task's view update.
			initUserInfo(result);
			//代表其中一条线程执行完了
			getSurplusThreadCount(false);
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 加载学习分析图表数据AsyncTask
	 * 
	 */
	class LoadUserChartInfoAsyncTask extends AsyncTask<Void, Void, List<MeStudyAnalysis>> {
		/**
		 * Stays null when the service call throws, which onPostExecute treats as a failed load.
		 */
		List<MeStudyAnalysis> studyAnalysisList = null;
		@Override
		protected List<MeStudyAnalysis> doInBackground(Void... params) {
			try {
				MePortService service = ServiceManager.getService(MePortService.class);
				studyAnalysisList = service.getMyStudyAnalysisReport();
			} catch (Exception e) {
				getSurplusThreadCount(true);
				LoggerUtils.error("获取我的学习分析数据失败，接口为：getMyStudyAnalysisReport", e);
			}
			return studyAnalysisList;
		}
		@Override
		protected void onPostExecute(List<MeStudyAnalysis> studyAnalysisList) {
			super.onPostExecute(studyAnalysisList);
			// With a null list the pager is not built, but the task still counts as finished.
			if(studyAnalysisList == null){
	    		ActivityUtils.showShortMessage("获取个人图表信息失败");
			}else{
				initviewPager(studyAnalysisList);
			}
			//代表其中一条线程执行完了
			getSurplusThreadCount(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, or a result other than RESULT_OK, are ignored. The returned user
		// replaces the field, so the next card click passes the edited data along.
		if(requestCode == HomeConstant.SKIP_INFORMATION && resultCode == RESULT_OK){ //修改属性成功，返回个人信息
			user = (ShpUser)data.getSerializableExtra("user");
			initUserInfo(user);
		}
	}
	
	/**
	 * 友盟页面计时
	 */
	public void onResume() {
		super.onResume();
		// The page timing events are paired: onPageStart here and onPageEnd in onPause, both using
		// the same mPageName.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
	
	private void enterModuleEnd() {
		//点击我的，友盟模块统计
		UmengUtil umengUtil = new UmengUtil(mContext);
		// Runs at the end of init, after the layout and loads have been set up.
		umengUtil.moduleEnterEnd(AppCode.app_me.name());
	}
}
