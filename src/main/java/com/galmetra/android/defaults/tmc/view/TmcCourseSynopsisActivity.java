/*
 * Shows a course's synopsis web page and enrolls the user in the course before opening it. The
 * course id and name come from the launching intent and must be read before the web view is built,
 * because the page address ends with the id. Enrolling runs in a background task that sets a start
 * date of now and an end date three months later; on success it opens the course and closes this
 * screen, and on failure it shows a dialog. A custom chrome client swaps the web view for a
 * full-screen landscape container while the page shows full-screen video, and restores portrait
 * when the video ends.
 */
package com.galmetra.android.defaults.tmc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.TbcWebView;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.tmc.model.service.TmcService;
import com.galmetra.android.defaults.tmc.util.TmcConstants;
import com.galmetra.android.defaults.tmc.util.TmcGetCourseInfoUtil;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.defaults.util.comp.TmcCourseSynopsisDialog;
import com.galmetra.android.mc.comp.dialog.TbcProgressBar;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.SdkContext;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

public class TmcCourseSynopsisActivity extends BaseActivity {
    private FrameLayout videoview;
    private RelativeLayout titleLayout;
    private TbcWebView wb;
    private String courseTitle;
    private String courseId;
    private Context mContext = this;
    private String mPageName = getClass().getName();

    /**
     * Non-null only while full-screen video is shown; both chrome client callbacks use it to tell
     * the two states apart.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;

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
        super.init();
        setContentView(R.layout.tmc_course_synopsis);
        initInfo();
        initComponents();
    }

    private void initComponents() {
        initFinishBtn(R.id.tmc_course_detail_return_btn);
        initTitle();
        initVideoView();
        initWebView();

    }

    private void initInfo() {
        Intent intent = getIntent();
        courseTitle = intent.getStringExtra("courseName");
        courseId = intent.getStringExtra("courseId");
    }

    private void initTitle() {
        titleLayout = (RelativeLayout) findViewById(R.id.tmc_course_detail_layout);
        TextView title = (TextView) findViewById(R.id.tmc_course_first_title);
        title.setText(ResourcesUtils.getString(R.string.tmc_course_detail_title));
    }
    
    private void initVideoView() {
        videoview = (FrameLayout) findViewById(R.id.tmc_course_synopsis_video_view); 

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        wb = (TbcWebView) findViewById(R.id.tmc_course_synopsis_detail_words_web);
        wb.setWebChromeClient(new TmcWebChromeClient());
        StringBuilder urlBuilder = new StringBuilder();
        // The address is built from the open server name, the session attribute "session_" as
        // eln_session_id, and a fragment route ending in "/" plus courseId; a null courseId gives
        // the text "null" there.
        urlBuilder.append("http://").append(SdkContext.openServerName);
        urlBuilder.append("/mobile/html/mobile/tmCourse.index.do?eln_session_id=").append(SdkContext.attributes.get("session_"));
        urlBuilder.append("#").append("/sgwk/viewDetails");
        urlBuilder.append("/"+courseId);
        wb.loadUrl(urlBuilder.toString());
        // Registers this activity under the name "mobile_android" for the page's scripts.
        wb.addJavascriptInterface(this, "mobile_android");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are detached from the window before the web view is destroyed.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        if (wb != null) {
            wb.destroy();
        }
       
    }
    
    public void enterTinyCourseTask() {
        showCourseDetail();
    }
    
    /**
     * Both the result handler and the cancel button dismiss the progress bar; cancel does not stop
     * the enrollment request.
     */
    private void showCourseDetail() {
        final TbcProgressBar progressDialog = Utils.getProgressBar(TmcCourseSynopsisActivity.this);
        progressDialog
                .setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.dismiss();
                    }
                });

        AsyncTask<Object, Object, Boolean> asyncTask = new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                boolean operation = true;
                // 定义上课时间为当前时间，下课时间为三个月后
                Date startStudyTime = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startStudyTime);
                // Calendar.add keeps a valid date, so a start on January 31 ends on April 30.
                calendar.add(Calendar.MONTH, 3);
                Date endStudyTime = calendar.getTime();
                try {                    
                    // 调用我的微课选课接口
                    TmcService service = ServiceManager.getService(TmcService.class);
                    service.selectMicroCourse(courseId, startStudyTime, endStudyTime);
                } catch (Exception e) {
                    LoggerUtils.error(e);
                    operation = false;
                }
                return operation;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // 选课成功之后，调用接口获取题目等信息跳转到微课详情页
                    TmcConstants.ENTRANCE_TYPE = "course_centre"; //定义微课入口类型为：(课程中心).
                    // This screen finishes only when the loader reports true, so on a failed load
                    // the user stays on the synopsis.
                    TmcGetCourseInfoUtil.getCourseInfo(TmcCourseSynopsisActivity.this, courseId,
                            new TmcGetCourseInfoUtil.LoadEnd() {
                                @Override
                                public void isFinish(Boolean isFinish) {
                                    if (isFinish) {
                                        finish();
                                    }
                                }
                            });


                } else {                                
                    TmcCourseSynopsisDialog dialog =
                            new TmcCourseSynopsisDialog(TmcCourseSynopsisActivity.this);
                    dialog.show();
                    
                }
                // Runs after either branch, so the progress bar closes on both success and
                // failure.
                progressDialog.dismiss();
            }
        };
        asyncTask.execute();
    }


    private class TmcWebChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            wb.setVisibility(View.GONE); //隐藏浏览器webView控件
            // A second full-screen request while one is active is refused at once through its own
            // callback.
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            videoview.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoview.setVisibility(View.VISIBLE);//显示全屏的webview控件
            titleLayout.setVisibility(View.GONE); //隐藏头部控件
            // Landscape is forced only after the video view is in place and the title bar is
            // hidden; onHideCustomView undoes each step.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            if (xCustomView == null) {
                return;// 不是全屏播放状态
            }
            
            xCustomView.setVisibility(View.GONE); //隐藏全屏的webView控件.
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            // The callback is told that the view is hidden only after the view has been removed,
            // and then the web view, title bar and portrait orientation are restored.
            xCustomViewCallback.onCustomViewHidden();
            wb.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//回到竖屏。
        }
    }
}
