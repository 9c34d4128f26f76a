/*
 * Shows a course evaluation questionnaire for the course held in the static
 * ElsDetailCtrl.courseInfo and submits the answers with a star rating. A background task loads the
 * paper first, and only then builds the header, the question pager, the rating bar and the
 * navigation buttons. The pager's page listener keeps currentPosition current, and that index
 * decides whether the next button advances or submits. Answers are gathered in the shared
 * ElsTestConstants.evaluateAnswers map. The shared ElsTestVariable.evaluateHasAnswers flag
 * switches the screen into read-only mode: the rating is locked, the submit button is hidden and
 * leaving needs no confirmation. A successful submission updates the shared course info and study
 * record, stores both locally and closes the screen.
 */
package com.galmetra.android.defaults.els.view.evaluate;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.ctrl.elsmobile.ElsMobileCourseSyncCtrl;
import com.galmetra.android.defaults.els.ctrl.evaluate.ElsEvaluateAdapter;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseStudyRecordDao;
import com.galmetra.android.defaults.els.model.domain.CourseAnswerItem;
import com.galmetra.android.defaults.els.model.domain.CoursePaper;
import com.galmetra.android.defaults.els.model.domain.CoursePaperSubmitResult;
import com.galmetra.android.defaults.els.model.domain.CourseQuestion;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseStudyRecord;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.els.model.service.ElsQuestionService;
import com.galmetra.android.defaults.els.util.ElsDetailUtil;
import com.galmetra.android.defaults.els.util.test.ElsTestConstants;
import com.galmetra.android.defaults.els.util.test.ElsTestUtil;
import com.galmetra.android.defaults.els.util.test.ElsTestVariable;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ElsEvaluateActivity extends BaseActivity {

    /**
     * Used to read the local study record by course id before submitting, and to save the updated
     * course info after a successful submit.
     */
    ElsMobileCourseInfoDao dao = new ElsMobileCourseInfoDao();

    private ViewPager viewPager;

    /**
     * Zero-based index of the question on screen, set in onPageSelected; button labels, visibility
     * and the submit decision all read it.
     */
    private int currentPosition = 0;


    /**
     * Set from questions.size() in initViewPager. With an empty list, totalQuestion - 1 is -1, so
     * position 0 never counts as the last page and the next button never offers submission.
     */
    int totalQuestion = 0;

    /**
     * Comes from the loaded paper, or is an empty list if there is none; submitEvaluate iterates
     * it, so initViewPager must have run before any submit.
     */
    List<CourseQuestion> questions;

    CoursePaper questionPaper;

    /**
     * Assigned only in the confirm dialog's positive branch, just before the submit task starts;
     * submitEvaluate reads the rating from it.
     */
    public RatingBar bar;

    /**
     * Defaults to 5 when the paper carries no score; onPostExecute replaces it with the paper's
     * score, and it is shown only in read-only mode.
     */
    float ratingScore = 5.0f;

    /**
     * Context and class-name page id are passed to MobclickAgent in onResume and onPause for page
     * tracking.
     */
    private Context mContext = this;
    private String mPageName = getClass().getName();

    @Override
    public void init() {
        super.init();
        // The layout must be set before loading starts, because onPostExecute builds every
        // component with findViewById on it.
        setContentView(R.layout.els_evaluate);
        initData();
    }

    private void initData() {
        // The course id comes from the static course info, which must already be populated when
        // this screen opens.
        String courseId = ElsDetailCtrl.courseInfo.getId();
        LoadEvaluatePaper loadPaper = new LoadEvaluatePaper(this);
        // The UI is built in the task's onPostExecute, after the paper arrives or the load fails.
        loadPaper.execute(courseId);
    }

    /**
     * Order matters: initViewPager sets questions, totalQuestion and the evaluateHasAnswers flag,
     * which initRatingBar and initBottomBtn read afterwards.
     */
    private void initComponent() {

        initFinishBtn();
        initElsCourseInfo();
        initViewPager();
        initRatingBar();
        initBottomBtn();
    }

    private void initRatingBar() {
        // Only in read-only mode is the bar filled with the stored score and locked; otherwise it
        // keeps its layout default and stays editable. The bar here is a local variable, so the
        // bar field stays unset.
        if (ElsTestVariable.evaluateHasAnswers) {
            RatingBar bar = (RatingBar) findViewById(R.id.els_evaluate_ratingbar);
            bar.setRating(ratingScore);
            bar.setIsIndicator(true);
        }
    }

    public void initFinishBtn() {
        TbcDrawableTextView returnBtn = (TbcDrawableTextView) findViewById(R.id.return_btn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirmation is needed only while the evaluation is still unanswered; an
                // already answered paper closes directly.
                if (!ElsTestVariable.evaluateHasAnswers) {
                    showExitDialog();
                } else {
                    closeThisActivity();
                }
            }
        });
    }

    private void initBottomBtn() {
        final TbcButton preBtn = (TbcButton) findViewById(R.id.els_evaluate_pre_btn);
        final TbcButton nextBtn = (TbcButton) findViewById(R.id.els_evaluate_next_btn);
        nextBtn.setVisibility(View.VISIBLE);
        // Same rules as onPageSelected. For example, with 3 questions and position 2, the next
        // button reads "提交" and is hidden if answers already exist; at position 0 the previous
        // button is hidden.
        if (currentPosition == 0) {
            preBtn.setVisibility(View.GONE);
        } else {
            preBtn.setVisibility(View.VISIBLE);
        }
        if (currentPosition == totalQuestion - 1) {
            nextBtn.setText("提交");
            if (ElsTestVariable.evaluateHasAnswers) {
                nextBtn.setVisibility(View.GONE);
            }
        } else {
            nextBtn.setVisibility(View.VISIBLE);
            nextBtn.setText(ResourcesUtils.getString(R.string.ems_exam_next_question));
        }
        preBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the pager; currentPosition and the buttons are updated by the pager's
                // onPageSelected callback.
                viewPager.setCurrentItem(currentPosition - 1, true);
            }
        });
        nextBtn.setFocusableInTouchMode(true);
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Focusing the clicked button moves focus away from whichever view on the current
                // page held it, before navigating or submitting.
                v.setFocusable(true);
                v.requestFocus();
                if (currentPosition == totalQuestion - 1) {
                    DialogUtils.showConfirmDialog(ElsEvaluateActivity.this, new DialogUtils.Operation() {

                        @Override
                        public void positive() {
                            bar = (RatingBar) findViewById(R.id.els_evaluate_ratingbar);
                            // A new task runs for each confirmation, since an AsyncTask instance
                            // can execute only once.
                            submitEvaluateSync task = new submitEvaluateSync(ElsEvaluateActivity.this);
                            task.execute();
                        }

                        @Override
                        public void negative() {

                        }

                    }, "提示", "确定提交对该课程的评估？");
                } else {
                    viewPager.setCurrentItem(currentPosition + 1, true);
                }
            }
        });
    }

    /**
     * Runs submitEvaluate off the UI thread and shows the message it returns as a short toast.
     */
    public class submitEvaluateSync extends ProgressAsyncTask<Void, Void, String> {

        public submitEvaluateSync(Activity activity) {
            super(activity);
        }

        @Override
        protected String doInBackground(Void... params) {
            String msg = submitEvaluate();
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            ActivityUtils.showShortMessage(msg);
            super.onPostExecute(msg);

        }
    }

    /**
     * Returns the failure text unless the server reports success. On success it also updates the
     * shared course state, persists it and closes the screen.
     */
    public String submitEvaluate() {
        String msg = "提交失败";
        ElsMobileCourseStudyRecord mobileCourseStudyRecord = dao
                .getElsMobileCourseStudyRecordByCourseId(ElsDetailCtrl.courseInfo.getId());
        // The local study record is synced first, but only when the record shows the course fully
        // studied, at a rate of 100.
        if (mobileCourseStudyRecord != null && mobileCourseStudyRecord.getStudyRate().floatValue() == 100.0f) {
            ElsMobileCourseSyncCtrl elsMobileCourseSyncCtrl = new ElsMobileCourseSyncCtrl();
            elsMobileCourseSyncCtrl.syncSingleCourseStudyRecord(ElsDetailCtrl.courseInfo.getId());
        }

        // 把question对象中没回答的题目变为“没做”
        String courseId = ElsDetailCtrl.courseInfo.getId();
        // Every question missing from the answer map gets a single item with an empty answer, so
        // the submission covers every question. For example, with q1 to q3 and only q1 answered,
        // q2 and q3 are added with "".
        for (int i = 0; i < questions.size(); i++) {
            if (!ElsTestConstants.evaluateAnswers.containsKey(questions.get(i).getQuestionId())) {
                List<CourseAnswerItem> list = new ArrayList<CourseAnswerItem>();
                CourseAnswerItem item = new CourseAnswerItem();
                item.setQuestionId(questions.get(i).getQuestionId());
                item.setAnswer("");
                list.add(item);
                ElsTestConstants.evaluateAnswers.put(questions.get(i).getQuestionId(), list);
            }
        }

        // 汇总所有题目的答案
        List<CourseAnswerItem> items = new ArrayList<CourseAnswerItem>();
        // Each question can map to several answer items, and all of them are flattened into one
        // list; the order follows the map's iteration order.
        for (Iterator<Map.Entry<String, List<CourseAnswerItem>>> i =
                ElsTestConstants.evaluateAnswers.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<String, List<CourseAnswerItem>> item = i.next();
            List<CourseAnswerItem> list = item.getValue();
            items.addAll(list);
        }

        CoursePaperSubmitResult result = null;
        // Any exception from the service lookup or the call is logged and leaves result null,
        // which yields the failure message.
        try {
            ElsQuestionService service = ServiceManager.getService(ElsQuestionService.class);
            result = service.submitEvaluate(courseId, bar.getRating(), items);
        } catch (Exception e) {
            LoggerUtils.error(e);
        }
        // getSubmitSuccess is a Boolean, and null is treated as a failure.
        if (result != null && result.getSubmitSuccess() != null && (result.getSubmitSuccess())) {

            // The server's current step is copied into both shared objects, so the course info and
            // the study record agree with the server.
            ElsDetailCtrl.courseInfo.setCurrentStep(result.getUpdatedStudyRecord().getCurrentStep());
            ElsDetailCtrl.courseStudyRecord.setCurrentStep(result.getUpdatedStudyRecord().getCurrentStep());

            // The course counts as finished only when evaluation is the step that earns the score.
            // The returned record's score must also equal the full course score. Both are
            // compared as floats, the record's precision.
            if (ElsStep.COURSE_EVALUATE.name().equals(ElsDetailCtrl.courseInfo.getStepToGetScore())) {
                ElsCourseStudyRecord updatedStudyRecord = result.getUpdatedStudyRecord();
                if (updatedStudyRecord != null && updatedStudyRecord.getScore() != null
                        && updatedStudyRecord.getScore().floatValue() == ElsDetailCtrl.courseInfo.getScore().floatValue()) {
                    ElsDetailCtrl.courseInfo.setUserFinish(true);
                }
            }
            // Both objects are saved whether or not the finish check above applied, because the
            // step changed in any case.
            dao.saveOrReplaceCourseInfo(ElsDetailCtrl.courseInfo);
            ElsMobileCourseStudyRecordDao studyRecordDao = new ElsMobileCourseStudyRecordDao();
            studyRecordDao.saveOrReplaceCourseStudyRecord(ElsDetailCtrl.courseStudyRecord);

            msg = "提交成功";
            // The screen closes only on success; after a failure it stays open and the user can
            // submit again.
            closeThisActivity();
        }
        return msg;
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.els_evaluate_question_container);
        // questionPaper is null when loading failed; questions then falls back to an empty list,
        // leaving the pager without pages.
        if (questionPaper != null) {
            questions = questionPaper.getQuestions();
            // The flag changes only when the paper reports it; otherwise the static flag keeps
            // whatever value it already had.
            if (questionPaper.getHasAnswers() != null) {
                ElsTestVariable.evaluateHasAnswers = questionPaper.getHasAnswers();
            }
        }
        if (questions == null) {
            questions = new ArrayList<CourseQuestion>();
        }
        totalQuestion = questions.size();

        ElsEvaluateAdapter adapter = new ElsEvaluateAdapter(this, questions);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPagerChangeListener());
    }

    class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Repeats the button rules of initBottomBtn for the newly selected page, so the two
            // places must stay in step.
            final TbcButton preBtn = (TbcButton) findViewById(R.id.els_evaluate_pre_btn);
            final TbcButton nextBtn = (TbcButton) findViewById(R.id.els_evaluate_next_btn);
            nextBtn.setFocusableInTouchMode(true);
            nextBtn.setFocusable(true);
            nextBtn.requestFocus();

            // currentPosition must be updated before the checks below, which compare it against
            // the last index.
            currentPosition = position;
            viewPager.setCurrentItem(position);
            nextBtn.setVisibility(View.VISIBLE);
            if (currentPosition == 0) {
                preBtn.setVisibility(View.GONE);
            } else {
                preBtn.setVisibility(View.VISIBLE);
            }
            if (currentPosition == totalQuestion - 1) {
                nextBtn.setText("提交");
                if (ElsTestVariable.evaluateHasAnswers) {
                    nextBtn.setVisibility(View.GONE);
                }
            } else {
                nextBtn.setVisibility(View.VISIBLE);
                nextBtn.setText(ResourcesUtils.getString(R.string.ems_exam_next_question));
            }

        }

    }

    /**
     * Fills the course header from the static course info, loading the cover at the
     * dimension-sized width and height.
     */
    private void initElsCourseInfo() {
        //初始化封面
        ImageView coverImageView = (ImageView) findViewById(R.id.els_course_cover);
        //初始化课程名称
        TextView nameTextView = (TextView) findViewById(R.id.els_course_name);
        //初始化课程分类
        TextView categoryTextView = (TextView) findViewById(R.id.els_course_categray);
        //教师
        TextView teacherTextView = (TextView) findViewById(R.id.els_course_teacher);
        //学时
        TextView periodTextView = (TextView) findViewById(R.id.els_course_study_period);
        //学分
        TextView scoreTextView = (TextView) findViewById(R.id.els_course_study_score);
        //学习进度
        TextView progressTextView = (TextView) findViewById(R.id.els_course_progress);
        //强制标志或选修
        TextView typeTextView = (TextView) findViewById(R.id.els_course_type);
        //初始化
        String courseImgUrl = ElsDetailCtrl.courseInfo.getCoverPath();
        Resources resources = getResources();
        int height = resources.getDimensionPixelSize(R.dimen.els_course_cover_hight);
        int width = resources.getDimensionPixelSize(R.dimen.els_course_cover_width);
        ImageCache.loadImg(courseImgUrl, coverImageView, width, height);

        String courseName = ElsDetailCtrl.courseInfo.getCourseTitle();
        nameTextView.setText(courseName);

        String teacher = ElsDetailCtrl.courseInfo.getTeacher();
        // A blank teacher name is replaced by "" before formatting, so the label shows no name
        // instead of whitespace.
        if(StringUtils.isBlank(teacher)) {
            teacher =  "";
        }
        teacher =  resources.getString(R.string.els_course_teacher,teacher);
        teacherTextView.setText(teacher);

        String categoryName = ElsDetailCtrl.courseInfo.getCategoryName();
        categoryName =  resources.getString(R.string.els_course_type,categoryName);
        categoryTextView.setText(categoryName);

        Double coursePeriod = ElsDetailCtrl.courseInfo.getCoursePeriod();
        Double score = ElsDetailCtrl.courseInfo.getScore();
        // Period and credit are passed as Double format arguments to the string resources.
        String periodText = resources.getString(R.string.els_course_item_period,coursePeriod);
        String scoreText = resources.getString(R.string.els_course_item_credit,score);
        periodTextView.setText(periodText);
        scoreTextView.setText(scoreText);
        //获取学分的步骤
        String stepToGetScore = ElsDetailCtrl.courseInfo.getStepToGetScore();
        // ElsDetailUtil renders the step that earns the course score into the progress view.
        ElsDetailUtil.setStepToGetScore(progressTextView,stepToGetScore);
        //强制标志或者选修
        String type = ElsDetailCtrl.courseInfo.getStudyType();
        ElsDetailUtil.setCourseType(typeTextView,type);
    }

    /**
     * Fetches the evaluation paper for the course id passed to execute, then builds the screen on
     * the UI thread.
     */
    private class LoadEvaluatePaper extends ProgressAsyncTask<String, Void, CoursePaper> {

        public LoadEvaluatePaper(Activity activity) {
            super(activity);
        }

        @Override
        protected CoursePaper doInBackground(String... params) {
            CoursePaper coursePaper = null;
            try {
                ElsQuestionService service = ServiceManager.getService(ElsQuestionService.class);
                coursePaper = service.loadEvaluatePaper(params[0]);
            } catch (Exception e) {
                // A failed load is logged and returns null rather than throwing.
                LoggerUtils.error("获取课程评估试题信息失败，接口为loadEvaluatePaper：", e);
            }
            return coursePaper;
        }

        @Override
        protected void onPostExecute(CoursePaper coursePaper) {
            super.onPostExecute(coursePaper);
            if (coursePaper != null) {
                questionPaper = coursePaper;
                // The paper's score, when present, replaces the default rating shown in read-only
                // mode.
                if (questionPaper.getScore() != null) {
                    ratingScore = questionPaper.getScore();
                }
            }
            // Runs even when the paper is null, so the screen still shows the course header and an
            // empty pager.
            initComponent();
        }
    }

    /**
     * 退出评估
     */
    public void showExitDialog() {
        // Closes the screen only on confirmation; cancelling keeps the evaluation open.
        DialogUtils.showConfirmDialog(this, new DialogUtils.Operation() {

            @Override
            public void positive() {
                closeThisActivity();
            }

            @Override
            public void negative() {
            }

        }, "提示", "确定退出课程评估吗？");
    }

    @Override
    public void onBackPressed() {
        // Mirrors the return button, so the back key and the return button follow the same exit
        // rule.
        if (!ElsTestVariable.evaluateHasAnswers) {
            showExitDialog();
        } else {
            closeThisActivity();
        }
    }

    /**
     * Every exit path goes through here, so the evaluate cache is cleared before the activity
     * finishes.
     */
    private void closeThisActivity() {
        ElsTestUtil.clearElsEvaluateCache();
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Page start and resume are paired with page end and pause in onPause.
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
