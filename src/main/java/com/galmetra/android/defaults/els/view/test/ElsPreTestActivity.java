/*
 * Loads a course's pre-test paper in the background, then builds a question pager, a grid
 * navigator, previous/next/submit buttons and a status header from it, or closes at once if
 * loading fails. The activity works in two modes, chosen by the static
 * ElsTestVariable.preTestHasAnswers flag. In answering mode, answers collected in
 * ElsTestConstants.pretestAnswers are checked, flattened and sent to the server. In review mode,
 * each question shows whether it was right or wrong, the submit button is hidden and leaving needs
 * no confirmation. After a submit or skip, the new current step is written to the shared
 * ElsDetailCtrl course info and study record and saved through the local DAOs.
 */
package com.galmetra.android.defaults.els.view.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.ctrl.test.ElsPreTestAdapter;
import com.galmetra.android.defaults.els.ctrl.test.ElsPreTestGridAdapter;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseStudyRecordDao;
import com.galmetra.android.defaults.els.model.domain.CourseAnswerItem;
import com.galmetra.android.defaults.els.model.domain.CoursePaper;
import com.galmetra.android.defaults.els.model.domain.CoursePaperSubmitResult;
import com.galmetra.android.defaults.els.model.domain.CourseQuestion;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.els.model.service.ElsQuestionService;
import com.galmetra.android.defaults.els.util.test.ElsTestConstants;
import com.galmetra.android.defaults.els.util.test.ElsTestUtil;
import com.galmetra.android.defaults.els.util.test.ElsTestVariable;
import com.galmetra.android.defaults.ems.util.EmsUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.comp.dialog.TbcDialog;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.num.RoundTool;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ElsPreTestActivity extends BaseActivity {
	
	private ViewPager viewPager;
	/**
	 * Index of the page on screen; only onPageSelected changes it, and the buttons and the
	 * correctness header read it.
	 */
	private int currentPosition = 0;
	/**
	 * Stays 0 until initViewPager sets it from the question list size.
	 */
	int totalQuestion = 0;
	/**
	 * Used together with mPageName for Umeng page and session tracking in onResume and onPause.
	 */
	private Context mContext = ElsPreTestActivity.this;
	private String mPageName = getClass().getName();
	/**
	 * Null until initViewPager runs; from then on it is never null and may be empty.
	 */
	List<CourseQuestion> questions;
	CoursePaper questionPaper;

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.els_pre_test);
		// Every component is built in onPostExecute after the paper arrives, so until then
		// questions, questionPaper and totalQuestion are unset.
		new LoadPretestPaperProgressAsyncTask(this).execute();		
	}
	
	private class LoadPretestPaperProgressAsyncTask extends ProgressAsyncTask<Void, Void, CoursePaper> {
		
		public LoadPretestPaperProgressAsyncTask(Activity activity) {
			super(activity);
		}
		
		@Override
		protected CoursePaper doInBackground(Void... params) {
			// Relies on ElsDetailCtrl.courseInfo having been set before this activity starts.
			String courseId = ElsDetailCtrl.courseInfo.getId();
			CoursePaper paper = null;
				// Any exception from the service leaves paper null, which onPostExecute treats as
				// a failed load.
				try {
					ElsQuestionService service = ServiceManager.getService(ElsQuestionService.class);
					paper = service.loadPretestPaper(courseId);
				} catch (Exception e) {
					LoggerUtils.error(e);
					
				}
			
			return paper;
		}

		@Override
		protected void onPostExecute(CoursePaper result) {
			super.onPostExecute(result);
			// A failed load closes the activity with no message, and without clearing the pre-test
			// cache as closeThisActivity does.
			if(result == null){
				ElsPreTestActivity.this.finish();
			}else{
				questionPaper = result;
				initComponent();
			}
						
		}
	}

	

	/**
	 * initViewPager must run first because it sets questions, totalQuestion and preTestHasAnswers,
	 * which every later init reads.
	 */
	private void initComponent() {
		this.initFinishBtn();
		this.initViewPager();
		this.initBottomBtn();
		this.initNavBtn();
		this.initTopStatus();
	}
	
	

	public void initFinishBtn() {
		TbcDrawableTextView returnBtn = (TbcDrawableTextView) findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only answering mode asks for confirmation before leaving. Review mode closes at
				// once, matching onBackPressed.
				if (!ElsTestVariable.preTestHasAnswers) {
					//如果没有做过考试，弹窗
					showExitDialog();
				}else{
					
					closeThisActivity();
				}
			}
		});
	}
	
	/**
	 * In review mode, reuses the remaining-time header to show whether the question at
	 * currentPosition was answered correctly. In answering mode it hides the header.
	 */
	private void initTopStatus(){
		LinearLayout timeLayout = (LinearLayout) findViewById(R.id.els_pre_test_remaining_time_layout);
		if(ElsTestVariable.preTestHasAnswers){
			timeLayout.setVisibility(View.VISIBLE);
			ImageView timeTitleView = (ImageView) findViewById(R.id.els_pre_test_remaining_time_icon);
			TextView remainTimeView = (TextView) findViewById(R.id.els_pre_test_remaining_time_text);
			timeTitleView.setVisibility(View.VISIBLE);
			remainTimeView.setVisibility(View.VISIBLE);
			// getCorrect is a Boolean, so a null value (ungraded or unanswered) is shown as wrong.
			if(questions.get(currentPosition).getCorrect() != null && questions.get(currentPosition).getCorrect()){
				//如果做过题，且正确，显示做对
				timeTitleView.setBackgroundResource(R.drawable.ems_paper_answer_right);
				remainTimeView.setText(ResourcesUtils.getString(R.string.ems_paper_answer_right));
				remainTimeView.setTextColor(ResourcesUtils.getColor(R.color.ems_exam_state_pass));
			}else{
				timeTitleView.setBackgroundResource(R.drawable.ems_paper_answer_wrong);
				remainTimeView.setText(ResourcesUtils.getString(R.string.ems_paper_answer_wrong));
				remainTimeView.setTextColor(ResourcesUtils.getColor(R.color.ems_exam_state_unpass));
			}	
		}else{
			//如果没有做过考试，不显示时间
			timeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The nav button toggles between the pager and a grid of all questions. Tapping a grid cell
	 * closes the grid and jumps the pager to that question.
	 */
	private void initNavBtn() {
		final TbcButton navBtn = (TbcButton) findViewById(R.id.els_pre_test_nav_btn);
		final RelativeLayout navLayout = (RelativeLayout) findViewById(R.id.els_pre_test_question_nav_layout);
		final GridView navGrid = (GridView) findViewById(R.id.els_pre_test_question_nav_grid);
		navGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				navLayout.setVisibility(View.GONE);
				findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
				findViewById(R.id.els_pre_test_footer).setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
				// If the position changes, the page listener updates currentPosition and the
				// buttons before initTopStatus reads it.
				viewPager.setCurrentItem(position);
				initTopStatus();
			}
		});
		navBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏或显示内容区，替换按钮
				if (navLayout.getVisibility() != View.VISIBLE) {
					// A new grid adapter is built each time the grid opens, over the shared
					// questions list.
					ElsPreTestGridAdapter gridAdapter = new ElsPreTestGridAdapter(questions, ElsPreTestActivity.this);
					navGrid.setNumColumns(5);
					navGrid.setAdapter(gridAdapter);
					
					findViewById(R.id.els_pre_test_footer).setVisibility(View.GONE);
					viewPager.setVisibility(View.GONE);
					navLayout.setVisibility(View.VISIBLE);
					// Fills the summary line shown above the grid.
					setAnswerStatus();
					findViewById(R.id.return_btn).setVisibility(View.GONE);
				} else {
					findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
					findViewById(R.id.els_pre_test_footer).setVisibility(View.VISIBLE);
					viewPager.setVisibility(View.VISIBLE);
					navLayout.setVisibility(View.GONE);
					initTopStatus();
				}
			}

		});
	}
	
	/**
	 * In answering mode, the summary counts unanswered questions. In review mode it shows the
	 * rounded score and the right and wrong counts. Each mode highlights one number in the text.
	 */
	private void setAnswerStatus(){
		TextView answerStatus = (TextView) findViewById(R.id.els_pre_test_answer_status);
		int scoreColor = ResourcesUtils.getColor(R.color.paper_question_answer_color);
		SpannableStringBuilder builder;
		if(!ElsTestVariable.preTestHasAnswers){
			// Assumes one map entry per answered question. For example, 10 questions with 7
			// entries gives 3 unanswered.
			int notAnswerCount = totalQuestion - ElsTestConstants.pretestAnswers.size();
			String info = ResourcesUtils.getString(R.string.ems_paper_answer_status, totalQuestion,notAnswerCount);
			// The highlight starts two characters after the first "剩" and covers the digits of the
			// count. For example, a count of 12 spans 2 characters.
			int start = info.indexOf("剩") + 2;
			int end = start + String.valueOf(notAnswerCount).length();
			builder = EmsUtil.getSpannableBuilder(info, start, end, scoreColor);
		}else{
			LinearLayout timeLayout = (LinearLayout) findViewById(R.id.els_pre_test_remaining_time_layout);
			timeLayout.setVisibility(View.VISIBLE);
			ImageView timeTitleView = (ImageView) findViewById(R.id.els_pre_test_remaining_time_icon);
			TextView remainTimeView = (TextView) findViewById(R.id.els_pre_test_remaining_time_text);
			timeTitleView.setVisibility(View.GONE);
			// The score text is only set when the paper carries a score; otherwise the view keeps
			// its previous text.
			if(questionPaper.getScore() != null){
				float formatedScore = RoundTool.roundFloat(questionPaper.getScore(), 2, 4);
				remainTimeView.setText("考试分数:"+formatedScore + "分");
			}
			
			int rightCount = 0;
			for(int i=0;i<questions.size();i++){
				CourseQuestion question = questions.get(i);
				if(question.getCorrect() != null && question.getCorrect()){
					rightCount++;
				}
			}
			// Anything not marked correct counts as wrong, including a null correct flag. For
			// example, 10 questions with 6 correct gives 4 wrong.
			int wrongCount = totalQuestion - rightCount;
			String info = ResourcesUtils.getString(R.string.ems_paper_result_status, totalQuestion,rightCount,wrongCount);
			// Same highlight rule as above, anchored after the first "对" and covering the digits
			// of rightCount.
			int start = info.indexOf("对") + 2;
			int end = start + String.valueOf(rightCount).length();
			builder = EmsUtil.getSpannableBuilder(info, start, end, scoreColor);
		}
		answerStatus.setText(builder);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.els_pre_test_question_container);
		if(questionPaper != null){
			questions = questionPaper.getQuestions();
			// A null hasAnswers leaves the static flag at whatever value it already held.
			if(questionPaper.getHasAnswers() != null){
				ElsTestVariable.preTestHasAnswers = questionPaper.getHasAnswers();
			}
			
		}
		if(questions == null){
			questions = new ArrayList<>();
		}
		totalQuestion = questions.size();
		ElsPreTestAdapter adapter = new ElsPreTestAdapter(this,questions);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPagerChangeListener());
		// With no questions, the user cannot answer anything. The dialog instead moves the course
		// straight on to its next step and closes.
		if(totalQuestion <= 0){
			final TbcDialog dialog = new TbcDialog(this);
			dialog.setTitle("提示");
			dialog.setMessage("暂无试题，请直接进行课程的学习");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setPositiveButton(ResourcesUtils.getString(R.string.ok), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Maps step order to step names. Index 0 is the pre-test itself, so the search
					// below starts at 1.
					SparseArray<String> stepSparseArray = new SparseArray<>();
					stepSparseArray.put(0, ElsStep.COURSE_PRETEST.name());
					stepSparseArray.put(1, ElsStep.COURSE_COURSE_STUDY.name());
					stepSparseArray.put(2, ElsStep.COURSE_EVALUATE.name());
					stepSparseArray.put(3, ElsStep.COURSE_EXAM.name());
					String steps = ElsDetailCtrl.courseInfo.getAllSteps();
					List<String> stepList = new ArrayList<>();
					if(null != steps){
						// allSteps is a comma-separated list of step names, matched exactly. For
						// example, "COURSE_PRETEST,COURSE_EXAM" yields COURSE_EXAM. If no later
						// step is listed, nextStep stays null and null is stored.
						String[] stepArr = steps.split(",");
						stepList = Arrays.asList(stepArr);
					}
					String nextStep = null;
					for(int i=1;i<4;i++){
						String stepStr = stepSparseArray.get(i);
						if(stepList.contains(stepStr)){
							nextStep = stepStr;
							break;
						}
					}
					//学习记录
					ElsDetailCtrl.courseInfo.setCurrentStep(nextStep);
					ElsDetailCtrl.courseStudyRecord.setCurrentStep(nextStep);
					ElsMobileCourseInfoDao dao = new ElsMobileCourseInfoDao();
					dao.saveOrReplaceCourseInfo(ElsDetailCtrl.courseInfo);
					ElsMobileCourseStudyRecordDao studyRecordDao = new ElsMobileCourseStudyRecordDao();
					studyRecordDao.saveOrReplaceCourseStudyRecord(ElsDetailCtrl.courseStudyRecord);

					dialog.dismiss();
					closeThisActivity();
				}
			});
			dialog.show();
		}
	}

	/**
	 * viewPager列表滑动切换事件监听
	 */
	class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Mirrors the button rules of initBottomBtn for the newly selected page. The first page
		 * hides previous, and the last page turns next into submit.
		 */
		public void onPageSelected(int position) {
			currentPosition = position;
			viewPager.setCurrentItem(position);
			initTopStatus();
			TbcButton preBtn = (TbcButton) findViewById(R.id.els_pre_test_pre_btn);
			TbcButton nextBtn = (TbcButton) findViewById(R.id.els_pre_test_next_btn);
			nextBtn.setVisibility(View.VISIBLE);
			if (currentPosition == 0) {
				preBtn.setVisibility(View.GONE);
			} else {
				preBtn.setVisibility(View.VISIBLE);
			}
			if (currentPosition == totalQuestion - 1) {
				nextBtn.setText("提交");
				// In review mode there is nothing to submit, so the last page hides the button.
				if(ElsTestVariable.preTestHasAnswers){
					nextBtn.setVisibility(View.GONE);
				}
			} else{
				nextBtn.setVisibility(View.VISIBLE);
				nextBtn.setText(ResourcesUtils.getString(R.string.ems_exam_next_question));
			}
		}

	}

	/**
	 * 底部导航重置（重置上一页和下一页按钮）
	 */
	private void initBottomBtn() {
		TbcButton preBtn = (TbcButton) findViewById(R.id.els_pre_test_pre_btn);
		TbcButton nextBtn = (TbcButton) findViewById(R.id.els_pre_test_next_btn);
		nextBtn.setVisibility(View.VISIBLE);
		if(totalQuestion <= 0){
			nextBtn.setVisibility(View.GONE);
		}
		if (currentPosition == 0) {
			preBtn.setVisibility(View.GONE);
		} else {
			preBtn.setVisibility(View.VISIBLE);
		}
		if (currentPosition == totalQuestion - 1) {
			nextBtn.setText("提交");
			if(ElsTestVariable.preTestHasAnswers){
				nextBtn.setVisibility(View.GONE);
			}
		} else {
			nextBtn.setVisibility(View.VISIBLE);
			nextBtn.setText(ResourcesUtils.getString(R.string.ems_exam_next_question));
		}
		// The previous button is hidden on page 0, so this never asks for position -1 in normal
		// use.
		preBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(currentPosition - 1, true);
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the last page the same button submits instead of advancing.
				if (currentPosition == totalQuestion - 1) {
					submitPaperAllTask();
				} else {
					viewPager.setCurrentItem(currentPosition + 1, true);
				}
			}
		});
	}

	/**
	 * 完成考试
	 */
	
	public void submitPaperAllTask() {
		//1.判断是否有空题
		int notAnswerCount = totalQuestion - ElsTestConstants.pretestAnswers.size();
		// Submitting is blocked while any question lacks an answer entry. The dialog only informs,
		// and both of its buttons do nothing.
		if (notAnswerCount > 0) {
			DialogUtils.showConfirmDialog(
							ElsPreTestActivity.this,
							new DialogUtils.Operation() {
								@Override
								public void positive() {
								}
								@Override
								public void negative() {
								}
							}, "提示", "你有" + notAnswerCount + "道题尚未作答,请做完后再提交");
		}else{
			submitPreTest();
		}
	}
	
	/**
	 * Runs the server call on the calling thread, which is the UI thread when reached from the
	 * submit button.
	 */
	public void submitPreTest() {
		//1.提交试卷到服务器
		String courseId = ElsDetailCtrl.courseInfo.getId();
		List<CourseAnswerItem> items = new ArrayList<>();
		Iterator<Map.Entry<String, List<CourseAnswerItem>>> it = ElsTestConstants.pretestAnswers.entrySet().iterator();
		// All answer lists are flattened into one list, in the map's iteration order.
		while(it.hasNext()){
			Map.Entry<String, List<CourseAnswerItem>> next = it.next();
			List<CourseAnswerItem> list = next.getValue();
			items.addAll(list);
		}
		CoursePaperSubmitResult result = null;
		boolean submit = true;
		try {
			ElsQuestionService service = ServiceManager.getService(ElsQuestionService.class);
			result = service.submitPretest(courseId, items);
		} catch (Exception e) {
			submit = false;
			LoggerUtils.error(e);
		}

		//2.跳转到结果界面
		if (result != null && submit && result.getSubmitSuccess() == true) {
			result.getUpdatedStudyRecord();
			//更新课程信息和学习记录表
			ElsDetailCtrl.courseInfo.setCurrentStep(result.getUpdatedStudyRecord().getCurrentStep());
			ElsDetailCtrl.courseStudyRecord.setCurrentStep(result.getUpdatedStudyRecord().getCurrentStep());
			ElsMobileCourseInfoDao dao = new ElsMobileCourseInfoDao();
			dao.saveOrReplaceCourseInfo(ElsDetailCtrl.courseInfo);
			ElsMobileCourseStudyRecordDao studyRecordDao = new ElsMobileCourseStudyRecordDao();
			studyRecordDao.saveOrReplaceCourseStudyRecord(ElsDetailCtrl.courseStudyRecord);
			Intent intent = new Intent(this,ElsPreTestResultActivty.class);
			String paperSubmitResult = JsonUtil.toJson(result);
			// The result travels as JSON under this key, which ElsPreTestResultActivty reads back.
			intent.putExtra("paper_submit_result", paperSubmitResult);
			startActivity(intent);
			this.closeThisActivity();
		}else{
			ActivityUtils.showShortMessage("提交失败,请重新提交");
		}

	}
	
	//显示退出对话框
	public void showExitDialog(){
		DialogUtils.showConfirmDialog( ElsPreTestActivity.this,new DialogUtils.Operation() {
			@Override
			public void positive() {
				closeThisActivity();
			}
			@Override
			public void negative() {
			}
		},"提示","确定退出课前测试吗？");
	}
	
	@Override
	public void onBackPressed() {
		if (!ElsTestVariable.preTestHasAnswers) {
			//如果没有做过考试，弹窗
			showExitDialog();
		}else{
			closeThisActivity();
		}
	}
	
	/**
	 * Every exit from this screen except a failed load goes through here, so the cached pre-test
	 * answers are cleared before finishing.
	 */
	public void closeThisActivity(){
		ElsTestUtil.clearElsPreTestCache();
		finish();
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Page and session tracking are paired with the calls in onPause.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

}
