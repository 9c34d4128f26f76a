/*
 * Screen for one micro course, named by the intent extras "courseId" and "courseName", that lists
 * its review items and lets the user delete the course. init reads the extras before wiring the
 * finish button, title, delete button and list adapter. The adapter loads data on creation and
 * again on every resume, and posts REVIEW_LOAD_COMPLETED to loadListener, which enables or
 * disables deletion. Deletion asks for confirmation in a dialog sized from the screen width, then
 * calls TmcService.removeSelectedCourse in a ProgressAsyncTask and goes to TmcMainActivity on
 * success. Both the finish button and the back key run returnBut, which uses the first two review
 * items to pick a home screen, a course-info reload or a plain close.
 */
package com.galmetra.android.defaults.tmc.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tmc.ctrl.TmcActionReviewListAdapter;
import com.galmetra.android.defaults.tmc.model.domain.TmcCourseSco;
import com.galmetra.android.defaults.tmc.model.enums.TmcCourseStatus;
import com.galmetra.android.defaults.tmc.model.service.TmcService;
import com.galmetra.android.defaults.tmc.util.TmcConstants;
import com.galmetra.android.defaults.tmc.util.TmcGetCourseInfoUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 时光微课行动复习和删除
 */

public class TmcActionReviewActivity extends BaseActivity {
	private String microCourseId;
	private String microCourseTitle;
	private Context mContext = this;
	/**
	 * Page name passed to the Umeng page start and end calls in onResume and onPause.
	 */
	private String mPageName = getClass().getName(); 
	private TextView deleteBtn;
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.tmc_action_review);
		// Must run before initComponents, because the title and the adapter read the course id and
		// name it stores.
		initData();
		initComponents();
	}
	
	// 初始化数据
	private void initData() {
		Intent intent = getIntent();
		microCourseId = intent.getStringExtra("courseId");
		microCourseTitle = intent.getStringExtra("courseName");
	}
	
	/**
	 * 初始化页面布局组件
	 */
	private void initComponents() {
		initFinishBtn();
		initTitle();
		initDeleteBtn();
		initReviewListview();
	}
	
	/**
	 * 初始化时光微课删除按钮
	 */
	private void initDeleteBtn() {
		deleteBtn = (TextView) findViewById(R.id.tmc_review_delete_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDeleteCourseDialog();
			}
		});
	}
	
	/**
	 * Null until initReviewListview runs, which is why returnBut and onResume check it first.
	 */
	private TmcActionReviewListAdapter adapter;	
	/**
	 * 初始化完成按钮
	 */
	private void initFinishBtn() {
		TextView finishBtn = (TextView) findViewById(R.id.tmc_action_review_return_btn);
		finishBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				returnBut();
			}
		});
	}
	private void returnBut() {
		// When the adapter is missing or isOperate is false, nothing has changed and the screen
		// simply closes.
		if(adapter==null||!adapter.isOperate){//未操作则直接返回
			finish();
		}else{
			List<TmcCourseSco> tmcCourseScos = getReviewItemLists();
			// Needs at least two review items; with fewer the screen just closes.
			if(ListUtil.isNotEmptyList(tmcCourseScos)&&tmcCourseScos.size()>=2){
				TmcCourseSco tmcCourseSco_one = tmcCourseScos.get(0);
				TmcCourseSco tmcCourseSco_two = tmcCourseScos.get(1);
				// Any one of three conditions sends the user to a home screen. The first is a
				// COMPLETED parent state or an ONGOING status on the first item. The second is a
				// COMPLETED parent state on the second item. The third is an adapter resource id
				// that differs from the second item's. Only when none of these hold does the
				// course info get reloaded.
				if(TmcCourseStatus.COMPLETED.name().equals(tmcCourseSco_one.getParentCompletedState())||TmcCourseStatus.ONGOING.name().equals(tmcCourseSco_one.getCompletedStatus())){//第一项父章节已完成或第一项进行中，回微课首页
					intentJump();
				}else if(TmcCourseStatus.COMPLETED.name().equals(tmcCourseSco_two.getParentCompletedState())){//第二项父章节已完成，回微课首页
					intentJump();
				}else if(!adapter.getResourceId().equals(tmcCourseSco_two.getResourceId())){
					intentJump();
				}else{
					 TmcGetCourseInfoUtil.getCourseInfo(this,microCourseId, new TmcGetCourseInfoUtil.LoadEnd(){

						@Override
						public void isFinish(Boolean isFinish) {
							// Closes whether or not the reload succeeded, since the isFinish value
							// is not read.
							finish();
						}
					});
				}

			}else{
				finish();
			}
		}	
	}
	private List<TmcCourseSco> getReviewItemLists() {
		return adapter.getItemLists();
	}
	
	/**
	 * 设置跳转页面类型
	 */
	private void intentJump() {
		// Compares the ENTRANCE_TYPE constant itself with "today_task". If they match, the target
		// is IndexActivity. Otherwise it is TmcMainActivity, with an extra under that same key set
		// to "course_centre".
		if (TmcConstants.ENTRANCE_TYPE.equals("today_task")) {
			Intent intent = new Intent(this, IndexActivity.class);
			// CLEAR_TOP removes any activities above an existing instance of the target in the
			// task instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, TmcMainActivity.class);
			intent.putExtra(TmcConstants.ENTRANCE_TYPE, "course_centre");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// This screen finishes on both branches.
		finish();
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		TextView titleTv = (TextView) findViewById(R.id.tmc_review_title_tv);
		titleTv.setText(microCourseTitle);
	}
	
	/**
	 * Only REVIEW_LOAD_COMPLETED is handled and other messages are ignored. deleteBtn is already
	 * set because initDeleteBtn runs before the adapter is created.
	 */
	private Handler loadListener = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TmcConstants.REVIEW_LOAD_COMPLETED) {
				Bundle bundle = msg.getData();
				boolean isTotalCourseAllCompleted = bundle
						.getBoolean(TmcConstants.REVIEW_ISTOTALCOURSEALLCOMPLETED);
				if (isTotalCourseAllCompleted) {
					// When the whole course is completed, deletion is turned off and the button is
					// recoloured to match.
					deleteBtn.setEnabled(false);
					deleteBtn.setTextColor(
							ResourcesUtils.getColor(R.color.tmc_review_delete_course_enable_text_color));
				} else {
					deleteBtn.setEnabled(true);
					deleteBtn.setTextColor(
							ResourcesUtils.getColor(R.drawable.app_head_text_btn_color_selector));
				}
			}
		}
	};
	
	/**
	 * 初始化复习列表组件
	 */
	private void initReviewListview() {
		TbcListView reviewLv = (TbcListView) findViewById(R.id.tmc_review_listview);
		adapter = new TmcActionReviewListAdapter(reviewLv, this, this,
				microCourseId, loadListener);
		reviewLv.setAdapter(adapter);
		adapter.updateData(true);
	}
	
	/**
	 * 弹出时光微课删除确认框
	 */
	public void showDeleteCourseDialog() {
		final DeleteCourseDialog deleteCourseDialog = new DeleteCourseDialog(mContext,R.style.unlock_dialog);
		deleteCourseDialog.show();
		
		RelativeLayout dialogLayout = (RelativeLayout)deleteCourseDialog.findViewById(R.id.tmc_review_delete_course_dialog_layout);
		// The dialog's views exist only after show() has created it, so they are looked up after
		// that call.
		int width = ApplicationContext.getScreenWidth();
		double propotion = 1.4;
		// Height is the width divided by 1.4, rounded. For example, 1080 gives 771.43, which
		// rounds to 771.
		int height = (int) Math.round((width / propotion));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		dialogLayout.setLayoutParams(params);
		
		LinearLayout btnLayout = (LinearLayout) deleteCourseDialog.findViewById(R.id.tmc_delete_course_btn_layout);
		RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) btnLayout
				.getLayoutParams();
		// 确定按钮 高度 x轴边距比例
		double btnHeightPropotion = 12;
		double btnPaddingPropotion = 4.5;
		int btnHeigth = (int) Math.round((width / btnHeightPropotion));
		btnParams.width = width;
		btnParams.height = btnHeigth;
		// With a width of 1080 and a height of 771, the buttons are 1080 / 12 = 90 high and the
		// bottom margin is 771 / 4.5 = 171.33, which rounds to 171.
		btnParams.bottomMargin = (int) Math.round((height / btnPaddingPropotion));
		btnLayout.setLayoutParams(btnParams);
		
		Button okBtn = (Button) deleteCourseDialog.findViewById(R.id.tmc_delete_course_ok_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCourseDialog.dismiss();
				// The dialog closes before the removal task starts, so the task's own progress UI
				// takes over.
				new DeleteCourseProgressAsyncTask(TmcActionReviewActivity.this).execute();
			}
		});
		Button cancelBtn = (Button) deleteCourseDialog.findViewById(R.id.tmc_delete_course_cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteCourseDialog.dismiss();
			}
		});
	}
	
	/**
	 * 删除时光微课 提示框
	 */
	private class DeleteCourseDialog extends Dialog {
		Context context;

		public DeleteCourseDialog(Context context) {
			super(context);
		}

		public DeleteCourseDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// 去除Dialog标题
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.tmc_review_delete_course_dialog);

		}
	}
	
	/**
	 * 移除微课
	 */
	private class DeleteCourseProgressAsyncTask extends ProgressAsyncTask<Void, Void, Boolean> {
		
		public DeleteCourseProgressAsyncTask(Activity activity) {
			super(activity);
		}
	
		@Override
		protected Boolean doInBackground(Void... params) {
			// Stays null if the service call throws, and onPostExecute treats null the same as
			// false.
			Boolean result = null;
			try {
				TmcService service = ServiceManager.getService(TmcService.class);
				result = service.removeSelectedCourse(microCourseId);
			} catch (Exception e) {
				LoggerUtils.error("移除时光微课失败，接口为：removeSelectedCourse", e);
			}
			return result;
		}
		@Override
		protected void onPostExecute(Boolean isSuccess) {
			super.onPostExecute(isSuccess);
			if (isSuccess != null && isSuccess) {
				ActivityUtils.showShortMessage(R.string.tmc_delete_course_success);
				Intent intent = new Intent();
				intent.setClass(TmcActionReviewActivity.this,TmcMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Also finishes the course detail screen through its static instance when one is
				// set, before this screen finishes.
				TmcCourseMultitaskAndDetailsActivity  multi =TmcCourseMultitaskAndDetailsActivity.instance;
				if(multi!=null){
				   multi.finish();
				}
				TmcActionReviewActivity.this.finish();
			} else {
				ActivityUtils.showShortMessage(R.string.tmc_delete_course_failed);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		// Umeng page and session tracking, paired with the calls in onPause.
		MobclickAgent.onResume(mContext);
		if (adapter != null) {
			// Reloads the list each time the screen comes back to the front, which also resends
			// the completion state that toggles the delete button.
			adapter.updateData(true);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnBut();
			
		}
		// After returnBut has run, the back key event is still passed on to the superclass.
		return super.onKeyDown(keyCode, event);
	}

}
