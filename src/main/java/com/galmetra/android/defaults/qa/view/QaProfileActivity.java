/*
 * Shows the current user's Q&A profile: nickname, avatar, and counts of questions, answers,
 * favourites and topics, with each count row becoming touchable. init only finds the views and
 * fills the header. The counts load in onResume, and only while the static flag
 * QaMainActivity.isLoadProfileInfo is set. A background AsyncTask fetches the stats, and
 * onPostExecute fills the counts, attaches row touch listeners unless the user is blacklisted, and
 * clears the flag so later resumes skip the reload. isBlackList is written on the background
 * thread and read back on the UI thread after the task completes.
 */
package com.galmetra.android.defaults.qa.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.qa.ctrl.QaProfileItemTouchListener;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionUser;
import com.galmetra.android.defaults.qa.model.service.QaQuestionUserService;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.image.LoadingView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.umeng.analytics.MobclickAgent;

/**
 * 问答个人主页
 */
public class QaProfileActivity extends BaseActivity {

    TextView questionCount;
    TextView answerCount;
    TextView favoriteCount;
    TextView topicCount;
    LoadingView loadingView;

    /**
     * Set true only when the server error carries the blacklist code and reset to false on a
     * successful fetch; any other failure leaves the previous value.
     */
    boolean isBlackList = false;

    private Context mContext = this;
    private String mPageName = getClass().getName();

    /**
     * 初始化
     */
    @Override
    public void init() {
        super.init();
        setContentView(R.layout.qa_profile);
        initData();
        initComponents();
    }


