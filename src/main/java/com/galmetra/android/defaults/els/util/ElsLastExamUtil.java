/*
 * Loads the after-course exam paper on a background task for the course held in the static
 * ElsDetailCtrl.courseInfo, then picks where to go. A makeup-eligible, unpassed paper opens the
 * result screen unless ElsTestVariable.isShowLastExamResult is set. Otherwise the paper screen
 * opens, except when the result flag is set, joining is not allowed and lookRespondents is false;
 * then a message shows and the activity finishes. The paper is passed on as JSON under the extra
 * "question_paper".
 */
package com.galmetra.android.defaults.els.util;

import android.app.Activity;
import android.content.Intent;

import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.model.domain.CoursePaper;
import com.galmetra.android.defaults.els.model.enums.ElsExaminePaperType;
import com.galmetra.android.defaults.els.model.service.ElsQuestionService;
import com.galmetra.android.defaults.els.util.test.ElsTestUtil;
import com.galmetra.android.defaults.els.util.test.ElsTestVariable;
import com.galmetra.android.defaults.els.view.exam.ElsLastExamActivity;
import com.galmetra.android.defaults.els.view.exam.ElsLastExamResultActivty;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;

public class ElsLastExamUtil {

    public static void loadLastExam(final Activity activity, String viewResultRequest) {
        // This reads shared static state, so courseInfo must be set first; if it is null, getId
        // throws NullPointerException.
        String courseId = ElsDetailCtrl.courseInfo.getId();
        // A blank or null request type falls back to the paper type, not the answer type.
        if (StringUtils.isBlank(viewResultRequest)) {
            viewResultRequest = ElsExaminePaperType.EXMINE_PAPER;
        }
        // The parameters are positional: index 0 holds the course id and index 1 the paper type,
        // which is how doInBackground reads them.
        new LoadLastExamSync(activity, null).execute(courseId, viewResultRequest);
    }

    /**
     * This works like the overload above but also notifies the listener once a non-null paper has
     * been handled.
     */
    public static void loadLastExam(final Activity activity,
                                    String viewResultRequest,
                                    LoadEndListener loadEndListener) {
        String courseId = ElsDetailCtrl.courseInfo.getId();
        if (StringUtils.isBlank(viewResultRequest)) {
            viewResultRequest = ElsExaminePaperType.EXMINE_PAPER;
        }
        new LoadLastExamSync(activity, loadEndListener).execute(courseId, viewResultRequest);
    }

    private static class LoadLastExamSync extends ProgressAsyncTask<String, Void, CoursePaper> {
        LoadEndListener loadEndListener = null;
        Activity activity;

        public LoadLastExamSync(Activity activity, LoadEndListener loadEndListener) {
            super(activity);
            this.activity = activity;
            this.loadEndListener = loadEndListener;
        }

        @Override
        protected CoursePaper doInBackground(String... params) {
            CoursePaper coursePaper = null;
            try {
                ElsQuestionService service = ServiceManager.getService(ElsQuestionService.class);
                coursePaper = service.loadExamPaperNew(params[0], params[1]);
            } catch (Exception e) {
                // Any failure is logged and leaves the result null, so onPostExecute shows nothing
                // and skips the listener.
                LoggerUtils.error("获取课后测试信息出错，接口为loadExamPaper：", e);
            }

            return coursePaper;
        }

        @Override
        protected void onPostExecute(CoursePaper coursePaper) {
            super.onPostExecute(coursePaper);
            if (null != coursePaper) {
                // When the result screen has been opened, the paper screen is skipped.
                boolean isRespondent = jumpLastExamResul(coursePaper);
                if (!isRespondent) {
                    // Example: result flag true, getCanJoinExam false and lookRespondents false
                    // give a message and finish, and the early return skips the listener.
                    if (ElsTestVariable.isShowLastExamResult && !coursePaper.getCanJoinExam()
                            && !ElsTestVariable.lookRespondents) {
                        ActivityUtils.showLongMessage("恭喜您顺利结业！补考次数已变更，您无需再参加补考。");
                        activity.finish();
                        return;
                    }
                    // The whole paper is serialised to JSON so the exam screen can rebuild it from
                    // the extra.
                    Intent intent = new Intent(activity, ElsLastExamActivity.class);
                    String question_paper = JsonUtil.toJson(coursePaper);
                    intent.putExtra("question_paper", question_paper);
                    activity.startActivity(intent);
                }
                // This runs after either kind of navigation, but not on the finish path or on a
                // null paper.
                if (loadEndListener != null) {
                    loadEndListener.refreshComplete();
                }
            }
        }

        /**
         * descriptions: 课程考算分后，进入考试结果页面.
         * 
         */
        private boolean jumpLastExamResul(CoursePaper questionPaper) {
            boolean flag = false;

            // All three must hold. For example, a paper that has answers, one makeup left, joining
            // allowed and a failed attempt opens the result screen.
            if (isMakeup(questionPaper) && questionPaper.getCanJoinExam()
                && !questionPaper.getPassed()) {
                // 打开考试结果界面
                if (!ElsTestVariable.isShowLastExamResult) {
                    Intent intent = new Intent(activity, ElsLastExamResultActivty.class);
                    String question_paper = JsonUtil.toJson(questionPaper);
                    intent.putExtra("question_paper", question_paper);
                    activity.startActivity(intent);
                    flag = true;
                    // The cache is cleared only on this path, after the result screen starts.
                    ElsTestUtil.clearElsLastExamCache();
                }
            }

            return flag;
        }
    }

    /**
     * This is true only if the paper has answers and at least one makeup remains; a count of 0
     * returns false.
     */
    private static boolean isMakeup(CoursePaper questionPaper) {
        return questionPaper.getHasAnswers()
               && questionPaper.getLeftMakeupCount() > 0;
    }

    /**
     * This is called after a non-null paper has been handled, except when the activity finishes
     * early.
     */
    public interface LoadEndListener {
        void refreshComplete();
    }
}
