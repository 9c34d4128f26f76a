/*
 * Management hub for one activity: it reads the activity's id, name, manager ids and a flag from
 * the launching intent, shows the current user's photo, name and organization, and turns ten
 * layout rows into buttons that open the matching screens. Native screens get the values they need
 * as intent extras. The exam, questionnaire, evaluation and quick-vote rows all go through
 * openTamWebViewActivity, which builds a web link from a type code and the activity id. The user
 * shown is the cached ApplicationContext user or, when none is cached, the result of a background
 * load that also caches and stores it. Setup must follow the order in init, because later steps
 * use fields and views set by earlier ones.
 */
package com.galmetra.android.defaults.tam.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.model.enums.PreviousType;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.eim.model.service.EimService;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.uc.model.dao.LoginDao;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动管理
 */
public class TamActionManageActivity extends BaseActivity{

    private Context mContext = this;
    /**
     * The analytics page name is the fully qualified class name, reported on each resume and
     * pause.
     */
    private String mPageName = this.getClass().getName();
    private String activityId;
    private String activityName;
    /**
     * This field is not read in initDatas but in tamAlumniManage. The live-show and alumni
     * listeners read it when a row is tapped, after setup has filled it.
     */
    private String groupId;
    /**
     * Read from the "mircoSet" extra and passed unchanged to the review management screen.
     */
    private Boolean mircoActManage;
    private RoundImageView photoImageView;
    private TextView usernameTextView;
    private TextView organizenameTextView;
    /**
     * Raw value of the "activity_charge_preson_id" extra, forwarded as-is to the alumni screen
     * under the same key.
     */
    private String managerIds;

