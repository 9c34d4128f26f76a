/*
 * Shows one course unit's lecture page in a WebView and records how long it stays on screen.
 * initData finds the unit named by the intent's "sco_id" among the open units held by
 * ElsDetailCtrl, then attaches its study record and a download record. initHeader and loadLecture
 * then build the screen from that unit. startStudyTime is the shared session clock: it is set when
 * the page finishes loading or on resume after a load, and cleared to zero once saveStudyRecord
 * hands the span to ElsSaveStudyRecord.
 */
package com.galmetra.android.defaults.els.view.study;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.service.IMServiceHelper;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.ctrl.study.ElsSaveStudyRecord;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseScoStudyRecordDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileScoDownloadDao;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoStudyRecord;
import com.galmetra.android.defaults.els.util.ElsMobileUtil;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

/**
 * <p>
 * Function: 讲义
 * </p>
 * <p>
 * Description: 讲义页
 * </p>
 *
 */
public class ElsLectureActivity extends BaseActivity implements IMServiceHelper.OnIMServiceListner{

    private String studyLogId;
    private IMServiceHelper imServiceHelper = new IMServiceHelper();
    private Context mContext = this; 
    public List<ElsMobileCourseScoInfo> scoInfos;
    public List<ElsMobileCourseScoStudyRecord> scoStudyRecords;
    /**
     * Unit on screen, with its info, study record and download record; initData fills it before
     * the header or the WebView read it.
     */
    public ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord currentSco;
    /**
     * Session start in epoch milliseconds; zero means no span is being timed.
     */
    public long startStudyTime;
    /**
     * Stays true after the first finished load, so onResume can restart timing without reloading
     * the page.
     */
    private boolean lecturePageLoaded;
    private String mPageName = this.getClass().getName();
    @Override
    public void init() {
        // Order matters: initData must run first because initHeader and loadLecture both read
        // currentSco's info.
        setContentView(R.layout.els_lecture);
        initData();
        initHeader();
        loadLecture();
    }

    private void initData(){
        String scoId = getIntent().getStringExtra("sco_id");
        scoInfos = ElsDetailCtrl.courseStudyRecord.getOpenElsCourseScoList();
        scoStudyRecords = new ElsMobileCourseScoStudyRecordDao().getElsMobileCourseScoStudyRecordByCourseId(ElsDetailCtrl.courseInfo.getId());
        currentSco = new ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord();
        // Linear search over the open units; the first unit whose id matches is used and the loop
        // stops there.
        for(int i=0; i<scoInfos.size(); i++){
            ElsMobileCourseScoInfo scoInfo = scoInfos.get(i);
            if(scoId.equals(scoInfo.getScoId())){
                currentSco.setScoInfo(scoInfo);
                break;
            }
        }
        // With no matching study record, a new one is attached, so saving the lecture time does
        // not fail.
        currentSco.setScoStudyRecord(ElsMobileUtil.getOrAddStudyRecord(scoStudyRecords, scoId));
        ElsMobileScoDownloadDao downloadDao = new ElsMobileScoDownloadDao();
        ElsScoDownload scoDownload = downloadDao.getUserElsScoDownloadByScoId(scoId);
        // A null download row means the unit has no stored download, so a placeholder marked
        // UN_DOWNLOAD is built in memory; this method does not store it.
        if(scoDownload == null){
            scoDownload = new ElsScoDownload();
            scoDownload.setDownloadState(DownloadState.UN_DOWNLOAD);
            scoDownload.setScoId(scoId);
            scoDownload.setScoName(currentSco.getScoInfo().getScoName());
        }
        currentSco.setScoDownload(scoDownload);
        
    }

    protected void initHeader() {
        TextView titleText = (TextView)findViewById(R.id.els_course_sco_name);
        titleText.setText(currentSco.getScoInfo().getScoName());
        TbcButton exitBtn = (TbcButton) findViewById(R.id.els_sco_exit_btn);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves before finishing so the time spent is recorded when the exit button is
                // used.
                saveStudyRecord();
                ElsLectureActivity.this.finish();
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the time is saved and the activity finishes, but the key still goes to super.
        // The onPause that follows does not save again because saveStudyRecord has reset
        // startStudyTime to zero.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(startStudyTime > 0){
                saveStudyRecord();
            }
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void loadLecture() {
        WebView lectureView = (WebView)findViewById(R.id.els_sco_lecture);
        // The tag holds the URL last loaded into this view; a null tag means the view has not been
        // set up yet, so the settings are applied only once.
        String currentLecture = (String)lectureView.getTag();
        
        if(currentLecture == null){
            WebSettings webSetting = lectureView.getSettings(); 
            webSetting.setMinimumFontSize(18);//设置WebView支持的最小字体 
            webSetting.setAppCacheEnabled(false);//设置应用程序缓存
            webSetting.setJavaScriptEnabled(true); 
            // A transparent background lets the layout background show through the page.
            lectureView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Loads only a non-empty URL that differs from the tagged one, so calling this again does
        // not reload the same page.
        if (StringUtils.isNotEmpty(currentSco.getScoInfo().getLectureUrl()) && !currentSco.getScoInfo().getLectureUrl().equals(currentLecture)) {
            lectureView.setTag(currentSco.getScoInfo().getLectureUrl());
            lectureView.loadUrl(currentSco.getScoInfo().getLectureUrl());
        }
        
        lectureView.getSettings().setUseWideViewPort(true);
        //设置内置的缩放控件    
        lectureView.getSettings().setBuiltInZoomControls(true);    
        lectureView.getSettings().setSupportZoom(true);  
        lectureView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Timing starts when a load finishes, not when it starts. Every finished load,
                // including navigation inside the page, restarts the span and drops any time not
                // yet saved.
                startStudyTime = new Date().getTime();
                lecturePageLoaded = true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                
            }
 
        });
    }

    /**
     * A zero start time means no lecture page has finished loading yet, or the time was already
     * saved, so nothing is saved; this check also covers the back key, exit button, pause and kick paths.
     */
    protected void saveStudyRecord(){
        if(startStudyTime > 0){
            new ElsSaveStudyRecord(null, this, null).saveLectureStudyRecord(this);
            // Cleared right after saving so a later pause, back press or kick does not save the
            // same span twice.
            startStudyTime = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts timing after a pause only if a page has already loaded; before the first load,
        // onPageFinished sets the start instead. For example, a page loaded at t and paused at
        // t+60s saves 60s, and resuming starts a new span.
        if(lecturePageLoaded && startStudyTime == 0){
            startStudyTime = new Date().getTime();
        }
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving here closes the span whenever the screen is left, whether by another app, locking
        // or finishing.
        saveStudyRecord();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the IM service link when the activity is destroyed.
        imServiceHelper.disconnect(this);
    }

    @Override
    public void onIMServiceConnected() {
    }

    @Override
    public void onAction(String action, Intent intent,BroadcastReceiver broadcastReceiver) {
        // A "KICK" action saves the current span but does not finish this activity.
        if(action.equals("KICK")){
            saveStudyRecord();
        }
    }

}
