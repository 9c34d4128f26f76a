/*
 * Shows the server's custom login page in a web view and lets the page's script call login, which
 * hands the credentials to LoginCtrl on the main thread. When there is no network, or a page load
 * fails, a tips layout is shown, and tapping it reloads the page. Fullscreen video from the page
 * moves into a separate frame in landscape until the page hides it. Back shows a quit dialog
 * instead of navigating.
 */
package com.galmetra.android.defaults.uc.view;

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
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.TbcWebView;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.uc.ctrl.LoginCtrl;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.SdkContext;
import com.umeng.analytics.MobclickAgent;

public class LoginWebActivity extends BaseActivity {
	
	/**
	 * mContext feeds the analytics pause call, and mPageName (the runtime class name) names the
	 * page for page-end tracking.
	 */
	private Context mContext = this;
	private String mPageName = getClass().getName();
	
	private TbcWebView webView;
	private LinearLayout tipsLayout;
	
	private String loginUrl;
	//配合视频播放使用
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private FrameLayout videoview;

	@Override
	public void init() {
		setContentView(R.layout.uc_login_web_activity);
		initData();
		initComponents();
		// When offline, showTips makes the tips visible again after loadContent hid them.
		if(NetUtils.isNetworkConnected()) {
			initWebView();
		}else {
			showTips();
		}
	}
	
	private void initData() {
		String urlBody = ResourcesUtils.getString(R.string.customLoginPageUrl);
        loginUrl = "http://" + SdkContext.openServerName + urlBody;
        System.out.println("==login_web_url=" + loginUrl);
	}
	
	private void initComponents() {
		tipsLayout = (LinearLayout) findViewById(R.id.uc_login_web_tips_layout);
		videoview = (FrameLayout) findViewById(R.id.video_view);
		initWebView();
		// Tapping the tips reloads loginUrl, and loadContent hides the tips again.
		tipsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadContent();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
		webView = (TbcWebView) findViewById(R.id.uc_login_web_webview);
		loadContent();
		webView.getSettings().setJavaScriptEnabled(true);
		// This exposes this activity under the name "mobile_android", so the page's script can
		// reach login.
		webView.addJavascriptInterface(this, "mobile_android");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				webView.setVisibility(View.GONE);
				// Only one custom view is held at a time, so a second request is declined at once
				// through its callback.
				if (xCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}

				videoview.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
				videoview.setVisibility(View.VISIBLE);
				// The fullscreen video plays in landscape, and onHideCustomView restores portrait.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			@Override
			public void onHideCustomView() {
				// The null check makes a hide request without a matching show do nothing.
				if (xCustomView != null) {
					xCustomView.setVisibility(View.GONE);
					videoview.removeView(xCustomView);
					xCustomView = null;
					videoview.setVisibility(View.GONE);
					xCustomViewCallback.onCustomViewHidden();
					webView.setVisibility(View.VISIBLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A load error brings the tips back, so the user can tap to retry.
				super.onReceivedError(view, errorCode, description, failingUrl);
				showTips();
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are handed to another app through a VIEW intent, and if no app can
				// handle it the exception is only logged.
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
	
	private void loadContent() {
		webView.loadUrl(loginUrl);
		// The tips are hidden each time a load starts.
		tipsLayout.setVisibility(View.GONE);
	}
	
	private void showTips() {
		tipsLayout.setVisibility(View.VISIBLE);
	}
	
    @Override
	public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
	
	@Override
	protected void onDestroy() {
	    // Clearing the decor view's children detaches the web view from the window before it is
	    // destroyed.
	    ViewGroup view = (ViewGroup) getWindow().getDecorView();
	    view.removeAllViews();
	    if (webView != null) {
	        webView.destroy();
	    }
	    super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
	    // Back never goes through the web view's history, and only the quit dialog is shown.
	    Utils.showQuitDialog(this);
	}
	
	//与h5进行交互
	@SuppressWarnings("unused")
	public void login(final String userName, final String corpCode, final String password, final boolean isAutoLogin) {
		// 页面脚本的调用来自WebView的后台线程，登录的对话框和异步任务须在主线程创建
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new LoginCtrl is built for each call from the page.
				new LoginCtrl(LoginWebActivity.this).handleLogin(userName, corpCode, password, isAutoLogin);
			}
		});
	}

}