    @Override
    public void onPause() {
        super.onPause();
        /*umeng统计*/
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    /**
     * 初始化相关数据
     */
    private void initData() {
        questionCount = (TextView) findViewById(R.id.qa_profile_question_count);
        answerCount = (TextView) findViewById(R.id.qa_profile_answer_count);
        favoriteCount = (TextView) findViewById(R.id.qa_profile_favorite_count);
        topicCount = (TextView) findViewById(R.id.qa_profile_topic_count);
    }

    /**
     * @Title: initComponents
     * @Description: 初始化组件
     */
    private void initComponents() {
        initMenuBtn();
        initUserInfo();
    }
    
    /**
     * @Title: initMenuBtn
     * @Description: 初始化菜单按钮
     */
    private void initMenuBtn() {
        initFinishBtn(R.id.menu_btn);
    }

    /**
     * 加载用户相关统计信息
     */
    private void loadQaUserInfo() {
        loadingView = (LoadingView) findViewById(R.id.eim_chat_detail_loadingView);
        // The loading view is dismissed in onPostExecute whatever the outcome, since that path
        // runs for both success and failure.
        loadingView.show();
        new AsyncTask<Object, Object, Pair<OpenQuestionUser, String>>() {

            @Override
            protected Pair<OpenQuestionUser, String> doInBackground(Object... params) {
                return getQaUserInfoOnline();
            }

            @SuppressWarnings("deprecation")
            @Override
            protected void onPostExecute(Pair<OpenQuestionUser, String> result) {
                // A message is shown when one is present, but the rest still runs; initProfileInfo
                // ignores a null user, so the count views keep their previous text.
                if(result.second != null){
                    ActivityUtils.showShortMessage(result.second);
                }
                initProfileInfo(result.first);
                //初始化按钮触摸事件
                initProfileInfoBtn();
                // The flag is cleared even after a failed load, so the next resume does not retry
                // unless something sets it again.
                QaMainActivity.isLoadProfileInfo = false;
                loadingView.dismiss();
            }
        }.execute();
    }

    /**
     * 获取用户统计信息
     * @return pair<openQuestionUser, errMsg>
     */
    private Pair<OpenQuestionUser, String> getQaUserInfoOnline() {
        OpenQuestionUser user = null;
        String errMsg = null;
        try {
            QaQuestionUserService qaQuestionUserService = ServiceManager
                    .getService(QaQuestionUserService.class);
            user = qaQuestionUserService.getUserInfo(ApplicationContext.getUserId());
            isBlackList = false;
        } catch(SdkException e){
            LoggerUtils.error("获得指定用户关于问答相关的统计信息失败"
                + "，接口为:" + "getUserInfo", e);
            if (e.serverDetailCausesIncludeErrorCode("open.qa.user.in.blacklist")) {
                errMsg = "当前用户已被加入黑名单";
                isBlackList = true;
                }
        }catch (Exception e) {
            errMsg = ResourcesUtils.getString(R.string.load_data_failed);
            LoggerUtils.error("获得指定用户关于问答相关的统计信息失败"
                + "，接口为:" + "getUserInfo", e);
        }
        // first is the user or null, and second is the message or null; both are null when a
        // non-blacklist SdkException occurred.
        return new Pair<OpenQuestionUser, String>(user, errMsg);
    }

    /**
     * 初始化按钮触摸相应事件
     */
    private void initProfileInfoBtn() {
        LinearLayout questionBtnLl = (LinearLayout) findViewById(R.id.qa_profile_item_question_ll);
        LinearLayout answerBtnLl = (LinearLayout) findViewById(R.id.qa_profile_item_answer_ll);
        LinearLayout favoriteBtnLl = (LinearLayout) findViewById(R.id.qa_profile_item_favorite_ll);
        LinearLayout topicBtnLl = (LinearLayout) findViewById(R.id.qa_profile_item_topic_ll);

        // Blacklisted users get no touch listeners, so the rows do nothing. Each successful load
        // sets the listeners again, replacing the earlier ones rather than adding more.
        if(!isBlackList){
        questionBtnLl.setOnTouchListener(new QaProfileItemTouchListener(this, questionBtnLl));
        answerBtnLl.setOnTouchListener(new QaProfileItemTouchListener(this, answerBtnLl));
        favoriteBtnLl.setOnTouchListener(new QaProfileItemTouchListener(this, favoriteBtnLl));
        topicBtnLl.setOnTouchListener(new QaProfileItemTouchListener(this, topicBtnLl));
        }
    }

    /**
     * 初始化个人统计信息
     * @param user 统计信息
     */
    private void initProfileInfo(OpenQuestionUser user) {
        if(user != null){
            // Missing counts are set to 0 on the user object so every format string receives a
            // number.
            if(user.getQuestionCount() == null){
                user.setQuestionCount(0);
            }
            if(user.getAnswerCount() == null){
                user.setAnswerCount(0);
            }
            if(user.getFavoriteCount() == null){
                user.setFavoriteCount(0);
            }
            if(user.getTopicCount() == null){
                user.setTopicCount(0);
            }
            questionCount.setText(ResourcesUtils.getString(R.string.qa_profile_question_count, user.getQuestionCount()));
            answerCount.setText(ResourcesUtils.getString(R.string.qa_profile_answer_count, user.getAnswerCount()));
            favoriteCount.setText(ResourcesUtils.getString(R.string.qa_profile_favorite_count,user.getFavoriteCount()));
            topicCount.setText(ResourcesUtils.getString(R.string.qa_profile_topic_count, user.getTopicCount()));
        }
    }

    /**
     * 重新获取用户信息根据查询标志
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        // The header is re-read from ApplicationContext together with the counts whenever a reload
        // is requested.
        if(QaMainActivity.isLoadProfileInfo){
            initUserInfo();
            loadQaUserInfo();
        }
        /*umeng统计*/
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    /**
     * 初始化第一行用户信息
     */
    private void initUserInfo() {
        ImageView userImageView = (ImageView) findViewById(R.id.qa_profile_user_picture);
        TextView nickName = (TextView) findViewById(R.id.qa_profile_nick_name);
        nickName.setText(ApplicationContext.getUser().getNickName());
        String userPicUrl = ApplicationContext.getUser().getFaceUrl();
        // With a blank URL no image is requested and the view keeps whatever it already shows.
        if(StringUtils.isNotBlank(userPicUrl)){
            ImageLoader.getInstance().displayImage(userPicUrl, userImageView);
        }
    }
    
}
