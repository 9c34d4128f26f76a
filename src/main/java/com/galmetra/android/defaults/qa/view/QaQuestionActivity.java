/*
 * Question-list screen with an ask button, a search button that reloads the list, and a menu
 * button that closes the page. The list adapter loads its first page during init, and search
 * reloads it only while the network is connected. The static handler and the static newQuestionBtn
 * let other code switch the ask button on or off: message 1 shows a blacklist notice and makes the
 * button unclickable, and any other value makes it clickable again. Because both are static,
 * messages act on the button of the most recently initialised instance, and one must not arrive
 * before initNewQuestionBtn has run.
 */
package com.galmetra.android.defaults.qa.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.qa.ctrl.QaQuestionAdapter;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.net.NetUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 问答问题列表页面
 */
public class QaQuestionActivity extends BaseActivity {

    QaQuestionAdapter listViewAdapter;
    /**
     * Static so the static handler can reach it; holds the button of the last instance whose
     * initNewQuestionBtn ran.
     */
    static TbcButton newQuestionBtn;

    private Context mContext = this;
    private String mPageName = getClass().getName();

    /**
     * 初始化
     */
    @Override
    public void init() {
        setContentView(R.layout.qa_question);
        initComponents();
    }

    @Override
    public void onResume() {
        super.onResume();
        /*umeng统计*/
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        /*umeng统计*/
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    /**
     * @Title: initComponents
     * @Description: 初始化组件
     */
    public void initComponents() {
        // The search listener reads listViewAdapter only when clicked, so it relies on
        // iniTbcListView having set the adapter before any click.
        initNewQuestionBtn();
        iniTbcListView();
        initSearchQuestion();
        initMenuBtn();
    }
    
    /**
     * 初始化菜单按钮
     */
    private void initMenuBtn() {
        initFinishBtn(R.id.menu_btn);
    }

    /**
     * @Title: initSearchQuestion 
     * @Description: 搜索按钮初始化
     */
    public void initSearchQuestion() {
        Button searchBtn = (Button) findViewById(R.id.qa_question_search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no connection the reload is skipped and only a short message is shown.
                if(NetUtils.isNetworkConnected()){
                    listViewAdapter.updateData(true);
                } else {
                    ActivityUtils.showShortMessage(R.string.no_net_to_handle);
                }
            }
        });
    }

    /**
     * 初始化提问按钮
     */
    public void initNewQuestionBtn() {
        newQuestionBtn = (TbcButton) findViewById(R.id.qa_new_question_btn);
        newQuestionBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the new-question page is blocked while offline, in the same way as
                // search.
                if(NetUtils.isNetworkConnected()){
                    startActivity(QaNewQuestionActivity.class);
                } else {
                    ActivityUtils.showShortMessage(R.string.no_net_to_handle);
                }
            }
        });
    }

    /**
     * @Title: iniTbcListView 
     * @Description: 初始化列表控件
     */
    public void iniTbcListView() {
        TbcListView tbcListView = (TbcListView) findViewById(R.id.qa_question_list);
        listViewAdapter = new QaQuestionAdapter(tbcListView, this);
        tbcListView.setAdapter(listViewAdapter);
        // updateData(true) starts the first load once the adapter is attached to the list.
        listViewAdapter.updateData(true);
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * 定义Handler对象,把消息返回到UI主线程上,处理消息队列
     * 判断是否是黑名单,用来实现点击按钮的控制
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only 1 disables the button; every other value of msg.what re-enables it.
            if (msg.what == 1) {
                ActivityUtils.showShortMessage("当前用户已被加入黑名单");
                newQuestionBtn.setClickable(false);
            } else {
                newQuestionBtn.setClickable(true);
            }
        }
    };

}
