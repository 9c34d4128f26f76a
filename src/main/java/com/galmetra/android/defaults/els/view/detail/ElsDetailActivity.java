/*
 * Shows one course's detail screen as four tabs (study, intro, comment and download), switched
 * through a radio group instead of the tab host's own indicators. On init it reads the
 * ElsMobileCourseInfo passed in the intent. A background task then loads it into the static
 * ElsDetailCtrl.courseInfo, stamps its last-modify time, and moves a fully studied course to the
 * evaluation step. Only after that does it build the tabs and check the requested radio button.
 * The static syncCourseTag is false after init, may be set again in onRestart, and is null after
 * onDestroy.
 */
package com.galmetra.android.defaults.els.view.detail;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.ctrl.index.MyCoursesAdapter;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.defaults.els.view.comment.ElsCommentActivity;
import com.galmetra.android.defaults.mc.activity.BaseTabActivity;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.button.TbcRadioButton;
import com.galmetra.android.mc.comp.dialog.TbcProgressBar;

import java.util.Date;

public class ElsDetailActivity extends BaseTabActivity {

    /**
     * Created on each initCourseData call and dismissed from three places: its cancel button, the
     * end of the background task, and onPause.
     */
    TbcProgressBar progressDialog;
    /**
     * Public and static, so it outlives any single instance: null before init and after onDestroy,
     * false after init, and in onRestart true or false from MyCoursesAdapter's course state flag.
     */
    public static Boolean syncCourseTag = null;

    @Override
    public void init() {
        // 初始化界面
        setContentView(R.layout.els_course_detail);

        // 获取传递的参数
        ElsMobileCourseInfo mobileCourseInfo = getIntent().getParcelableExtra("ElsMobileCourseInfo");
        // 初始化课程详情内容数据,选中当前用户的进度
        initCourseData(mobileCourseInfo);

        // Runs right after the task is started, not when it finishes, so the flag is already false
        // when init returns.
        syncCourseTag = false;
    }

