/*
 * Loads the user knowledge-map URL from HomeUtil into a TbcWebView inside a title bar with back
 * and close buttons. The WebChromeClient copies page titles into the title bar and fires a
 * one-time Umeng module-entry event when loading first reaches 100%. It also swaps the WebView for
 * a landscape full-screen video container during custom-view playback, and forces portrait again
 * on exit. Downloads are passed to an external ACTION_VIEW intent, and this activity is exposed to
 * page scripts as mobile_android.
 */
package com.galmetra.android.defaults.km.view;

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
import android.widget.TextView;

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

/**
 * 我的知识地图页面
 * 
 */
public class KmMainWebActivity extends BaseActivity {

    /**
     * Hidden during full-screen video and shown again afterwards.
     */
    private RelativeLayout titleLayout;  
    /** 知识地图首页地址 */
    private String modelLink;

    private TextView       titleTv;

    private TbcWebView         webView;

    /**
     * Non-null while a full-screen view is shown. The stored callback lets onHideCustomView tell
     * the WebView the view has closed.
     */
    private View           xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private FrameLayout    videoview;
    /**
     * Decides whether the title bar is shown at start and restored after video. No code in this
     * class changes it from true.
     */
    private boolean        isShowTitleLayout = true;
    
    /** 是否为第一次加载完成 */
    private boolean isFirstEnter = true;
    /**上下文*/
    private Context mContext = this;
    /**页面名称*/
    private String mPageName = getClass().getName();
    
    @Override
    public void init() {
        setContentView(R.layout.km_main_web_activity);
        
        // initData must run first so modelLink is set before initWebview loads it.
        initData();
        initComponents();
    }

    private void initData() {
        // The page address is looked up by the km_user app code's enum name.
        modelLink = HomeUtil.getModelLink(AppCode.km_user.name());
        System.out.println("==km=url===" + modelLink);
    }

    private void initComponents() {
        initReturnBtn();
        
        initFinishBtn(R.id.km_main_web_close_btn);
        
        // initTitle comes before initWebview because onReceivedTitle writes to titleTv. The chrome
        // callbacks run later on the main thread, so videoview and titleLayout are set in time by
        // initAllScreenView.
        initTitle();
        initWebview();
        initAllScreenView();
        
    }
    
    private void initAllScreenView(){
        videoview = (FrameLayout) findViewById(R.id.km_main_video_view);
        titleLayout = (RelativeLayout) findViewById(R.id.km_main_title_layout);
        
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
            public void onClick(View view) {
                // Back first walks the WebView history, and closes the page only when no history
                // is left.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return;
                }
                finish();
            }
        });
    }

    private void initWebview() {
        webView = (TbcWebView) findViewById(R.id.km_main_web_webview);
        
        webView.loadUrl(modelLink);
        // Page scripts reach this activity's exposed public methods under the name mobile_android.
        webView.addJavascriptInterface(this, "mobile_android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                updateTitle(title);
            }
            @Override 
            public void onProgressChanged(WebView view, int newProgress) {  
                // Progress can reach 100 on every navigation, so onLoadCompleted uses isFirstEnter
                // to report only once.
                if(newProgress == 100){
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
                // The player view moves into the video container, the title bar hides and the
                // screen is forced to landscape.
                videoview.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
                videoview.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {

                // Nothing is shown, so there is nothing to remove or report.
                if (xCustomView == null)
                    return;

                xCustomView.setVisibility(View.GONE);
                videoview.removeView(xCustomView);
                xCustomView = null;
                videoview.setVisibility(View.GONE);
                // The view is removed before the callback is told, so the WebView can resume
                // inline playback.
                xCustomViewCallback.onCustomViewHidden();
                webView.setVisibility(View.VISIBLE);

                if (isShowTitleLayout) {
                    titleLayout.setVisibility(View.VISIBLE);
                }

                // Sets portrait outright rather than restoring the orientation held before the
                // video.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        
        webView.setDownloadListener(new DownloadListener() {
            
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Every download URL is handed to whatever app handles ACTION_VIEW. If none does,
                // the exception is printed and the download is dropped.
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
    
    /**
     * 初始化title内容
     */
    private void initTitle() {
        titleTv = (TextView) findViewById(R.id.km_main_web_title);
        // Shows a title by app code until the page's own title arrives through updateTitle.
        HomeClassTitleUtil.useIdShowTitle(AppCode.km_user.toString(), this, R.id.km_main_web_title);
    }
    
    /**
     * 更新title内容
     */
    private void updateTitle(String title) {
        titleTv.setText(title);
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
        // All views are removed from the decor view so the WebView is detached from the window
        // before destroy is called.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        if(webView != null){
            webView.destroy();
        }
        
        super.onDestroy();
    }
    
    private void onLoadCompleted() {
        if (isFirstEnter) {
            // Uses the application-wide context kept in ApplicationCache.
            UmengUtil umengUtil = new UmengUtil(ApplicationCache.context);
            umengUtil.moduleEnterEnd(AppCode.km_user.name());
            isFirstEnter = false;
        }
    }    
    
    public void goToHomePage() {
        // Public, so page scripts can reach it through the mobile_android bridge. It only closes
        // this page.
        finish();
    }

}
