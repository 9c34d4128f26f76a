/*
 * Shows the web page of the module whose code is AppCode.is_store_user in a WebView, and hosts the
 * page's in-page video. init builds the layout and resolves the module link. It then wires the
 * back and close buttons, the title, the WebView and the video container, in that order. The
 * chrome client swaps the WebView for a custom video view in landscape and restores it in
 * portrait; its two callbacks share xCustomView, xCustomViewCallback, videoview and titleLayout.
 * The first time a page reaches full progress, a module-entry end event is sent once, and resume
 * and pause report page start and end to the analytics agent.
 */
package com.galmetra.android.defaults.is.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.TbcWebView;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.home.util.HomeUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.umeng.analytics.MobclickAgent;

public class IsMainWebActivity extends BaseActivity {
    /**
     * Cleared after the first completed load, so the module-entry end event is sent at most once
     * per activity instance.
     */
    private boolean isFirstEnter = true;
    private String modelLink;
    private TbcWebView webView;
    /**
     * Starts false and nothing in this class sets it, so the title layout starts hidden and is not
     * shown again when video ends.
     */
    private boolean isShowTitleLayout = false;
    /**
     * Video view handed over by onShowCustomView; it is non-null only while video is shown and
     * acts as the guard in both custom-view callbacks.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private FrameLayout videoview;
    private RelativeLayout titleLayout;
    private Context mContext = this;
    private String mPageName = getClass().getName();

    @Override
    public void init() {
        setContentView(R.layout.is_main_web_activity);
        initData();
        initComponents();
    }

    private void initData() {
        // The link is looked up by the enum constant's name and loaded later in initWebview, so
        // initData must run before initComponents.
        modelLink = HomeUtil.getModelLink(AppCode.is_store_user.name());
        System.out.println("==is=url===" + modelLink);
    }

    private void initComponents() {
        initReturnBtn();
        initFinishBtn(R.id.is_main_web_close_btn);
        initTitle();
        initWebview();
        initAllScreenView();

    }

    private void initAllScreenView() {
        videoview = (FrameLayout) findViewById(R.id.is_main_video_view);
        titleLayout = (RelativeLayout) findViewById(R.id.is_main_title_layout);
        if (isShowTitleLayout) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    private void initReturnBtn() {
        TbcDrawableTextView returnBtn = (TbcDrawableTextView) findViewById(R.id.return_btn);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //判断webView是否能够返回
                if (null != webView && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // Reached when there is no page history left, or no WebView yet, so the button
                    // closes the activity.
                    finish();
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        webView = (TbcWebView) findViewById(R.id.is_main_web_webview);
        webView.loadUrl(modelLink);
        // Exposes this activity to page scripts under the name mobile_android, which is how
        // goToHomePage is reached from JavaScript.
        webView.addJavascriptInterface(this, "mobile_android");
        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                // Progress reaches 100 on every page load, including later navigations; the flag
                // in onLoadCompleted keeps the event to the first one.
                if (newProgress == 100) {
                    onLoadCompleted();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                webView.setVisibility(View.GONE);
                // if a view already exists then immediately terminate the new one
                if (xCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The player view and its callback are kept so onHideCustomView can remove the
                // view and notify the WebView; the screen is forced to landscape while the view
                // shows.
                videoview.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
                videoview.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            public void onHideCustomView() {
                // Nothing to undo if no custom view was accepted, for example after the duplicate
                // case above or a repeated hide call.
                if (xCustomView == null) {
                    return;
                }
                xCustomView.setVisibility(View.GONE);
                videoview.removeView(xCustomView);
                xCustomView = null;
                videoview.setVisibility(View.GONE);
                // Tells the WebView the custom view is gone, then shows the page again and fixes
                // the screen back to portrait.
                xCustomViewCallback.onCustomViewHidden();
                webView.setVisibility(View.VISIBLE);
                if (isShowTitleLayout) {
                    titleLayout.setVisibility(View.VISIBLE);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Nothing is saved here: the URL goes to whichever app handles ACTION_VIEW for it,
                // and if no app does, the exception is only printed.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initTitle() {
        HomeClassTitleUtil.useIdShowTitle(AppCode.is_store_user.toString(), this, R.id.is_main_web_title);
    }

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
    protected void onDestroy() {
        // All views are removed from the window before the WebView is destroyed, so it is already
        // detached when destroy runs; super.onDestroy comes last.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        if (null != webView) {
            webView.destroy();
        }
        super.onDestroy();
    }

    private void onLoadCompleted() {
        if (isFirstEnter) {
            UmengUtil umengUtil = new UmengUtil(ApplicationCache.context);
            umengUtil.moduleEnterEnd(AppCode.is_store_user.name());
            isFirstEnter = false;
        }
    }

    /**
     * js调用java接口关闭当前页面至首页
     */
    public void goToHomePage() {
        finish();
    }
}