    /**
     * 初始化课程详情内容数据
     */
    public void initCourseData(final ElsMobileCourseInfo mobileCourseInfo) {
        // The cancel button only dismisses the dialog; the background task keeps running and still
        // builds the tabs in onPostExecute.
        progressDialog = Utils.getProgressBar(this);
        progressDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
            }
        });
        // The steps run in order because each later step reads ElsDetailCtrl.courseInfo after
        // initCourse has handled it, and the tabs, whose activities read the same static info, are
        // built only in onPostExecute.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // 初始化课程详情内容数据,选中当前用户的进度
                new ElsDetailCtrl().initCourse(mobileCourseInfo);

                // 更新上次修改时间
                // 本地的上次修改时间是用来在课程列表页判断多次进入同一个课程的时候不需要刷新整个课程列表，只是要刷新对应课程的进度
                // 其他的修改时间用来同步的时候进行判断，判断哪些课程需要进行数据同步
                new ElsMobileCourseInfoDao().updateLastModifyTime(ElsDetailCtrl.courseInfo.getId());
                // Mirrors the DAO update in memory with the device's current time in milliseconds,
                // so the shared object matches without re-reading the database.
                ElsDetailCtrl.courseInfo.setLastModifyTime(new Date().getTime());

                // A blank rate counts as 0; otherwise Float.valueOf parses it, and it throws
                // NumberFormatException on non-numeric text.
                Float studyRate;
                if (StringUtils.isBlank(ElsDetailCtrl.courseInfo.getCurrentStepRate())) {
                    studyRate = 0F;
                } else {
                    studyRate = Float.valueOf(ElsDetailCtrl.courseInfo.getCurrentStepRate());
                }

                // 如果当前步骤是学习步骤并且当前完成率为100 则 当前步骤切换为评价
                if ((studyRate == 100) && ElsStep.COURSE_COURSE_STUDY.name().equalsIgnoreCase(
                        ElsDetailCtrl.courseInfo.getCurrentStep())) {
                    // Both the stored record and the in-memory copy move to COURSE_EVALUATE.
                    // Example: rate "100" or "100.0" with step "course_course_study" qualifies,
                    // because the step is compared case-insensitively; a rate of "99.5" does not.
                    new ElsMobileCourseInfoDao().updateCurrentStep(ElsDetailCtrl.courseInfo.getId());
                    ElsDetailCtrl.courseInfo.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                progressDialog.dismiss();
                // 初始化各个标签页
                initCourseTabs();

                // 获取传递的参数
                int checkedId = getIntent().getIntExtra(
                        "checkedId", R.id.els_detail_tab_study);
                // The checked-change listener was registered in initCourseTabs, so checking this
                // button also switches the tab host and records currentCheckedId. With no
                // "checkedId" extra, the study tab is used.
                TbcRadioButton currTab = (TbcRadioButton) findViewById(checkedId);
                currTab.setChecked(true);
            }
        }.execute();
    }

    /**
     * The tags link each radio button to its tab spec in the listener below.
     */
    private final String TAB_TAG_STUDY = "tab_tag_study";

    private final String TAB_TAG_INTRO = "tab_tag_intro";

    private final String TAB_TAG_COMMENT = "tab_tag_comment";

    private final String TAB_TAG_DOWNLOAD = "tab_tag_download";

    /**
     * The last radio id the user checked; onRestart only acts when it is the study tab.
     */
    private int currentCheckedId = R.id.els_detail_tab_study;

    /**
     * 将学习，简介，评论，下载页面加入到tab标签中
     *
     */
    private void initCourseTabs() {
        // Each tab hosts its own activity. The order of addTab calls fixes the tab order, and the
        // first tab added (study) starts out current.
        Intent study_tab = new Intent(this, ElsDetailScoActivity.class);
        Intent intro_tab = new Intent(this, ElsDetailIntroActivity.class);
        Intent download_tab = new Intent(this, ElsDetailDownloadActivity.class);
        Intent comment_tab = new Intent(this, ElsCommentActivity.class);

        final TabHost tabHost = getTabHost();

        // Tab for study
        TabHost.TabSpec spec1 = tabHost.newTabSpec(TAB_TAG_STUDY)
                .setIndicator(getString(R.string.els_detail_tab_study), null)
                .setContent(study_tab);
        tabHost.addTab(spec1);

        // Tab for intro
        TabHost.TabSpec spec2 = tabHost.newTabSpec(TAB_TAG_INTRO)
                .setIndicator(getString(R.string.els_detail_tab_intro), null)
                .setContent(intro_tab);
        tabHost.addTab(spec2);


        // Tab for comment
        TabHost.TabSpec spec3 = tabHost.newTabSpec(TAB_TAG_COMMENT)
                .setIndicator(getString(R.string.els_course_comment_title), null)
                .setContent(comment_tab);
        tabHost.addTab(spec3);

        // Tab for download
        TabHost.TabSpec spec4 = tabHost.newTabSpec(TAB_TAG_DOWNLOAD)
                .setIndicator(getString(R.string.els_detail_tab_download), null)
                .setContent(download_tab);
        tabHost.addTab(spec4);

        RadioGroup tab = (RadioGroup) findViewById(R.id.els_detail_tab_btn);
        tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Recorded before matching, so an id outside the four tabs still updates
                // currentCheckedId while the shown tab stays unchanged.
                currentCheckedId = checkedId;
                if (checkedId == R.id.els_detail_tab_study) {
                    tabHost.setCurrentTabByTag(TAB_TAG_STUDY);
                } else if (checkedId == R.id.els_detail_tab_intro) {
                    tabHost.setCurrentTabByTag(TAB_TAG_INTRO);
                } else if (checkedId == R.id.els_detail_tab_comment) {
                    tabHost.setCurrentTabByTag(TAB_TAG_COMMENT);
                } else if (checkedId == R.id.els_detail_tab_download) {
                    tabHost.setCurrentTabByTag(TAB_TAG_DOWNLOAD);
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // Only the back-key press (ACTION_DOWN) is consumed and handed to
        // ElsUtils.isSyncStudyRecord; default back handling never sees it. The key release and all
        // other keys go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            ElsUtils.isSyncStudyRecord(this);

            return result;
        }
        result = super.dispatchKeyEvent(event);
        return result;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 当前选中学习标签时，根据课程状态决定是否需要同步课程
        if (currentCheckedId == R.id.els_detail_tab_study) {
            // A state flag of 0 sets syncCourseTag to true and any other value sets it to false;
            // on other tabs the tag keeps its previous value.
            if (MyCoursesAdapter.getCourseStateFlag() == 0) {
                syncCourseTag = true;
            } else {
                syncCourseTag = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed on pause so the dialog is not left attached while the activity is in the
        // background.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so the tag reads null once no detail screen is alive.
        syncCourseTag = null;
    }

}
