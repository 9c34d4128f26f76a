/*
 * Shows one list of the user's Q&A items (questions, answers, favourites or topics), chosen by an
 * int type in the launching intent. initIntent must run before initTitle and initTbcListView,
 * because both switch on qaProfileDetailType. The list gets an adapter and an empty view matching
 * the type, and the adapter loads its first page with updateData(true).
 */
package com.galmetra.android.defaults.qa.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.qa.ctrl.QaProfileDetailQuestionAdapter;
import com.galmetra.android.defaults.qa.ctrl.QaProfileDetailTopicAdapter;
import com.galmetra.android.defaults.qa.util.QaConstrants;
import com.galmetra.android.defaults.qa.util.QaProfileItemType;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

public class QaProfileDetailActivity extends BaseActivity {

    /**
     * Set once by initIntent from the intent extra; defaults to QUESTION when the extra is absent.
     */
    int qaProfileDetailType;

    private Context mContext = this;
    private String mPageName = getClass().getName();

    /**
     * 初始化
     */
    @Override
    public void init() {
        super.init();
        setContentView(R.layout.qa_profile_detail);
        initComponents();
    }

    /**
     * 初始化相关组件
     */
    private void initComponents() {
        initFinishBtn(R.id.return_btn);
        initIntent();
        initTitle();
        initTbcListView();
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        TextView titleTv = (TextView) findViewById(R.id.qa_profile_detail_title);
        String title = null;
        switch (qaProfileDetailType) {
            case QaProfileItemType.QUESTION:
                title = ResourcesUtils.getString(R.string.qa_profile_detail_my_question);
                break;
            case QaProfileItemType.ANSWER:
                title = ResourcesUtils.getString(R.string.qa_profile_detail_my_answer);
                break;
            case QaProfileItemType.FAVORITE:
                title = ResourcesUtils.getString(R.string.qa_profile_detail_my_favorite);
                break;
            case QaProfileItemType.TOPIC:
                title = ResourcesUtils.getString(R.string.qa_profile_detail_my_topic);
                break;
            // An unrecognised type leaves the title null, so the title view shows no text.
            default:
                break;
        }
        titleTv.setText(title);
    }

    /**
     * @Title: initTbcListView
     * @Description: 初始化列表控件
     */
    private void initTbcListView() {
        TbcListView tbcListView = (TbcListView) findViewById(R.id.qa_profile_detail_list);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = null;
        switch (qaProfileDetailType) {
            // Only TOPIC uses the topic adapter; every other value, including unknown ones, goes
            // to the question adapter with the type passed on.
            case QaProfileItemType.TOPIC:
                emptyView = inflater.inflate(R.layout.qa_profile_detail_topic_empty_view, null);
                QaProfileDetailTopicAdapter topicAdapter = new QaProfileDetailTopicAdapter(tbcListView,
                    this);
                tbcListView.setAdapter(topicAdapter);
                // updateData(true) is called after setAdapter so the first page loads into the
                // list that is already attached.
                topicAdapter.updateData(true);
                break;
            default:
                emptyView = inflater.inflate(R.layout.qa_profile_detail_question_empty_view, null);
                QaProfileDetailQuestionAdapter questionAdapter = 
                    new QaProfileDetailQuestionAdapter(tbcListView,
                        this, qaProfileDetailType);
                tbcListView.setAdapter(questionAdapter);
                questionAdapter.updateData(true);
                break;
        }
        tbcListView.setEmptyView(emptyView);
    }

    /**
     * 初始化跳转传递过来的值
     */
    private void initIntent() {
        // Any caller that omits the extra gets the "my questions" title and the question adapter.
        qaProfileDetailType = getIntent().getIntExtra(QaConstrants.QA_PROFILE_DETAIL_TYPE,
            QaProfileItemType.QUESTION);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-start and page-end analytics calls are paired across onResume and onPause.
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
