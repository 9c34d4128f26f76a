package com.galmetra.android.defaults.af.view;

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

/**
 * Shows the approval-flow H5 module in a WebView. It also handles fullscreen video and exposes
 * itself to page script as "mobile_android".
 */
public class AfMainWebActivity extends BaseActivity {

    private String modelLink;

    private String mPageName = getClass().getName();

    /**
     * Ensures the module-enter end event is sent only once, even though the page reaches 100%
     * progress again on each navigation.
     */
    private boolean isFirstEnter = true;

    private TbcWebView webView;

    private Context mContext = this;

    // 全屏视频容器
    private FrameLayout videoview;

    // 标题
    private RelativeLayout titleLayout;

    // video处理
    private View xCustomView;

    private WebChromeClient.CustomViewCallback xCustomViewCallback;

    // 是否显示标题栏
    protected boolean isShowTitleLayout = false;

    /**
     * @Title: init
     * @Description: 初始化页面数据
     */
    @Override
    public void init() {
        setContentView(R.layout.af_main_web_activity);
        initData();
        initComponents();
    }

    /**
     * @Title: initData
     * @Description: 初始化数据
     */
    private void initData() {
        modelLink = getModelLink();
        System.out.println("==af=url===" + modelLink);
    }

    /**
     * @Title: initComponents
     * @Description: 初始化控件
     */
    private void initComponents() {
        initReturnBtn();
        // 初始化关闭按钮
        initFinishBtn(R.id.af_main_web_close_btn);

        // 初始化标题
        initTitle();
        initWebview();
        initAllScreenView();
    }

    /**
     * @Title: initAllScreenView
     * @Description: 初始化全屏视频容器和标题栏
     */

    private void initAllScreenView() {
        videoview = (FrameLayout) findViewById(R.id.af_main_video_view);
        titleLayout = (RelativeLayout) findViewById(R.id.af_main_title_layout);
        // isShowTitleLayout is never set to true in this class, so the title bar is always hidden.
        if (isShowTitleLayout) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

    }

    /**
     * @Title: initReturnBtn
     * @Description: 初始化返回按钮
     */

    private void initReturnBtn() {
        TbcDrawableTextView returnBtn = (TbcDrawableTextView) findViewById(R.id.return_btn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first walks the WebView history, and only closes the activity when there is
                // nothing left to go back to.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

            }
        });

    }

    /**
     * @Title: initWebview
     * @Description: 初始化加载网页
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        webView = (TbcWebView) findViewById(R.id.af_main_web_webview);
        webView.loadUrl(modelLink);
        // Page script can call this activity's public methods, such as goToHomePage, through the
        // name "mobile_android".
        webView.addJavascriptInterface(this, "mobile_android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress can hit 100 several times, once per page load. onLoadCompleted handles
                // the repeats.
                if (newProgress == 100) {// 加载完成

                    onLoadCompleted();
                }
                super.onProgressChanged(view, newProgress);
            }

            /**
             * WebView中打开视频的方式
             */
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The WebView is hidden even when the early return below rejects the request, so a
                // second fullscreen request leaves the page hidden while the first video keeps
                // playing.
                webView.setVisibility(View.GONE);
                // if a view already exists then immediately terminate the new
                // one
                if (xCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                videoview.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
                videoview.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                // Fullscreen video is forced to landscape, and onHideCustomView restores portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            /**
             * 隐藏视频播放画面
             */
            @Override
            public void onHideCustomView() {
                // Guards against a hide call arriving with no custom view showing. Without it, the
                // callback below would be invoked on null.
                if (xCustomView == null) // Not showing, so leave
                    return;

                xCustomView.setVisibility(View.GONE);
                videoview.removeView(xCustomView);
                // Cleared before the callback runs, so a new show request made from inside it is
                // not rejected.
                xCustomView = null;
                videoview.setVisibility(View.GONE);
                xCustomViewCallback.onCustomViewHidden();
                webView.setVisibility(View.VISIBLE);

                if (isShowTitleLayout) {
                    titleLayout.setVisibility(View.VISIBLE);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        // 点击后调系统下载器
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are handed to whichever app handles ACTION_VIEW for the URL. The
                // WebView does not download anything itself.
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
     * @Title: initTitle
     * @Description: 初始化标题
     */
    protected void initTitle() {
        // 初始化标题
        HomeClassTitleUtil.useIdShowTitle(getAppCode(), this, R.id.af_main_web_title);
    }

    /**
     * 模块编码（标题、地址、友盟统计），其他模块的H5页面继承本类时覆盖
     */
    protected String getAppCode() {
        return AppCode.af_my_approveflow.name();
    }

    /**
     * 页面地址
     */
    protected String getModelLink() {
        return HomeUtil.getModelLink(getAppCode());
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

    // 页面关闭
    @Override
    protected void onDestroy() {
        // The decor view is emptied before destroy() so the WebView is detached from the window
        // first.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * @Title: onLoadCompleted
     * @Description: h5加载完成后的操作
     */
    private void onLoadCompleted() {
        if (isFirstEnter) {
            UmengUtil umengUtil = new UmengUtil(ApplicationCache.context);
            umengUtil.moduleEnterEnd(getAppCode());
            isFirstEnter = false;
        }
    }

    /**
     * @Title: goToHomePage
     * @Description: 供h5调用，关闭当前页面
     */
    public void goToHomePage() {
        finish();
    }
}
