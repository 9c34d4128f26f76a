/*
 * Runs a course's final exam from a paper passed as JSON in the "question_paper" extra: the user
 * pages through questions in a ViewPager, can jump between them through a grid, and answers
 * against a countdown before submitting. initData parses the paper, and initQuestionPaper then
 * either shows an empty-paper dialog or calls setAboutData and initComponent. setAboutData
 * resolves the static flag ElsTestVariable.lastExamHasAnswers, which switches every screen between
 * review mode (right/wrong marks and score, no submit) and answer mode (countdown and submit).
 * Answers live in the shared static map ElsTestConstants.examAnswers, keyed by question id, and
 * this screen reads it to count unanswered questions and to build the submission. A successful
 * submit updates the cached course state in ElsDetailCtrl and the local DAOs, then opens the
 * result screen; closeThisActivity clears the exam cache on exit.
 */
package com.galmetra.android.defaults.els.view.exam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.ctrl.elsmobile.ElsMobileCourseSyncCtrl;
import com.galmetra.android.defaults.els.ctrl.exam.ElsLastExamAdapter;
import com.galmetra.android.defaults.els.ctrl.exam.ElsLastExamGridAdapter;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseStudyRecordDao;
import com.galmetra.android.defaults.els.model.domain.CourseAnswerItem;
import com.galmetra.android.defaults.els.model.domain.CoursePaper;
import com.galmetra.android.defaults.els.model.domain.CoursePaperSubmitResult;
import com.galmetra.android.defaults.els.model.domain.CourseQuestion;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.els.model.service.ElsQuestionService;
import com.galmetra.android.defaults.els.util.test.ElsTestConstants;
import com.galmetra.android.defaults.els.util.test.ElsTestUtil;
import com.galmetra.android.defaults.els.util.test.ElsTestVariable;
import com.galmetra.android.defaults.ems.util.EmsUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.mc.character.StringUtils;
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
import java.util.List;
import java.util.Map;

public class ElsLastExamActivity extends BaseActivity {

	/**
	 * 页面上下文
	 */
	private Context mContext = ElsLastExamActivity.this;

	/**
	 * 友盟页面统计的页面名称
	 */
	private String mPageName = getClass().getName();
	/**
	 * Null until initData parses the intent extra; most methods below dereference it, so they must
	 * run after initData.
	 */
	CoursePaper questionPaper = null;
	/**
	 * Index of the page shown in the ViewPager, kept current by onPageSelected and read by the
	 * prev/next buttons and the right/wrong display.
	 */
	private int currentPosition = 0;
	/**
	 * Set to questions.size() in initQuestionPaper; the components are built only when it is above
	 * zero.
	 */
	int totalQuestion = 0;
	private ViewPager viewPager;

	/**
	 * Countdown in seconds: setAboutData sets it to examTime * 60, so an exam time of 30 gives
	 * 1800, and each tick of timeHandler removes one.
	 */
	private int remainedTime = 0;
	List<CourseQuestion> questions;
	/**
	 * initTopStatus starts a new tick chain only while this is true; it is set false before
	 * initTopStatus is called again on leaving the grid, so a second chain that would make the
	 * clock fall twice per second is never started.
	 */
	private boolean isUpdateTime = true;

	/**
	 * Sent with the submission; stays null if the paper carries none.
	 */
	private String examUserId;

