/*
 * Shows a micro-action course page in a TbcWebView. The activity name and id come from the intent
 * extras "activityName" and "activityId". The URL is built from SdkContext's server name and the
 * stored "session_" attribute. The header shows the activity name while the start URL is loaded
 * and switches to the page's own title after navigation. init must call initData before
 * initComponents, because the title and URL read the fields it fills.
 */
package com.galmetra.android.defaults.tam.view;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.TbcWebView;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.paas.sdk.util.SdkContext;
import com.umeng.analytics.MobclickAgent;

/**
 * 微行动Activity
 */
public class TamMicroActionActivity extends BaseActivity {
    // webview对象
    private TbcWebView webView;
    // 文本标题
    private TextView titleTv;
    // 活动名称
    private String sourceTitle;
    // 上下文件引用
    private Context mContext = this;
    // 页面名称
    private String mPageName = this.getClass().getName();
    /**
     * Placed after the "#/tiny_course/" fragment of the URL, so the web page reads it on the
     * client side.
     */
    private String activityId;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(mContext); // 统计时长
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
        this.setContentView(R.layout.tam_micro_action);
        this.initData();
        this.initComponents();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent =this.getIntent();
        sourceTitle = intent.getStringExtra("activityName");
        activityId = intent.getStringExtra("activityId");
    }
    
    /**
     * 初始化控件
     */
    private void initComponents() {
        this.initTitleView();
        this.initWebView();
    }

    /**
     * 初始化标题
     */
    private void initTitleView() {
        this.initFinishBtn(R.id.return_btn);// 返回按钮
        titleTv = (TextView)this.findViewById(R.id.tam_micro_action_webivew_title);
        titleTv.setText(sourceTitle);
    }

	/**
	 * 初始化webview
	 */
    private void initWebView() {
        // Kept final so the title callback can compare the current page against the start URL.
        final String url = getUrl();
        webView = (TbcWebView) this
                .findViewById(R.id.tam_micro_action_webview);
        this.webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // On the start page the activity name from the intent stays in the header. On any
                // other page, the page-reported title replaces it.
                if(webView.getCurrentUrl().equals(url)){
                    // 展示活动名称
                    titleTv.setText(sourceTitle);
                }else{
                    // 展示微行动标题
                    titleTv.setText(title);
                }
            }
        });
    }
   
    /**
     * 拼接链接地址
     * @return
     */
    private String getUrl() {
        // The URL uses plain http with the server name from SdkContext. The session id goes in the
        // eln_session_id query parameter, and activityId is the last path piece of the fragment.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://");
        urlBuilder.append(SdkContext.openServerName);
        urlBuilder.append("/mobile/html/mobile/trainActivity.index.do?eln_session_id=");
        urlBuilder.append(SdkContext.attributes.get("session_"));
        urlBuilder.append("#/tiny_course/");
        urlBuilder.append(activityId);
        return urlBuilder.toString();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the web view when the activity goes away, so its page and resources are not
        // kept alive.
        webView.destroy();
    }
}
