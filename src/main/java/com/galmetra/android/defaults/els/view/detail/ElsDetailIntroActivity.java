/*
 * Intro tab of the course detail screen. It fills a course header from the shared
 * ElsDetailCtrl.courseInfo and hides the deadline. It then fetches the full course record through
 * ElsService.getCourseById, on the thread that runs init, and fills five text sections:
 * objectives, outline, target audience, teacher introduction and meaning. If none of them has
 * text, or the lookup fails, only a "no intro" text is shown. Page start and end are reported to
 * Umeng analytics.
 */
package com.galmetra.android.defaults.els.view.detail;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.els.util.ElsDetailUtil;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ElsDetailIntroActivity extends BaseActivity {

    private Context mContext = this;
    /**
     * The full class name, reported as the page name to analytics.
     */
    private String mPageName = getClass().getName();
    @Override
    public void init() {
        // initComponents needs this layout, because every lookup below uses findViewById on it.
        setContentView(R.layout.els_detail_intro);

        initComponents();
    }

    /**
     * 影射页面元素对象绑定
     */
    private void initComponents() {

        // 添加返回按钮事件
        initFinishBtn();

        // 初始化课程信息内容，比如封面，名称，学分等内容
        initElsCourseInfo();

        // 初始化课程简介
        initIntro();
    }

    /**
     * 初始化返回按钮功能
     *
     */
    private void initFinishBtn() {
        View finishBtn = findViewById(R.id.return_btn);
        ElsUtils.initBackBtn(finishBtn, this);
    }

    /**
     * 初始化页面的一些元素
     *
     */
    private void initElsCourseInfo() {

        ImageView coverImageView = (ImageView) findViewById(R.id.els_course_cover);
        TextView nameTextView = (TextView) findViewById(R.id.els_course_name);
        TextView categoryTextView = (TextView) findViewById(R.id.els_course_categray);
        TextView teacherTextView = (TextView) findViewById(R.id.els_course_teacher);
        TextView periodTextView = (TextView) findViewById(R.id.els_course_study_period);
        TextView scoreTextView = (TextView) findViewById(R.id.els_course_study_score);
        TextView progressTextView = (TextView) findViewById(R.id.els_course_progress);
        TextView deadlineTextView = (TextView) findViewById(R.id.els_learn_deadline);

        String courseImgUrl = ElsDetailCtrl.courseInfo.getCoverPath();
        Resources resources = getResources();

        int imageHeight = resources.getDimensionPixelSize(R.dimen.els_course_cover_hight);
        int imageWidth = resources.getDimensionPixelSize(R.dimen.els_course_cover_width);
        // 隐藏截止时间
        deadlineTextView.setVisibility(View.GONE);

        // The cover is requested at the pixel size of the cover dimensions, so the image fits the
        // header's image slot.
        ImageCache.loadImg(courseImgUrl, coverImageView, imageWidth, imageHeight);

        String courseName = ElsDetailCtrl.courseInfo.getCourseTitle();
        nameTextView.setText(courseName);

        String teacher = ElsDetailCtrl.courseInfo.getTeacher();
        // A blank teacher becomes an empty string, so the formatted label does not read "null".
        if (StringUtils.isBlank(teacher)) {
            teacher = "";
        }
        String resource_teacher = resources.getString(R.string.els_course_teacher, teacher);
        teacherTextView.setText(resource_teacher);

        String categoryName = ElsDetailCtrl.courseInfo.getCategoryName();
        String resource_categray = resources.getString(R.string.els_course_type, categoryName);
        categoryTextView.setText(resource_categray);

        Double coursePeriod = ElsDetailCtrl.courseInfo.getCoursePeriod();
        Double score = ElsDetailCtrl.courseInfo.getScore();

        String periodText = resources
                .getString(R.string.els_course_item_period, coursePeriod);
        String scoreText = resources
                .getString(R.string.els_course_item_credit, score);

        periodTextView.setText(periodText);
        scoreTextView.setText(scoreText);

        String stepToGetScore = ElsDetailCtrl.courseInfo.getStepToGetScore();
        // ElsDetailUtil styles the steps needed to earn the score into the progress view, and the
        // view is then forced visible.
        ElsDetailUtil.setStepToGetScore(progressTextView, stepToGetScore);
        progressTextView.setVisibility(View.VISIBLE);

    }

    /**
     *
     * 初始化课程信息简介，此为课程详情第二个tab:课程信息
     *
     */
    public void initIntro() {
        TextView noIntroTextView = (TextView)findViewById(R.id.els_course_detail_no_intro_text);
        LinearLayout webViewll = (LinearLayout)findViewById(R.id.els_course_info_ll_all_webview);

        ElsCourseInfo info = null;
        // Any exception is logged and info stays null, which sends the screen to the "no intro"
        // branch below.
        try {
            info = ServiceManager.getService(ElsService.class).getCourseById(ElsDetailCtrl.courseInfo.getId());
        } catch (Exception e) {
            LoggerUtils.error("根据课程ID获取课程信息失败", e);
        }

        // The sections show if at least one of the five fields has text. Example: only the outline
        // is filled, so the other four get the placeholder below and all five sections are shown.
        if(info != null && (!StringUtils.isBlank(info.getObjectives()) || !StringUtils.isBlank(info.getOutline())
                || !StringUtils.isBlank(info.getOrientObj()) || !StringUtils.isBlank(info.getTeacherIntroduction())
                || !StringUtils.isBlank(info.getMeaning()))){
            // Each blank field gets the same placeholder text, so no section shows empty once the
            // block is visible.
            if(StringUtils.isBlank(info.getObjectives())){
                info.setObjectives("无");
            }

            if(StringUtils.isBlank(info.getOutline())){
                info.setOutline("无");
            }

            if(StringUtils.isBlank(info.getOrientObj())){
                info.setOrientObj("无");
            }

            if(StringUtils.isBlank(info.getTeacherIntroduction())){
                info.setTeacherIntroduction("无");
            }

            if(StringUtils.isBlank(info.getMeaning())){
                info.setMeaning("无");
            }

            // The section container and the "no intro" text are shown one at a time, never both.
            webViewll.setVisibility(View.VISIBLE);
            noIntroTextView.setVisibility(View.GONE);

            initObjectives(info.getObjectives());
            initOutline(info.getOutline());
            initOrientObj(info.getOrientObj());
            initTeacherIntroduction(info.getTeacherIntroduction());
            initMeaning(info.getMeaning());
        }else{
            // Reached when the lookup returned null or failed, or when all five fields are blank.
            webViewll.setVisibility(View.GONE);
            noIntroTextView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each of these five helpers looks up one TextView by id and hands it to
     * initWebViewSettingsAndContent.
     */
    private void initMeaning(String meaning) {
        TextView meaningWebView = (TextView) findViewById(R.id.els_course_detail_intro_webview_meaning);
        initWebViewSettingsAndContent(meaningWebView, meaning);
    }

    private void initTeacherIntroduction(
            String teacherintroduction) {
        TextView teacherintroductionWebView = (TextView) findViewById(R.id.els_course_detail_intro_webview_teacherintroduction);
        initWebViewSettingsAndContent(teacherintroductionWebView, teacherintroduction);
    }

    private void initOrientObj(String orientobj) {
        TextView orientobjWebView = (TextView) findViewById(R.id.els_course_detail_intro_webview_orientobj);
        initWebViewSettingsAndContent(orientobjWebView, orientobj);
    }

    private void initOutline(String outline) {
        TextView outlineWebView = (TextView) findViewById(R.id.els_course_detail_intro_webview_outline);
        initWebViewSettingsAndContent(outlineWebView, outline);
    }

    private void initObjectives(String objectives) {
        TextView objectivesWebView = (TextView) findViewById(R.id.els_course_detail_intro_webview_objectives);
        initWebViewSettingsAndContent(objectivesWebView, objectives);
    }

    /**
     *
     * 为课程信息文本控件赋值
     *
     * @param webView
     * @param courseIntro
     */
    public void initWebViewSettingsAndContent(TextView webView, String courseIntro) {
        // The text is set as given, with no HTML parsing, so any markup in it shows as literal
        // characters.
        webView.setText(courseIntro);
    }

    /**
     * 对课程简介进行URL编码
     *
     * @param courseIntro
     * @return 编码后的结果，编码失败时返回空字符串
     */
    private String fmtString(String courseIntro) {
        // Starts empty so a failed encoding returns "" rather than null. Example: "a b&c" encodes
        // to "a+b%26c".
        String notice = "";
        try {
            // UTF-8 is a charset every Java platform must support, so this catch does not fire for
            // it.
            notice = URLEncoder.encode(courseIntro, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // IgnoreException
        }
        return notice;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Must pair with onPageEnd in onPause, so each visit is counted as one page view.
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