	private static final int UPDATE_TIME_MSG_WHAT = 1000;
	@SuppressLint("HandlerLeak")
	private Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_TIME_MSG_WHAT) {
				// The zero check comes before the decrement: with 2 seconds left the ticks show 1,
				// then 0, and the third tick forces the submission without posting again.
				if (remainedTime == 0) {
					ActivityUtils.showLongMessage("测试时间到，已强制交卷");
					// 提交试卷
					submitLastExamPaper();
				} else {
					remainedTime--;
					updateRemainedTime();
					sendEmptyMessageDelayed(UPDATE_TIME_MSG_WHAT, 1000);
				}
			}
		}
	};

	@Override
	public void init() {
		// The layout must be set before initData, because initData goes on to initComponent, which
		// looks up views in it.
		super.init();
		setContentView(R.layout.els_last_exam);
		initData();
	}

	/**
	 * initViewPager must run before updateProgressStatus, which reads the pager's current item;
	 * initTopStatus and showQuestionIsRight index questions at currentPosition, which
	 * initQuestionPaper guarantees is non-empty here.
	 */
	private void initComponent() {
		initFinishBtn();
		initMakeupPrompt();
		initViewPager();
		initBottomBtn();
		initTopStatus();
		initNavBtn();
		//如果开放查看答案，显示答案和题目的正确错误状态
		showQuestionIsRight();
		//更新答题进度
		updateProgressStatus();
	}

	/**
	 *  题目导航界面的按钮
	 */
	private void initNavBtn() {
		// The nav button toggles between the question pager with its footer and a grid of all
		// questions.
		TbcButton navBtn = (TbcButton) findViewById(R.id.els_last_exam_nav_btn);
		final RelativeLayout navLayout = (RelativeLayout) findViewById(R.id.els_last_exam_question_nav_layout);
		final GridView navGrid = (GridView) findViewById(R.id.els_last_exam_question_nav_grid);

		// A grid position maps straight to a pager index, because the grid adapter is built from
		// the same questions list.
		navGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				navLayout.setVisibility(View.GONE);
				findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
				findViewById(R.id.els_last_exam_footer).setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
				viewPager.setCurrentItem(position);
				// Prevents initTopStatus from posting a second countdown chain next to the one
				// already running.
				isUpdateTime=false;
				initTopStatus();
			}
		});

		navBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (navLayout.getVisibility() != View.VISIBLE) {
					// The grid adapter is rebuilt from questions each time the grid opens.
					ElsLastExamGridAdapter gridAdapter = new ElsLastExamGridAdapter(questions, ElsLastExamActivity.this);
					navGrid.setNumColumns(5);
					navGrid.setAdapter(gridAdapter);
					// While the grid is shown, the footer, pager and return button are hidden;
					// both close paths below restore them.
					findViewById(R.id.els_last_exam_footer).setVisibility(View.GONE);
					viewPager.setVisibility(View.GONE);
					navLayout.setVisibility(View.VISIBLE);
					//答题状态
					setAnswerStatus();
					//返回按钮
					findViewById(R.id.return_btn).setVisibility(View.GONE);
				} else {
					findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
					findViewById(R.id.els_last_exam_footer).setVisibility(View.VISIBLE);
					viewPager.setVisibility(View.VISIBLE);
					navLayout.setVisibility(View.GONE);
					// Same guard as in the grid click: returning to the pager must not start
					// another countdown.
					isUpdateTime=false;
					
					initTopStatus();
				}
			}
		});
	}

	/**
	 *  补考提示信息
	 */
	private void initMakeupPrompt() {
		TextView textView = (TextView) findViewById(R.id.els_last_exam_makeup_count);
		
		// Shown only on a makeup attempt that is being answered, not when lookRespondents asks to
		// view the previous answers.
		if(isMakeup() && !ElsTestVariable.lookRespondents){
			textView.setVisibility(View.VISIBLE);
			// With exactly one makeup left a fixed last-attempt message is shown; otherwise the
			// remaining count is formatted into the string resource.
			if (questionPaper.getLeftMakeupCount() == 1) {
				textView.setText("这是您最后一次补考了，加油！");
			} else {
				textView.setText(ResourcesUtils.getString(R.string.ems_exam_makeup_count_text,
						questionPaper.getLeftMakeupCount()));
			}
		}
		
	}
	
	/**
	 * True when the paper already has answers and at least one makeup attempt remains.
	 */
	private boolean isMakeup() {
		return questionPaper.getHasAnswers() && questionPaper.getLeftMakeupCount()>0;
	}

	/**
	 *  显示答题状态
	 */
	private void setAnswerStatus() {
		// Fills the status line over the navigation grid: unanswered count in answer mode, score
		// and right/wrong counts in review mode.
		TextView answerStatus = (TextView) findViewById(R.id.els_last_exam_answer_status);
		SpannableStringBuilder spannableBuilder = null;
		int scoreColor = ResourcesUtils.getColor(R.color.paper_question_answer_color);
		if (!ElsTestVariable.lastExamHasAnswers) {
			int start;
			int end;
			// Unanswered count is the total minus the entries in examAnswers; e.g. 20 questions
			// with 15 answered gives 5.
			int notAnswerCount = totalQuestion - ElsTestConstants.examAnswers.size();
			String info = ResourcesUtils.getString(R.string.ems_paper_answer_status, totalQuestion, notAnswerCount);
			// The highlight starts two characters after the first "剩" and covers the digits of the
			// count, so a count of 5 colours one character and 12 colours two.
			start = info.indexOf("剩") + 2;
			end = start + String.valueOf(notAnswerCount).length();
			spannableBuilder = EmsUtil.getSpannableBuilder(info, start, end, scoreColor);
		} else {
			// In review mode the time area is reused to show the score, with the clock icon
			// hidden.
			LinearLayout timeLayout = (LinearLayout) findViewById(R.id.els_last_exam_remaining_time_layout);
			timeLayout.setVisibility(View.VISIBLE);
			ImageView timeTitleView = (ImageView) findViewById(R.id.els_last_exam_remaining_time_icon);
			TextView remainTimeView = (TextView) findViewById(R.id.els_last_exam_remaining_time_text);
			timeTitleView.setVisibility(View.GONE);
			// 设置考试分数
			if(questionPaper.getScore() != null){
				// The score is rounded to two decimal places by RoundTool before display.
				float formatedScore = RoundTool.roundFloat(questionPaper.getScore(), 2, 4);
				remainTimeView.setText("考试分数:" + formatedScore + "分");
			}

			// Only questions whose correct flag is exactly true count as right; null or false fall
			// into wrongCount.
			int rightCount = 0;
			for (int i = 0; i < questions.size(); i++) {
				CourseQuestion question = ((CourseQuestion) questions.get(i));
				if (question.getCorrect() != null && (boolean) question.getCorrect()) {
					rightCount++;
				}
			}

			int wrongCount = totalQuestion - rightCount;
			int start;
			int end;
			String info = ResourcesUtils.getString(R.string.ems_paper_result_status, totalQuestion, rightCount, wrongCount);
			// Highlights the right-answer count, found two characters after the first "对", in the
			// same way as the unanswered count above.
			start = info.indexOf("对") + 2;
			end = start + String.valueOf(rightCount).length();
			spannableBuilder = EmsUtil.getSpannableBuilder(info, start, end, scoreColor);
		}
		answerStatus.setText(spannableBuilder);
	}

	private void initFinishBtn() {
		// In answer mode the user must confirm leaving, in review mode the screen closes at once;
		// onBackPressed applies the same rule.
		TbcDrawableTextView returnBtn = (TbcDrawableTextView) findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ElsTestVariable.lastExamHasAnswers) {
					showExitDialog();
				} else {
					closeThisActivity();
				}
			}
		});
	}

	/**
	 * Review mode shows whether the current question was answered right; answer mode sets the
	 * clock icon and starts the countdown when isUpdateTime allows.
	 */
	private void initTopStatus() {
		LinearLayout timeLayout = (LinearLayout) findViewById(R.id.els_last_exam_remaining_time_layout);
		if (ElsTestVariable.lastExamHasAnswers) {
			timeLayout.setVisibility(View.VISIBLE);
			ImageView timeTitleView = (ImageView) findViewById(R.id.els_last_exam_remaining_time_icon);
			TextView remainTimeView = (TextView) findViewById(R.id.els_last_exam_remaining_time_text);
			timeTitleView.setVisibility(View.VISIBLE);
			remainTimeView.setVisibility(View.VISIBLE);

			// getCorrect is a Boolean, so a null check comes before unboxing; only an explicit
			// true counts as right.
			if (questions.get(currentPosition).getCorrect() != null && (boolean) questions.get(currentPosition).getCorrect()) {
				timeTitleView.setBackgroundResource(R.drawable.ems_paper_answer_right);
				remainTimeView.setText(ResourcesUtils.getString(R.string.ems_paper_answer_right));
				remainTimeView.setTextColor(ResourcesUtils.getColor(R.color.ems_exam_state_pass));
			} else {
				timeTitleView.setBackgroundResource(R.drawable.ems_paper_answer_wrong);
				remainTimeView.setText(ResourcesUtils.getString(R.string.ems_paper_answer_wrong));
				remainTimeView.setTextColor(ResourcesUtils.getColor(R.color.ems_exam_state_unpass));
			}
		} else {
			if (totalQuestion > 0) {
				ImageView timeIconView = (ImageView) findViewById(R.id.els_last_exam_remaining_time_icon);
				timeIconView.setBackgroundResource(R.drawable.clock);
				if(isUpdateTime){
					timeHandler.sendEmptyMessageDelayed(UPDATE_TIME_MSG_WHAT, 1000);
				}
			}
		}
	}

	/** 
	 * 显示当前题目的正误状态
	 */
	public void showQuestionIsRight(){
		// Repeats the review rendering of initTopStatus without touching visibility; it runs on
		// every page change so the mark follows the shown question.
		if (ElsTestVariable.lastExamHasAnswers) {
			ImageView timeIconView = (ImageView) findViewById(R.id.els_last_exam_remaining_time_icon);
			TextView remainTimeView = (TextView) findViewById(R.id.els_last_exam_remaining_time_text);
			if (questions.get(currentPosition).getCorrect() != null && (boolean) questions.get(currentPosition).getCorrect()) {
				timeIconView.setBackgroundResource(R.drawable.ems_paper_answer_right);
				remainTimeView.setText(ResourcesUtils.getString(R.string.ems_paper_answer_right));
				remainTimeView.setTextColor(ResourcesUtils.getColor(R.color.ems_exam_state_pass));
			} else {
				timeIconView.setBackgroundResource(R.drawable.ems_paper_answer_wrong);
				remainTimeView.setText(ResourcesUtils.getString(R.string.ems_paper_answer_wrong));
				remainTimeView.setTextColor(ResourcesUtils.getColor(R.color.ems_exam_state_unpass));
			}
		}
	}

	private void updateRemainedTime() {
		// The seconds are formatted and put after the label "剩余时间:  ", which is 7 characters long,
		// so the red span from index 7 to the end covers only the time.
		String min = EmsUtil.formatTime(remainedTime);
		String remainedTimeStr = ResourcesUtils.getString(R.string.ems_exam_remaining_time, min);
		TextView remainedTimeTv = (TextView) findViewById(R.id.els_last_exam_remaining_time_text);
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("剩余时间:  ");
		strBuf.append(remainedTimeStr);
		int scoreColor = ResourcesUtils.getColor(R.color.paper_question_red_text);
		SpannableStringBuilder spannableBuilder = ElsTestUtil.getSpannableBuilder(strBuf.toString(), 7, strBuf.toString().length(), scoreColor);
		remainedTimeTv.setText(spannableBuilder);
	}
	
	/**
	 *  更新进度状态
	 */
	private void updateProgressStatus(){
		// The pager index is zero-based, so the first question is shown as page 1 of
		// totalQuestion.
		int currentPager = viewPager.getCurrentItem()+1;
		TextView progress = (TextView) findViewById(R.id.els_ems_exam_progress);
		String progressValue = ResourcesUtils.getString(R.string.ems_exam_answer_progress, currentPager, totalQuestion);
		progress.setText(progressValue);
	}

	private void initViewPager() {
		// Page changes reach ViewPagerChangeListener, which keeps currentPosition and the buttons
		// in step.
		viewPager = (ViewPager) findViewById(R.id.els_last_exam_question_container);
		final ElsLastExamAdapter adapter = new ElsLastExamAdapter(this, questions);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPagerChangeListener());
	}

	/**
	 * 测试题库底部按钮
	 */
	private void initBottomBtn() {
		// Sets the buttons for the starting position; onPageSelected applies the same rules on
		// every page change.
		TbcButton preBtn = (TbcButton) findViewById(R.id.els_last_exam_pre_btn);
		TbcButton nextBtn = (TbcButton) findViewById(R.id.els_last_exam_next_btn);

		nextBtn.setVisibility(View.VISIBLE);
		if (totalQuestion <= 0) {
			nextBtn.setVisibility(View.GONE);
		}

		// 首题
		if (currentPosition == 0) {
			preBtn.setVisibility(View.GONE);
		} else {
			preBtn.setVisibility(View.VISIBLE);
		}

		// 尾题
		if (currentPosition == totalQuestion - 1) {
			// On the last question, for example index 9 of 10, the next button becomes a submit
			// button; in review mode it is hidden so the paper cannot be sent again.
			nextBtn.setText("提交");
			if (ElsTestVariable.lastExamHasAnswers) {
				nextBtn.setVisibility(View.GONE);
			}
		} else {
			nextBtn.setVisibility(View.VISIBLE);
			nextBtn.setText(ResourcesUtils.getString(R.string.ems_exam_next_question));
		}

		preBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The previous button is hidden on the first page, so this never asks for index
				// -1.
				viewPager.setCurrentItem(currentPosition - 1, true);
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the last page the same button submits instead of moving on.
				if (currentPosition == totalQuestion - 1) {
					// 最后一题，点击提交试卷
					submitPaperAllTask();
				} else {
					viewPager.setCurrentItem(currentPosition + 1, true);
				}
			}
		});
	}

	/**
	 * Manual submission is refused while any question is unanswered; the dialog's handlers are
	 * empty, so it only informs the user.
	 */
	public void submitPaperAllTask() {
		int notAnswerCount = totalQuestion - ElsTestConstants.examAnswers.size();
		if (notAnswerCount > 0) {
			DialogUtils.showConfirmDialog(ElsLastExamActivity.this, new DialogUtils.Operation() {
				public void positive() {
				}

				public void negative() {
				}
			}, "提示", "您有" + notAnswerCount + "道题尚未作答,请做完后再提交");
		} else {
			// The pending tick is removed first so a countdown reaching zero cannot start a second
			// submission.
			timeHandler.removeMessages(UPDATE_TIME_MSG_WHAT);
			submitLastExamPaper();
		}
	}

	/**
	 * Fills blanks for unanswered questions, flattens all answers, calls the exam service on the
	 * calling thread and, on success, updates the local course state and opens the result screen.
	 */
	private void submitLastExamPaper() {
		CoursePaperSubmitResult result = null;

		//学习进度为100时先同步学习记录
		String stepRate = ElsDetailCtrl.courseInfo.getCurrentStepRate();
		// When the stored step rate parses to exactly 100, the course's study record is synced
		// before the exam is sent.
		if (StringUtils.isNotBlank(stepRate) && Float.valueOf(stepRate) == 100f) {
			new ElsMobileCourseSyncCtrl().syncSingleCourseStudyRecord(ElsDetailCtrl.courseInfo.getId());
		}

		String courseId = ElsDetailCtrl.courseInfo.getId();

		// This matters mainly for the time-out path: each missing question gets one item with an
		// empty answer, so every question id is present and a retry after failure passes the
		// unanswered check in submitPaperAllTask.
		for (int i = 0; i < questions.size(); i++) {
			// 未作答的题目以空答案提交
			if (!ElsTestConstants.examAnswers.containsKey(questions.get(i).getQuestionId())) {
				List<CourseAnswerItem> list = new ArrayList<CourseAnswerItem>();
				CourseAnswerItem item = new CourseAnswerItem();
				item.setQuestionId(questions.get(i).getQuestionId());
				item.setAnswer("");
				list.add(item);
				ElsTestConstants.examAnswers.put(questions.get(i).getQuestionId(), list);
			}
		}

		// All per-question lists are merged into one list in the map's iteration order.
		List<CourseAnswerItem> items = new ArrayList<CourseAnswerItem>();
		 for (Map.Entry<String, List<CourseAnswerItem>> entry : ElsTestConstants.examAnswers.entrySet()) {
	        	List<CourseAnswerItem> myList = entry.getValue();
	        	items.addAll(myList);
		 }
		
		// Any exception from the service marks the submission as failed; the error is logged and
		// the user sees the failure message below.
		boolean submit = true;

		try {

			ElsQuestionService service = ServiceManager.getService(ElsQuestionService.class);
			result = service.submitExam(courseId, examUserId, items);

		} catch (Exception e) {
			// 提交成功标识
			submit = false;

			LoggerUtils.error(e);
		}

		// Success needs a result, no exception and a true submitSuccess; otherwise the screen
		// stays open for a retry and no new countdown tick is posted.
		if (result != null && submit && result.getSubmitSuccess()) {
			
			//答题记录
			if(result.getUpdatedStudyRecord() != null ){
				
				// The new step from the server is copied into both the cached course info and the
				// cached study record.
				ElsDetailCtrl.courseInfo.setCurrentStep(result.getUpdatedStudyRecord().getCurrentStep());
				ElsDetailCtrl.courseStudyRecord.setCurrentStep(result.getUpdatedStudyRecord().getCurrentStep());
				ElsMobileCourseInfoDao dao = new ElsMobileCourseInfoDao();
				// When the course score comes from the exam step, a study-record score equal to
				// the course score, e.g. 80 and 80, marks the course finished.
				if (ElsStep.COURSE_EXAM.name().equals(ElsDetailCtrl.courseInfo.getStepToGetScore())) {
					ElsCourseStudyRecord updStudyRecord = result.getUpdatedStudyRecord();
					if (updStudyRecord.getScore() != null && updStudyRecord.getScore().floatValue() == ElsDetailCtrl.courseInfo.getScore().floatValue()) {
						ElsDetailCtrl.courseInfo.setUserFinish(true);
					}
				}
				// Both cached objects are written to the local store so they match the server.
				dao.saveOrReplaceCourseInfo(ElsDetailCtrl.courseInfo);
				
				ElsMobileCourseStudyRecordDao studyRecordDao = new ElsMobileCourseStudyRecordDao();
				studyRecordDao.saveOrReplaceCourseStudyRecord(ElsDetailCtrl.courseStudyRecord);
			}

			// 更新成功，并跳转页面
			Intent intent = new Intent(this, ElsLastExamResultActivty.class);
			// The result goes to ElsLastExamResultActivty as JSON under "paper_submit_result";
			// closing afterwards clears the exam cache.
			String paperSubmitResult = JsonUtil.toJson(result);
			intent.putExtra("paper_submit_result", paperSubmitResult);
			startActivity(intent);
			closeThisActivity();

		} else {
			ActivityUtils.showShortMessage("提交失败,请重新提交");
		}

	}

	/**
	 * 获取试卷重新设置变量
	 */
	private void initData() {
		// The paper comes as JSON in the "question_paper" intent extra.
		String questionPaperJson = getIntent().getStringExtra("question_paper");
		questionPaper = JsonUtil.toObject(questionPaperJson, CoursePaper.class);
		initQuestionPaper();
	}

	/**
	 * 
	 * @description 给相关变量赋值
	 */
	private void setAboutData() {
		// Copies paper fields into this screen and the static ElsTestVariable flags; later
		// assignments override earlier ones, so the order of these blocks decides the mode.
		if (questionPaper.getExamUserId() != null) {
			examUserId = questionPaper.getExamUserId();
		}	
		if (questionPaper.getExamTime() != null) {
			remainedTime = questionPaper.getExamTime() * 60;
		}
		if (questionPaper.getShowRightAnswer() != null && questionPaper.getStandardAnswer() != null) {
			ElsTestVariable.showRightAnswer = questionPaper.getShowRightAnswer() && questionPaper.getStandardAnswer();
		}
		if (questionPaper.getShowRightAnswer() != null) {
			ElsTestVariable.showRightAnswer = questionPaper.getShowRightAnswer();
		}
		if (questionPaper.getPassed() != null) {
			ElsTestVariable.passed = questionPaper.getPassed();
		}
		if (questionPaper.getLeftMakeupCount() != null) {
			ElsTestVariable.leftMakeupCount = questionPaper.getLeftMakeupCount();
		}
		// The mode starts from hasAnswers; a makeup viewed through lookRespondents becomes review
		// mode with no makeups left, and a makeup otherwise becomes answer mode.
		if (questionPaper.getHasAnswers() != null) {
			ElsTestVariable.lastExamHasAnswers = questionPaper.getHasAnswers();
			if (isMakeup() && ElsTestVariable.lookRespondents) {
				ElsTestVariable.lastExamHasAnswers = true;
				if(ElsTestVariable.lookRespondents){
					ElsTestVariable.leftMakeupCount = 0;
				}
			} else if (isMakeup()) {
				ElsTestVariable.lastExamHasAnswers = false;
			}
		}

		// Runs last so it wins: a passed paper, or one the user may not join, is always
		// review-only with no makeups; e.g. passed true with hasAnswers false still ends in review
		// mode.
		if((questionPaper.getPassed() !=null && questionPaper.getPassed()) || !questionPaper.getCanJoinExam()){
			questionPaper.setLeftMakeupCount(0);
			ElsTestVariable.lastExamHasAnswers = true;
		}

	}
	/**
	 * A null question list is replaced by an empty one; an empty paper shows only the dialog, so
	 * no components are built and no countdown starts.
	 */
	private void initQuestionPaper(){

		if(questionPaper.getQuestions()==null){
			questions = null;
		}else{
			questions = questionPaper.getQuestions();
		}
		if(questions==null){
			questions = new ArrayList<CourseQuestion>();
		}
		//计算题目总个数
		totalQuestion = questions.size();
        //如果试题为空
		if(totalQuestion<=0){
			ShowDialog();
		}else{
			setAboutData();
			initComponent();
		}

	}
	private void ShowDialog(){

		// Touching outside cannot dismiss the dialog; only OK closes it, and that also closes the
		// activity.
		final TbcDialog dialog = new TbcDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("暂无试题");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setPositiveButton(ResourcesUtils.getString(R.string.ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						closeThisActivity();
					}
				});
		dialog.show();
	}

	class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// currentPosition must be updated first, since the right/wrong display and the button
			// rules below read it.
			currentPosition = index;
			viewPager.setCurrentItem(currentPosition);
			//如果开放查看答案，显示答案和题目的正确错误状态
			showQuestionIsRight();

			TbcButton preBtn = (TbcButton) findViewById(R.id.els_last_exam_pre_btn);
			TbcButton nextBtn = (TbcButton) findViewById(R.id.els_last_exam_next_btn);
			// 首题
			if (currentPosition == 0) {
				preBtn.setVisibility(View.GONE);
			} else {
				preBtn.setVisibility(View.VISIBLE);
			}

			// 尾题
			if (currentPosition == totalQuestion - 1) {
				// Same last-question rule as initBottomBtn: submit label, hidden in review mode.
				nextBtn.setText("提交");
				if (ElsTestVariable.lastExamHasAnswers) {
					nextBtn.setVisibility(View.GONE);
				}
			} else {
				nextBtn.setVisibility(View.VISIBLE);
				nextBtn.setText(ResourcesUtils.getString(R.string.ems_exam_next_question));
			}
			//更新答题进度
			updateProgressStatus();
		}

	}

	@Override
	public void onBackPressed() {

		// Same rule as the return button: confirm in answer mode, close at once in review mode.
		if (!ElsTestVariable.lastExamHasAnswers) {
			showExitDialog();
		} else {
			closeThisActivity();
		}
	}

	public void showExitDialog() {
		// Only the positive choice closes the screen; the negative one leaves the exam running.
		DialogUtils.showConfirmDialog(this, new DialogUtils.Operation() {
			@Override
			public void positive() {
				closeThisActivity();
			}

			@Override
			public void negative() {
			}
		}, "提示", "确定退出课后测试吗？");
	}

	/**
	 * 退出该页面
	 */
	public void closeThisActivity() {
		//强制关闭页面,就清空该后台变量资源池
		ElsTestUtil.clearElsLastExamCache();
		// The return button, back key, empty-paper dialog and successful submission all leave
		// through here, so the static exam cache is cleared before the next exam reads it.
		finish();

	}

	/*
	 * 页面销毁时移除计时消息
	 */
	@Override
	protected void onDestroy() {
		// Removes any pending tick so the countdown cannot fire, or force a submission, after the
		// screen is gone.
		timeHandler.removeMessages(UPDATE_TIME_MSG_WHAT);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics start here and end in onPause, so each visible period is counted once.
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
