/*
 * Shows the offline file list in a ListView fed by KmLocalAdapter, with a search bar that opens
 * KmSearchActivity and an edit button that toggles a check-box delete mode. While the page is
 * visible, startRefreshUi posts UI_PROGRESS_UPDATE to handlerUpdateUi. The handler redraws the
 * list and reposts itself every 2000 ms for as long as KmDownloadCenter reports a download in
 * progress. onResume sets the static visible flag before it starts the loop, and onPause clears
 * the flag and drops pending messages, so the loop only runs between those two calls.
 */
package com.galmetra.android.defaults.km.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.ctrl.KmLocalAdapter;
import com.galmetra.android.defaults.km.ctrl.download.KmDownloadCenter;
import com.galmetra.android.defaults.km.model.enums.KmActivityTag;
import com.galmetra.android.defaults.km.util.LocalKnowledgeItemClickListener;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 离线文件列表activity
 */
public class KmLocalActivity extends BaseActivity implements KmLocalAdapter.RefreshUi {
    /** km本地列表 */
    ListView          kmLocalList;
    /** 本地列表 */
    KmLocalAdapter    localAdapter;
    /**上下文*/
    private Context   mContext = this;
    /**页面名称*/
    private String    mPageName = getClass().getName();
    /**编辑按钮*/
    TbcTextView       editBtn;
    /**是否在删除状态*/
    private boolean    isInDeleteState = false;
    /** 更新ui */
    public static final int UI_PROGRESS_UPDATE = 11;
    /** activity是否显示 */
    private static boolean downloadingActivityIsShow = false;
    /** 是否自动刷新 */
    private static boolean autoRefresh               = false;
    
    @Override
    public void init() {
        // The layout must be set first because every init step below finds its views with
        // findViewById.
        setContentView(R.layout.km_local);
        
        initComponents();
    };
    
    private void initComponents() {
        initMenuBtn();
        initSearchEt();
        // initLocalList creates localAdapter and kmLocalList, which the edit button's handler uses
        // through changeMode.
        initLocalList();
        initEditBtn();
    }
    
    private void initMenuBtn() {
        initFinishBtn(R.id.menu_btn);
    }
    
    private void initSearchEt() {
        LinearLayout searchEt = (LinearLayout) findViewById(R.id.km_local_search_layout);
        searchEt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                changeToSearchActivity();
            }
        });
    }
    
    private void initEditBtn(){
        editBtn = (TbcTextView) findViewById(R.id.km_local_topbar_right_btn);
        editBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // getChildCount counts row views attached on screen, not adapter items. With no
                // rows, changeMode is skipped and only the label is set to the edit text.
                isInDeleteState = !isInDeleteState;
                if(kmLocalList.getChildCount() != 0){
                    changeMode();
                }else{
                    editBtn.setText(ResourcesUtils.getString(R.string.km_local_edit));
                }
            }
        });
    }
    
    private void changeMode(){
        setEditBtn();
        // The adapter shows or hides its per-row check boxes to match the flag.
        localAdapter.setIfShowCheck(isInDeleteState);
    }
    
    private void setEditBtn(){
        if(isInDeleteState){
            editBtn.setText(ResourcesUtils.getString(R.string.km_local_cancel));
        }else{
            editBtn.setText(ResourcesUtils.getString(R.string.km_local_edit));
        }
    }
    /**
     * 列表内容
     */
    private void initLocalList() {
        kmLocalList = (ListView) findViewById(R.id.km_local_list);
        localAdapter = new KmLocalAdapter(this);
        // Inflated without a parent, then added full screen to the window so setEmptyView can show
        // it over the layout whenever the adapter has no items.
        View emptyView = getLayoutInflater().inflate(R.layout.km_local_empty_view, null);
        addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        kmLocalList.setEmptyView(emptyView);
        kmLocalList.setAdapter(localAdapter);
        kmLocalList.setOnItemClickListener(new LocalKnowledgeItemClickListener(this));
    }

    /**
     * 启动自动刷新进度条
     * @see com.galmetra.android.defaults.km.ctrl.KmLocalAdapter.RefreshUi#startRefreshUi()
     */
    @Override
    public void startRefreshUi() {
        // Runs only while the page is shown. The hasMessages check stops a second call from
        // starting a parallel loop with two messages in flight.
        if (downloadingActivityIsShow) {
            if (!handlerUpdateUi.hasMessages(UI_PROGRESS_UPDATE)) {
                // Must be true before the message is handled, because handleMessage ignores
                // UI_PROGRESS_UPDATE otherwise.
                autoRefresh = true;
                handlerUpdateUi.sendEmptyMessage(UI_PROGRESS_UPDATE);
            }
        }
    }

    /**
     * 停止刷新进度条
     */
    public void stopRefreshUi() {
        // Clearing the flag also keeps a message that is already being dispatched from scheduling
        // the next one.
        autoRefresh = false;
        handlerUpdateUi.removeMessages(UI_PROGRESS_UPDATE);
    }

    /**
     * 更新UI的handler
     */
    public Handler handlerUpdateUi = new Handler() {
        /** 自动刷新时间 */
        private final int UPDATE_VIEW_INTERVAL = 2000;

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // View部分更新
                case UI_PROGRESS_UPDATE:
                    // Each step redraws the rows so download progress moves. It reposts only while
                    // a download is running, so the loop ends once downloads finish and waits for
                    // the next startRefreshUi.
                    if (localAdapter != null && kmLocalList != null && autoRefresh) {
                        localAdapter.notifyDataSetChanged();
                        if (KmDownloadCenter.haseDownloading()) {
                            sendEmptyMessageDelayed(UI_PROGRESS_UPDATE, UPDATE_VIEW_INTERVAL);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    
    /**
     * km搜索页面
     */
    private void changeToSearchActivity() {
        Intent intent = new Intent();
        // The tag tells the search page it was opened from the local list, passed as the enum's
        // name string.
        intent.putExtra("kmActivityTag", KmActivityTag.LOCAL.name());
        intent.setClass(this, KmSearchActivity.class);
        startActivity(intent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and must be set before startRefreshUi, which returns early while it
        // is false.
        downloadingActivityIsShow = true;
        startRefreshUi();
        // Umeng page and session timing, paired with onPageEnd and onPause in onPause.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        downloadingActivityIsShow = false;
        // Stops the refresh loop so the handler no longer redraws the list while the page is
        // hidden.
        stopRefreshUi();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
}
