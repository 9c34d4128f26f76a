/*
 * Runs one exam paper on screen, either for answering with an optional countdown (viewModel true)
 * or for reviewing the last finished paper (viewModel false). The exam comes from intent JSON, and
 * the paper is taken from a static holder or loaded from the local DAO. A question pager, an
 * answer-card grid and previous/next buttons all move through the same current page, and
 * updateProgressStatus keeps the counter and buttons in line with it. A Handler drives the
 * countdown once per second and also shows the review status of the first question. When time runs
 * out, the paper is submitted without confirmation through EmsPaperCtrl, which saves locally and
 * then sends to the server.
 */
package com.galmetra.android.defaults.ems.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ems.ctrl.EmsPaperCtrl;
import com.galmetra.android.defaults.ems.ctrl.EmsPaperNavAdapter;
import com.galmetra.android.defaults.ems.ctrl.EmsQuestionAdapter;
import com.galmetra.android.defaults.ems.model.dao.EmsDao;
import com.galmetra.android.defaults.ems.model.domian.EmsExam;
import com.galmetra.android.defaults.ems.model.domian.EmsPaper;
import com.galmetra.android.defaults.ems.model.domian.EmsQuestion;
import com.galmetra.android.defaults.ems.model.enums.ViewAnswerType;
import com.galmetra.android.defaults.ems.util.EmsConstants;
import com.galmetra.android.defaults.ems.util.EmsOpenActivity;
import com.galmetra.android.defaults.ems.util.EmsUtil;
import com.galmetra.android.defaults.ems.view.question.EmsViewPager;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class EmsExamPaperActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handler message codes: SUBMIT_EXAM forces submission, UPDATE_UI runs one countdown tick and
     * UPDATE_FIRST_PASSED shows the review status of question 0.
     */
    private static final int SUBMIT_EXAM = 1000;

    private static final int UPDATE_UI = 500;

    private static final int UPDATE_FIRST_PASSED = 501;

    /**
     * Seconds left in the countdown; being static, its value is shared by every instance of this
     * activity and is reset in initTimer.
     */
    private static int REMAINING_TIME = 0;

    private EmsExam exam;//考试信息

    private EmsPaper paper;//试卷信息

    private EmsViewPager viewPager;

    EmsPaperCtrl emsCtrl;

    EmsPaperNavAdapter navAdapter;

    /**
     * Number of question pages, taken from the question adapter; the progress counter and the
     * submit button both compare against it.
     */
    private int pagerCount = 0;

    private TbcButton preBtn;//上一题按钮

    private TbcButton nextBtn;//下一题按钮

    private TbcButton navBtn;//答题卡按钮

    private TextView examTimer;//考试计时器

    private TextView answerInfo;//答题情况信息

    private GridView navView;//答题卡视图

    private LinearLayout navViewLayout;//答题卡布局

    private ImageView remainingIcon;//默认布局左上角时间图标或者完成考试之后用的打钩或禁用图标

    private boolean viewModel = true;//true为答题模式，false为考试完成后查看结果

    private Context mContext = this;

    /**
     * Page name reported to the analytics start/end calls in onResume and onPause.
     */
    private String mPageName = getClass().getName();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void init() {
        setContentView(R.layout.ems_exam_paper);

        initData();
        initComponent();
        updateProgressStatus();
    }

    public void initData() {
        Intent intent = getIntent();
        String examJson = intent.getStringExtra("ems_exam");
        exam = JsonUtil.toObject(examJson, EmsExam.class);

        viewModel = intent.getBooleanExtra("view_model", true);

        // In answer mode the paper is read from the static holder, which is then cleared so each
        // handed-over paper is used only once. Review mode instead loads the last stored paper for
        // this exam id.
        if (viewModel) {
            paper = EmsOpenActivity.paperHold;
            EmsOpenActivity.paperHold = null;
        } else {
            EmsDao emsDao = new EmsDao();
            paper = emsDao.getLastPaper(exam.getExamId());
        }
        emsCtrl = new EmsPaperCtrl(this);
    }

    private void initComponent() {
        initTitle();
        initBackBtn();
        initViewPager();
        initTimer();
        initBottomBtn();
        initNavigation();
        initOthers();
    }

    private void initTitle() {
        TextView examName = (TextView) findViewById(R.id.ems_exam_paper_title);
        examName.setText(exam.getExamName());
    }

    private void initBackBtn() {
        TextView backBtn = (TextView) findViewById(R.id.ems_exam_paper_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first closes the answer card if it is open; only when the card is hidden
                // does it start quitting.
                boolean isShow = navView.isShown();
                if (isShow) {
                    clickNavBtn();
                } else {
                    quitExam();
                }
            }
        });
    }

    private void initTimer() {
        TextView remainingText = (TextView) findViewById(R.id.ems_exam_remaining_time_text);
        remainingIcon = (ImageView) findViewById(R.id.ems_paper_remaining_icon);
        examTimer = (TextView) findViewById(R.id.ems_exam_remaining_time);

        // The maximum time is in minutes and is stored as seconds, so 30 becomes 1800; when it is
        // null the value is 0.
        REMAINING_TIME = exam.getMaxCostTime() != null ? exam.getMaxCostTime() * 60 : 0;

        if (viewModel) {
            remainingIcon.setBackgroundResource(R.drawable.clock);
            remainingText.setVisibility(View.VISIBLE);
            if (exam.getMaxCostTime() != null && exam.getMaxCostTime() > 0) {
                // The first tick is sent with no delay, so the display starts one second below the
                // full time, for example 1799 for a 30-minute exam.
                timeHandler.sendEmptyMessage(UPDATE_UI);
            } else {
                // Zero, negative or missing time means no countdown runs at all, and the text
                // shows unlimited time instead.
                examTimer.setText(ResourcesUtils.getString(R.string.ems_exam_unlimited_time));
            }
        } else {
            remainingText.setVisibility(View.GONE);
            // Review mode has no timer; one second after start, the header shows whether the first
            // question was passed.
            timeHandler.sendEmptyMessageDelayed(UPDATE_FIRST_PASSED, 1000);
        }
    }

    private void initNavigation() {
        navBtn = (TbcButton) findViewById(R.id.ems_exam_paper_nav_btn);
        navBtn.setOnClickListener(this);

        navViewLayout = (LinearLayout) findViewById(R.id.ems_question_nav_layout);
        navView = (GridView) findViewById(R.id.ems_question_nav);

        // The adapter receives the result id and paper id, and in review mode setAnswerStatus uses
        // the same pair to load the questions from the DAO.
        navAdapter = new EmsPaperNavAdapter(this, paper.getExamResultId(), viewModel, paper.getPaperId());
        navView.setNumColumns(EmsConstants.PAPER_NUM_COULUMNS); // 设置每行列数
        navView.setAdapter(navAdapter);

        navView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                navBtn.setVisibility(View.VISIBLE);
                navViewLayout.setVisibility(View.GONE);
                parent.setVisibility(View.GONE);

                // In review mode, the header status is restored for the page still shown before
                // jumping, because opening the card had replaced it with the score.
                if (!viewModel) {
                    showQuestionPassed(viewPager.getCurrentPager());
                }

                viewPager.setCurrentItem(position);

                updateProgressStatus();
            }
        });

    }

    private void initBottomBtn() {
        preBtn = (TbcButton) findViewById(R.id.ems_exam_pre_btn);
        preBtn.setOnClickListener(this);

        nextBtn = (TbcButton) findViewById(R.id.ems_exam_next_btn);
        nextBtn.setOnClickListener(this);
    }

    public void initViewPager() {
        EmsQuestionAdapter adapter = new EmsQuestionAdapter(this, paper, exam, viewModel);
        // The exam's allow-view-old-answer setting is normalised to an enum constant name before
        // valueOf, for example "ALLOWSOME" becomes "allowSome".
        adapter.setViewAnswerType(ViewAnswerType.valueOf(enumLetterConversion(exam.getAllowViewOldAnswer())));
        pagerCount = adapter.getCount();
        // 获取容器，放置切换页面
        viewPager = (EmsViewPager) findViewById(R.id.ems_exam_question_container);
        // The pager gets the page count before its adapter, and the change listener keeps progress
        // and saved answers updated on every page switch.
        viewPager.setPagerCount(pagerCount);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new QuestionPageChangeListener());
    }


    /**
     * Only the all-lowercase and all-uppercase spellings listed here are rewritten, and an empty
     * string or "NO" maps to "no". Any other string is returned unchanged, so it must already
     * match a ViewAnswerType constant name.
     */
    private String enumLetterConversion(String typeConversion) {
        if (typeConversion.equals("allowall") || typeConversion.equals("ALLOWALL")) {
            typeConversion = "allowAll";
        } else if (typeConversion.equals("allowsome") || typeConversion.equals("ALLOWSOME")) {
            typeConversion = "allowSome";
        } else if (typeConversion.equals("showright") || typeConversion.equals("SHOWRIGHT")) {
            typeConversion = "showRight";
        } else if (typeConversion.equals("noright") || typeConversion.equals("NORIGHT")) {
            typeConversion = "noRight";
        } else if (typeConversion.equals("") || typeConversion.equals("NO")) {
            typeConversion = "no";
        }
        return typeConversion;
    }

    /*更新题目进度状态*/
    private void updateProgressStatus() {
        // The pager's current index is zero-based, so one is added for display; page index 0 of 10
        // shows as 1 of 10.
        int currentPager = viewPager.getCurrentPager() + 1;
        TextView progress = (TextView) findViewById(R.id.ems_exam_answer_progress);

        String progressValue = ResourcesUtils.getString(R.string.ems_exam_answer_progress, currentPager, pagerCount);
        progress.setText(progressValue);

        setBottomBtnState(currentPager);
    }

    /*设置底部两个按钮状态*/
    private void setBottomBtnState(int currentPager) {
        // The previous button is made INVISIBLE rather than GONE on the first page, so it still
        // keeps its space in the layout.
        if (currentPager == 1) {
            preBtn.setVisibility(View.INVISIBLE);
        } else {
            preBtn.setVisibility(View.VISIBLE);
        }

        if (currentPager != pagerCount) {
            nextBtn.setVisibility(View.VISIBLE);
            nextBtn.setText(ResourcesUtils.getString(R.string.ems_exam_next_question));
        } else {
            // On the last page, answer mode turns the next button into the submit button, while
            // review mode hides it. For example, with 10 pages, page 10 shows the submit label
            // when answering.
            if (viewModel) {
                nextBtn.setVisibility(View.VISIBLE);
                nextBtn.setText(ResourcesUtils.getString(R.string.ems_paper_submit));
            } else {
                nextBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    //提交按钮点击
    private void clickSubmitBtn() {
        // The open question's answer is saved first, so the unanswered count in the dialog
        // includes it.
        viewPager.saveUserAnswer(viewPager.getCurrentPager());
        popupSubmitConfirmDialog();
    }

    private void popupSubmitConfirmDialog() {
        // The adapter is refreshed before its count is read; if there are unanswered questions,
        // the dialog uses the message variant that includes that number.
        navAdapter.refresh(exam);
        int notAnswerCount = navAdapter.getNotAnswerCount();

        String msgContent = ResourcesUtils.getString(R.string.ems_submit_dialog_message);
        if (notAnswerCount > 0) {
            msgContent = ResourcesUtils.getString(R.string.ems_submit_dialog_message_content, notAnswerCount);
        }
        DialogUtils.showConfirmDialog(this, new DialogUtils.Operation() {
            @Override
            public void positive() {
                submitPaper();
            }

            @Override
            public void negative() {
            }
        }, ResourcesUtils.getString(R.string.ems_submit_dialog_title), msgContent);
    }

    private void submitPaper() {
        // The paper is stored locally first, and only the exam half of the returned pair is sent
        // to the server.
        Pair<EmsPaper, EmsExam> paperExam = emsCtrl.submitToLocal(this.paper);
        emsCtrl.submitToServer(paperExam.second);
    }

    //答题卡
    private void clickNavBtn() {
        // The card works as a toggle: visibility is read once and the opposite state is applied.
        boolean isShow = navView.isShown();

        int currentPager = viewPager.getCurrentPager();

        if (isShow) {
            navViewLayout.setVisibility(View.GONE);
            navView.setVisibility(View.GONE);
            if (!viewModel) {
                showQuestionPassed(currentPager);
            }

        } else {
            // Opening the card saves the current answer and refreshes the adapter, so the card and
            // the status line reflect the latest answers; review mode also replaces the header
            // with the score.
            viewPager.saveUserAnswer(currentPager);
            navAdapter.refresh(exam);
            navViewLayout.setVisibility(View.VISIBLE);
            navView.setVisibility(View.VISIBLE);
            if (!viewModel) {
                setPaperScore();
            }
            setAnswerStatus();
        }

        // In review mode the status icon and the card button also switch to the opposite of their
        // current visibility.
        if (!viewModel) {
            if (remainingIcon.isShown()) {
                remainingIcon.setVisibility(View.GONE);
            } else {
                remainingIcon.setVisibility(View.VISIBLE);
            }
        }

        boolean isVisible = navBtn.isShown();
        if (isVisible) {
            navBtn.setVisibility(View.GONE);
        } else {
            navBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Review mode only: the status icon is hidden and the score is shown, coloured, in the timer
     * text view.
     */
    private void setPaperScore() {
        remainingIcon = (ImageView) findViewById(R.id.ems_paper_remaining_icon);
        remainingIcon.setVisibility(View.GONE);

        String scoreStartStr = ResourcesUtils.getString(R.string.ems_paper_score_start);
        String scoreEndStr = ResourcesUtils.getString(R.string.ems_paper_score_end);
        int scoreColor = ResourcesUtils.getColor(R.color.paper_question_answer_color);
        SpannableStringBuilder builder = EmsUtil.getSpannableBuilder(EmsUtil.getDisplayScore(exam), scoreStartStr,
                scoreEndStr, scoreColor);
        examTimer.setText(builder);
        examTimer.setTextColor(ResourcesUtils.getColor(R.color.paper_question_index_color));
    }

    private void initOthers() {
        answerInfo = (TextView) findViewById(R.id.ems_exam_answer_status);
    }

    private void setAnswerStatus() {
        SpannableStringBuilder builder;
        int scoreColor = ResourcesUtils.getColor(R.color.paper_question_answer_color);
        if (viewModel) {
            int notAnswerCount = navAdapter.getNotAnswerCount();
            String info = ResourcesUtils.getString(R.string.ems_paper_answer_status, pagerCount, notAnswerCount);

            // The highlighted span begins two characters after the marker character in the
            // formatted text and spans the number's digits. For example, 12 unanswered questions
            // gives end equal to start plus 2.
            int start = info.indexOf("剩") + 2;
            int end = start + String.valueOf(notAnswerCount).length();
            builder = EmsUtil.getSpannableBuilder(info, start, end, scoreColor);
        } else {
            EmsDao emsDao = new EmsDao();
            List<EmsQuestion> questions = emsDao.getQuestions(paper.getExamResultId(), paper.getPaperId());

            // The right count is derived as the total stored questions minus the adapter's wrong
            // count, so 20 questions with 3 wrong gives 17 right.
            int sumQuestions = questions.size();
            int rightCount = sumQuestions - navAdapter.getWrongCount();
            String info = ResourcesUtils.getString(R.string.ems_paper_result_status, sumQuestions, rightCount,
                    navAdapter.getWrongCount());

            int start = info.indexOf("对") + 2;
            int end = start + String.valueOf(rightCount).length();
            builder = EmsUtil.getSpannableBuilder(info, start, end, scoreColor);
        }
        answerInfo.setText(builder);
    }

    /**
     * The action is chosen by comparing the button's current label with the submit string set in
     * setBottomBtnState, so the two must stay in step.
     */
    private void submitOrNext() {
        TbcButton nextBtn = (TbcButton) findViewById(R.id.ems_exam_next_btn);
        String viewText = nextBtn.getText().toString();
        if (viewText.equals(ResourcesUtils.getString(R.string.ems_paper_submit))) {
            clickSubmitBtn();
        } else {
            viewPager.showNextPager();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_UI:
                    updateUI();
                    break;
                case UPDATE_FIRST_PASSED:
                    showQuestionPassed(0);
                    break;
                case SUBMIT_EXAM:
                    forceSubmit();
                    break;
                default:
                    break;
            }
        }
    };

    private void updateUI() {
        // After onDestroy sets the handler to null, a tick still delivered does nothing and does
        // not schedule another.
        if (timeHandler != null) {
            REMAINING_TIME--;

            updateExamTimer();

            // The paper is submitted when the value reaches 1 or less after decrementing, so a
            // 60-second exam is submitted at the tick that shows 1 second left.
            if (REMAINING_TIME <= 1) {
                timeHandler.sendEmptyMessage(SUBMIT_EXAM);
            } else {
                timeHandler.sendEmptyMessageDelayed(UPDATE_UI, 1000);
            }
        }
    }

    private void updateExamTimer() {
        String remainingTime = EmsUtil.formatTime(REMAINING_TIME);
        String viewTime = ResourcesUtils.getString(R.string.ems_exam_remaining_time, remainingTime);
        examTimer.setText(viewTime);
    }

    private void forceSubmit() {
        // The forced flag is set before submitPaper, so the local save records it; no confirmation
        // dialog is shown.
        paper.setForceSubmitted(true);
        submitPaper();
        ActivityUtils.showShortMessage(R.string.ems_force_submit_for_time);
    }

    private void showQuestionPassed(int position) {
        // The pager decides whether the question at this position was passed, and the icon, label
        // and colour are switched together.
        if (viewPager.isPassed(position)) {// true pass
            remainingIcon.setBackgroundResource(R.drawable.ems_paper_answer_right);
            examTimer.setText(ResourcesUtils.getString(R.string.ems_paper_answer_right));
            examTimer.setTextColor(ResourcesUtils.getColor(R.color.ems_exam_state_pass));
        } else {
            remainingIcon.setBackgroundResource(R.drawable.ems_paper_answer_wrong);
            examTimer.setText(ResourcesUtils.getString(R.string.ems_paper_answer_wrong));
            examTimer.setTextColor(ResourcesUtils.getColor(R.color.ems_exam_state_unpass));
        }
    }

    private void quitExam() {
        // Review mode exits at once. Answer mode first asks for confirmation, then saves the
        // current answer, stores the unsubmitted exam and paper, and finishes.
        if (!viewModel) {
            finish();
        } else {
            DialogUtils.showConfirmDialog(this, new DialogUtils.Operation() {
                @Override
                public void positive() {
                    viewPager.saveUserAnswer(viewPager.getCurrentPager());

                    emsCtrl.saveUnsbumitExam(exam, paper);

                    finish();
                }

                @Override
                public void negative() {
                }
            }, ResourcesUtils.getString(R.string.prompt), ResourcesUtils.getString(R.string.ems_quit_exam_hint));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each bottom button and the card button use this activity as their listener, and the
        // click is routed by view id.
        if (id == R.id.ems_exam_pre_btn) {
            viewPager.showPrePager();
        } else if (id == R.id.ems_exam_next_btn) {
            submitOrNext();
        } else if (id == R.id.ems_exam_paper_nav_btn) {
            clickNavBtn();
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back uses the same quit path as the title back button, without first checking
        // whether the card is open.
        quitExam();
    }

    // 设置左右滑页面
    class QuestionPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // On each page switch, answer mode calls saveLastAnswer for the newly selected page
            // and review mode shows that page's pass status; both then update the progress counter
            // and buttons.
            if (viewModel) {
                viewPager.saveLastAnswer(position);
            } else {
                showQuestionPassed(position);
            }
            updateProgressStatus();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handler stops the countdown chain in updateUI from posting further ticks
        // after the activity is gone.
        timeHandler = null;

    }

}
