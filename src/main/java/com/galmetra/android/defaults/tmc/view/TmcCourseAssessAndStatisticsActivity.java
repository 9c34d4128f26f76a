/*
 * Shows a course rating screen and, once the user has rated, the share of useful and useless votes
 * for the course. On start, getPraiseCountAsyncTask fetches the user's rating record into
 * userPraiseRecord, and setShowFrame picks the view from its status. An empty status shows the
 * rating radio group. Any other status shows two progress bars that a background thread and the
 * handler animate step by step. A choice in the radio group goes through submitUserOffer and
 * submitPraiseAmdUnPraiseAsyncTask, which adds the vote to the local counts and calls setShowFrame
 * again to switch to the statistics view.
 */
package com.galmetra.android.defaults.tmc.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.tmc.model.domain.UserPraiseRecord;
import com.galmetra.android.defaults.tmc.model.service.TmcService;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>Title:微课评估统计页面</p>
 * 
 * <p>Description:该页面用来显示评估统计以及评估用户的感受</p>
 */

public class TmcCourseAssessAndStatisticsActivity extends BaseActivity {
	/**
	 * Filled by getPraiseCountAsyncTask and then shared by every view method and both tasks; every
	 * path that reads it runs only after it is non-null.
	 */
	public UserPraiseRecord userPraiseRecord;
	private Context mContext=this;
	private String mPageName = this.getClass().getName();
	private LinearLayout course_assess, assess_statistics;
	ProgressBar usableProgressBar, uselessProgressBar;
    TextView usableTextView, uselessTextView;
    String courseId=null; 
    private String courseName;
    private String coverImgUrl=null;
	/**
	 * Whole percentages from 0 to 100 set by initProgressBar; they are the targets the animation
	 * counts up to.
	 */
	int useableNumber;
	int uselessNumber;

	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
	}
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
	}
	
	public void init() {
		super.init();
		setContentView(R.layout.tmc_course_assess);
		initReturnBtn();
		// initData starts the fetch before initView runs, but onPostExecute is delivered on the UI
		// thread after init returns, so the layout fields are set by then.
		initData();
		initView();
	}

	private void initView() {
		course_assess = (LinearLayout) findViewById(R.id.tam_course_assess_layout);
		assess_statistics = (LinearLayout) findViewById(R.id.tam_assess_statistics_layout);
	}

	private void initReturnBtn() {
		initFinishBtn(R.id.tmc_return_btn);
	}

	private void initData() {
		courseName=getIntent().getStringExtra("courseName");
        courseId=getIntent().getStringExtra("courseId");
        coverImgUrl=getIntent().getStringExtra("coverImgUrl");
		new getPraiseCountAsyncTask(this).execute();
	}

	private void initCover() {
		ImageView cover=(ImageView) findViewById(R.id.tmc_course_addess_cover_image);
		ImageCache.loadImg(coverImgUrl,cover,R.drawable.graph_cover_default_img); 
	}

	private void submitUserOffer(String offer) {
		// Does nothing before the record has loaded, or when a status is already set, so only the
		// first choice is sent.
		if (userPraiseRecord != null) 
			if (isPublishOpinion()){
				// The status is set before the request because onPostExecute reads it to decide
				// which count to increment.
				userPraiseRecord.setStatus(offer);
				userPraiseRecord.setCourseId(courseId);
				new submitPraiseAmdUnPraiseAsyncTask(this).execute();
			}
	}

	private void setShowFrame() {
		this.initTitle();
		if (isPublishOpinion()) {
			course_assess.setVisibility(View.VISIBLE);
			assess_statistics.setVisibility(View.GONE);
			this.initRadioGroup();
		} else {
			course_assess.setVisibility(View.GONE);
			assess_statistics.setVisibility(View.VISIBLE);
			this.initProgressBar();
		}
	}

	private void initProgressBar() {  
		
		this.usableProgressBar = (ProgressBar) findViewById(R.id.tmc_assess_statistics_usable_seekbar);
		this.uselessProgressBar = (ProgressBar) findViewById(R.id.tmc_assess_statistics_useless_seekbar);
		this.usableTextView = (TextView) findViewById(R.id.tmc_assess_statistics_usable_num);
		this.uselessTextView = (TextView) findViewById(R.id.tmc_assess_statistics_useless_num);

		TextView prompt = (TextView) findViewById(R.id.tmc_assess_statistics_usable_prompt);
		ImageView expression_image = (ImageView) findViewById(R.id.tmc_statistics_expression_image);
		
		// Example: 3 useful and 1 useless give total 4, so the bars target 75 and 25; with no
		// votes both stay 0 and the division is skipped.
		int total=userPraiseRecord.getPraiseCount()+userPraiseRecord.getUnPraiseCount();
		if (total>0) {
			double useable=(double)userPraiseRecord.getPraiseCount()/total;
			double useless=(double)userPraiseRecord.getUnPraiseCount()/total;
			this.useableNumber=(int) Math.round(useable*100); 
			this.uselessNumber= (int) Math.round(useless*100); 			
		}else {
			this.useableNumber=0;
			this.uselessNumber=0;
		}
		// The prompt shows the matching count minus one, which leaves out the user's own vote;
		// after a submit, onPostExecute has already added that vote.
		if (userPraiseRecord.getStatus().equals("USEFUL")) {
		    prompt.setText(ResourcesUtils
					.getString(R.string.tmc_assess_statistics_usable_prompt,
							userPraiseRecord.getPraiseCount() -1));
		    expression_image.setImageResource(R.drawable.tmc_assess_face_usable_iamge);
		} else {
			prompt.setText(ResourcesUtils.getString(
					R.string.tmc_assess_statistics_useless_prompt,
					userPraiseRecord.getUnPraiseCount()-1) + "﹪>_<﹪");
			expression_image.setImageResource(R.drawable.tmc_assess_face_useless_iamge);
		}

		dynamicProgressBar();
	}

	private void dynamicProgressBar() {
		usableTextView.setText(ResourcesUtils.getString(
				R.string.tmc_assess_statistics_num, useableNumber));
		uselessTextView.setText(ResourcesUtils.getString(
				R.string.tmc_assess_statistics_num, uselessNumber));
		// Starts the one thread held in the field; the bars fill on later handler messages, not
		// here.
		thread.start();
	}

	Thread thread=new Thread(new Runnable() {
		@Override
		public void run() {
			// Each 30 ms tick asks the handler to advance num by one. The loop stops once num
			// reaches the larger percentage, so a 75/25 split ends after about 75 ticks, roughly
			// 2.25 s. With both at 0 it stops after the first tick.
			while (true) {
				try {
					Thread.sleep(30);
					handler.sendEmptyMessage(1);
					if (useableNumber < uselessNumber) {
						if (num >= uselessNumber)
							break;
					} else if (useableNumber > uselessNumber) {
						if (num >= useableNumber)
							break;
					} else {
						if (num >= uselessNumber) 
							break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
	});
	
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		TextView textView = (TextView) findViewById(R.id.tmc_course_assess_title);
		if (isPublishOpinion()) {
			if (StringUtils.isNotEmpty(courseName)) {  
				textView.setText(courseName);
			}
			this.initCover();
		} else {
			textView.setText("评估统计");   
		}
	}

	/**
	 * An empty status means the user has not rated this course yet; a failed submit resets it to
	 * "" so the rating view stays in use.
	 */
	private boolean isPublishOpinion() {
		return StringUtils.isEmpty(userPraiseRecord.getStatus());
	}

	private void initRadioGroup() { 
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.tmc_assess_radiogroup);
		final RadioButton usable = (RadioButton) findViewById(R.id.tmc_assess_radiobutton_usable);
		final RadioButton useless = (RadioButton) findViewById(R.id.tmc_assess_radiobutton_useless);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == usable.getId()) {
							usable.setChecked(true);
							submitUserOffer("USEFUL");  
						} else if (checkedId == useless.getId()) {
							useless.setChecked(true);
							submitUserOffer("USELESS"); 
						}
					}
				});

	}
	int num=0;
    public Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Both bars rise together until num passes the smaller percentage; after that only
				// the larger bar keeps moving. With 75/25, both reach 25, then only the usable bar
				// goes on to 75.
				if (msg.what==1) {
					num++;
					if (useableNumber < uselessNumber) {
						if (num <= useableNumber) {
							usableProgressBar.setProgress(num);
							uselessProgressBar.setProgress(num);
						} else if (num <= uselessNumber) {
								uselessProgressBar.setProgress(num);
						}
					} else if (useableNumber > uselessNumber) {
						if (num <= uselessNumber) {
							usableProgressBar.setProgress(num);
							uselessProgressBar.setProgress(num);
						} else if (num <= useableNumber) {
								usableProgressBar.setProgress(num);
						}
					} else{
						if (num <= uselessNumber) {
							usableProgressBar.setProgress(num);
							uselessProgressBar.setProgress(num);
						}
					}
				}
			}
		};  

   /*
    * 用户点击赞和不赞按钮执行的对应接口
    */
	private class submitPraiseAmdUnPraiseAsyncTask extends ProgressAsyncTask<Void, Void, Boolean> {
		/**
		 * <p>
		 * Description:有参构造函数
		 * </p>
		 * 
		 * @param context
		 */
		public submitPraiseAmdUnPraiseAsyncTask(Activity context) {
			super(context);
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Any exception from the service counts as failure, so onPostExecute shows the failure
			// message instead of changing the counts.
			boolean isSucceed = true;
			try {
				TmcService tmcService = ServiceManager.getService(TmcService.class);
				tmcService.courseEvaluate(userPraiseRecord);
			} catch (Exception e) {
				e.printStackTrace();
				LoggerUtils.error(" 课程评估接口失败，接口为：courseEvaluate",e);
				isSucceed = false;
			}
			return isSucceed;
		}

		@Override
		protected void onPostExecute(Boolean isSucceed) {
			super.onPostExecute(isSucceed);
			// On success the new vote is added locally instead of fetched again, and setShowFrame
			// then switches to the statistics view because the status is no longer empty.
			if (isSucceed) {
				ActivityUtils.showLongMessage("评估成功");
				if (userPraiseRecord.getStatus().equals("USEFUL")) {
					userPraiseRecord.setPraiseCount(userPraiseRecord.getPraiseCount() + 1);
				} else {
					userPraiseRecord.setUnPraiseCount(userPraiseRecord.getUnPraiseCount() + 1);
				}
				setShowFrame();
			} else {
				ActivityUtils.showLongMessage("评估失败");
				userPraiseRecord.setStatus("");
			}
		}
	}

	/**
	 * <p>Title:获取指定课程的赞和不赞总数的线程</p>
	 */
	private class getPraiseCountAsyncTask extends ProgressAsyncTask<Void, Void, Boolean> {
		/**
		 * <p>Title:有参构造函数</p>
		 * 
		 * @param context
		 */
		public getPraiseCountAsyncTask(Activity context) {
			super(context);
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			boolean isSucceed=true;
			try {
				TmcService tmcService = ServiceManager.getService(TmcService.class);
				userPraiseRecord=tmcService.findPraiseCountAndPraiseStatus(courseId);
			}catch (Exception e) {
				e.printStackTrace();
				LoggerUtils.error("获取指定课程的赞和不攒的记录数失败，接口为：findPraiseCountAndPraiseStatus",e);
				isSucceed=false;
			}
			return isSucceed;
		}

		@Override
		protected void onPostExecute(Boolean isSucceed) {
			super.onPostExecute(isSucceed);
			// On failure, or when the service returns null, setShowFrame is not called, so the
			// screen keeps its layout defaults.
			if (isSucceed) {
				if (userPraiseRecord != null)
					setShowFrame();
			}
		}
	}

}