    /**
     * Paired with onPause, so each visible period is reported as one page view under mPageName.
     */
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
        setContentView(R.layout.tam_action_manager);
        // Intent fields are read first so they are in place before any click. initUserInfo must
        // find the three header views before getUserInfo can fill them, or updateUserInfo would
        // call into null views.
        initDatas();
        returnBtn();
        initUserInfo();
        getUserInfo();
        initBtn();

    }

    private void initDatas(){
        Intent intent = this.getIntent();
        activityId = intent.getStringExtra("activityId");
        activityName = intent.getStringExtra("activityName");
        managerIds = intent.getStringExtra("activity_charge_preson_id");
        // getBooleanExtra yields false when the extra is missing, so the flag is false unless the
        // launcher set it.
        mircoActManage = intent.getBooleanExtra("mircoSet", false);
    }

    private void returnBtn() {
        initFinishBtn(R.id.tam_action_manage_return_btn);
    }

    private void initUserInfo() {
        photoImageView = (RoundImageView) findViewById(R.id.tam_action_manage_head_show_image);
        usernameTextView = (TextView) findViewById(R.id.tam_action_manage_username);
        organizenameTextView = (TextView) findViewById(R.id.tam_action_manage_organizename);
    }

    private void getUserInfo() {
        // A cached user fills the header at once. Only a null cache starts the background load,
        // whose result updates the header later through onPostExecute.
        UserInfo userInfo = ApplicationContext.getUser();
        if (userInfo == null) {
            new LoadUserInfoAsyncTask(this).execute();
        } else {
            updateUserInfo(userInfo);
        }
    }

    private void updateUserInfo(UserInfo userInfo) {
        // Null arrives here only from the background load, when the service call threw or returned
        // nothing. The user then sees a short failure message, and the header keeps its layout
        // defaults.
        if (null == userInfo) {
            ActivityUtils.showShortMessage("获取个人信息失败");
        } else {
            String faceUrl = userInfo.getFaceUrl();
            // user_photo_default_img is handed to ImageCache.loadImg as the fallback picture for
            // the round head view.
            ImageCache.loadImg(faceUrl, photoImageView, R.drawable.user_photo_default_img);
            usernameTextView.setText(userInfo.getUserName());
            organizenameTextView.setText(userInfo.getOrganizeName());
        }
    }

    /**
     * Each helper finds one row and attaches a click listener. Nothing is launched during setup,
     * so the listeners read activityId and the other fields only when a row is tapped.
     */
    private void initBtn(){
        //活动综述
        tamActionReviewManage();
        //签到签退管理
        tamSignManage();
        //校友管理
        tamAlumniManage();
        //快速投票
        tamQuickVote();
        //考试管理
        tamTestManage();
        //调查问卷
        tamSurveyManage();
        //评估管理
        tamEvaluateManage();
        //精彩秀
        tamLiveShowManage();
        //测试榜单
        tamTestRankManage();
        //照片墙
        tamPhotWallManage();

    }

    /**
     * 测试榜单
     */
    private void tamTestRankManage(){
        // Only activityId is passed; the rank screen receives no other extra.
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.tam_test_rank_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TamActionManageActivity.this, TamTestRankActivity.class);
                intent.putExtra("activityId", activityId);
                startActivity(intent);
            }
        });
    }

    /**
     * 精彩秀
     */
    private void tamLiveShowManage(){
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.tam_live_show_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TamActionManageActivity.this,TamLiveShowActivity.class);
                intent.putExtra("activityId",activityId);
                // groupId is set by tamAlumniManage during initBtn. Because the field is read at
                // tap time, it already holds the intent value here.
                intent.putExtra("activity_group_id",groupId);
                startActivity(intent);
            }
        });
    }

    /**
     * 考试管理
     */
    private void tamTestManage(){
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.tam_sing_test_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exam, questionnaire, evaluation and quick vote differ only by the type code
                // handed to openTamWebViewActivity.
                openTamWebViewActivity("EXAM");
            }
        });
    }

    /**
     * 调查问卷
     */
    private void tamSurveyManage() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tam_sing_survey_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTamWebViewActivity("QUESTIONNAIRE");
            }
        });

    }

    /**
     * 评估管理
     */
    private void tamEvaluateManage() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tam_sing_evaluate_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTamWebViewActivity("EVALUATION");
            }
        });
    }

    /**
     * 快速投票
     */
    private void tamQuickVote(){
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.tam_quick_vote_manager_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openTamWebViewActivity("QUICK_VOTE");
            }
        });
    }

    /**
     * 校友录
     */
    private void tamAlumniManage(){
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.tam_alumni_manage_layout);
        Intent intent = this.getIntent();
        // groupId comes from the intent here rather than in initDatas. It is null when the
        // launcher sent no "activity_group_id" extra.
        groupId = intent.getStringExtra("activity_group_id");
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TamActionManageActivity.this, TamAlumniActivity.class);
                // Tells TamAlumniActivity which screen opened it, using the PreviousType
                // constant's name.
                intent.putExtra("previous_type_name", PreviousType.TamActionManageActivity.name());
                intent.putExtra("activityId", activityId);
                intent.putExtra("activity_charge_preson_id", managerIds);
                intent.putExtra("activity_group_id", groupId);
                startActivity(intent);
            }
        });
    }

    /**
     * 签到管理
     */
    private void tamSignManage(){
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.tam_sing_manage_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TamActionManageActivity.this, TamSignManageActivity.class);
                intent.putExtra("activityId", activityId);
                startActivity(intent);
            }
        });
    }

    /**
     * 活动综述
     */
    private void tamActionReviewManage(){
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.tam_action_review_manage_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TamActionManageActivity.this, TamActionReviewManageActivity.class);
                // Forwards exactly the extras TamActionReviewManageActivity reads: activityId,
                // activityName and mircoSet.
                intent.putExtra("activityId", activityId);
                intent.putExtra("activityName",activityName);
                intent.putExtra("mircoSet",mircoActManage);
                startActivity(intent);
            }
        });
    }

    /**
     * 照片墙
     */
    private void tamPhotWallManage(){
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.tam_photo_wall_manage_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TamActionManageActivity.this, TamPhotoWallActivity.class);
                intent.putExtra("activityId", activityId);
                startActivity(intent);
            }
        });
    }

    /**
     * 加载个人信息异步处理
     */
    class LoadUserInfoAsyncTask extends ProgressAsyncTask<Void,Void,UserInfo> {

        /**
         * The task is an inner, non-static class so that onPostExecute can call the outer
         * updateUserInfo. The activity is passed up to ProgressAsyncTask.
         */
        public LoadUserInfoAsyncTask(Activity activity) {
            super(activity);
        }

        @Override
        protected UserInfo doInBackground(Void... params) {
            // Any exception from the service lookup or the call is logged and swallowed, so
            // failure yields null instead of a crash.
            UserInfo userInfo = null;
            try {
                EimService service = ServiceManager.getService(EimService.class);
                userInfo = service.getUserWithStatistics(ApplicationContext.getUserId());
            } catch (Exception e) {
                LoggerUtils.error("获取我的名片信息失败，接口为：getUserWithStatistics",
                        e);
            }

            return userInfo;
        }

        @Override
        protected void onPostExecute(UserInfo result) {
            // updateUserInfo runs first for both outcomes: null shows the failure message, and a
            // real user fills the header. A real user is then kept in ApplicationContext, which
            // getUserInfo checks first, and saved through LoginDao.
            updateUserInfo(result);
            if (result != null) {
                ApplicationContext.setUser(result);
                LoginDao loginDao = new LoginDao();
                loginDao.saveOrReplaceUser(ApplicationContext.getUser());
            }
            super.onPostExecute(result);
        }
    }

    private void openTamWebViewActivity(String activityType) {
        // TamUtil.getActionManageLink turns the type code and activityId into the page address.
        // TamWebViewActivity receives that address under the "web_url" extra.
        String url = TamUtil.getActionManageLink(activityType, activityId);
        Intent intent = new Intent(this,TamWebViewActivity.class);
        intent.putExtra("web_url",url);
        startActivity(intent);
    }
}
