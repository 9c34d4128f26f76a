/*
 * Shows an activity's detail page in an embedded WebView and lets the page call back into the app.
 * getUrl builds the address from intent extras, the server name and the session id. initWebView
 * turns on JavaScript and zoom, turns off caching, installs both client classes and exposes this
 * activity to scripts as "mobile_android", so the page can close the screen or open an activity.
 * The chrome client swaps the WebView for a fullscreen video container and back, tracking the
 * shown view in xCustomView. onDestroy clears the view tree before destroying the WebView.
 */
package com.galmetra.android.defaults.tam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.TbcWebView;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.tam.model.domain.ActivityInfo;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.galmetra.paas.sdk.util.SdkContext;
import com.umeng.analytics.MobclickAgent;

/**
 * Description: 活动详情<br>
 */
public class TamActivityDetailActivity extends BaseActivity {
	TbcWebView tbcWebView;//内置浏览器
	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	private FrameLayout videoview;
	/**
	 * Non-null exactly while a fullscreen video is shown: onShowCustomView sets it and
	 * onHideCustomView clears it.
	 */
	private View xCustomView;//视频文件视图
	// 记录视频文件页面
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private RelativeLayout titleLayout;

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
		setContentView(R.layout.tam_activity_detail);
		initComponents();
	}

	private void initComponents() {
		//返回按钮组件
		initReturnBtn();
		//初始化内置浏览器组件
		initWebView();
		// Only the fullscreen video callbacks use these two views.
		videoview = (FrameLayout) findViewById(R.id.video_view);
		titleLayout = (RelativeLayout)findViewById(R.id.tam_activity_detail_title_layout);
	}

	/**
	 * 初始化返回按钮
	 */
	private void initReturnBtn() {
		initFinishBtn(R.id.return_btn);
	}

	/**
	 * 初始化webview
	 */

	private void initWebView() {
		tbcWebView = (TbcWebView) findViewById(R.id.tam_activity_detail_tbcwebview);
		WebSettings settings = tbcWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		//自适应屏幕
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		//允许缩放
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// Caching, the database and DOM storage are all off, so with LOAD_NO_CACHE every open
		// fetches the page fresh.
		settings.setAppCacheEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDatabaseEnabled(false);
		settings.setDomStorageEnabled(false);
		// Below API 19, images start switched off and onPageFinished turns them on, so text
		// renders first. From API 19 on, images load along with the page.
		if (Build.VERSION.SDK_INT >= 19) {
			settings.setLoadsImagesAutomatically(true);
		} else {
			settings.setLoadsImagesAutomatically(false);
		}
		MyWebViewClient myWebViewClient = new MyWebViewClient();
		tbcWebView.setWebViewClient(myWebViewClient);
		MyWebChromeClient mWebChromeClient = new MyWebChromeClient();
		tbcWebView.setWebChromeClient(mWebChromeClient);
		// Page scripts reach this activity's public methods through the "mobile_android" object.
		tbcWebView.addJavascriptInterface(this, "mobile_android");
		tbcWebView.loadUrl(this.getUrl());
	}

	private String getUrl() {
		Intent intent = getIntent();
		String activityId = intent.getStringExtra("activityId");
		boolean isNeedAuthority = intent.getBooleanExtra("need_authority", false);
		boolean isExtension = intent.getBooleanExtra("is_extension", false);
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("http://").append(SdkContext.openServerName);
        urlBuilder.append("/mobile/html/mobile/trainActivity.index.do?");
		if (isNeedAuthority) {
			// Needs a logged-in user in ApplicationContext whenever need_authority is set, because
			// getCorpCode is called on it directly.
			urlBuilder.append("corpCode=").append(ApplicationContext.getUser().getCorpCode()).append("&");
		}
		if (isExtension) {
			urlBuilder.append("activityOrigin=").append("extension").append("&");
		}
		urlBuilder.append("eln_session_id=").append(SdkContext.attributes.get("session_")).append("#/activity_detail/").append(activityId);
		return urlBuilder.toString();
	}

	/**
	 * 释放内存
	 */
	@Override
	protected void onDestroy() {
		// Removing every view from the window's decor view detaches the WebView before destroy is
		// called on it.
		ViewGroup view = (ViewGroup) this.getWindow().getDecorView();
		view.removeAllViews();
		if(tbcWebView != null){
			tbcWebView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 关闭webview，返回上级页面
	 */
	public void goToActivityListPage() {
		this.finish();
	}

	/**
	 * 根据活动状态打开活动
	 * @param activityinfo
	 */
	public void openActivityByState(String activityinfo){
		// Called from page script with a JSON string. JsonUtil maps the string to ActivityInfo,
		// and TamUtil chooses the screen from its state.
		ActivityInfo activityInfo = JsonUtil.toObject(activityinfo, ActivityInfo.class);
		TamUtil.openActivityByState(activityInfo,TamActivityDetailActivity.this);
	}
	/**
	 * 内置浏览器，客户端允许加载页面
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads each link in this same WebView instead of handing it to another app.
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Completes the deferred image loading set up for API levels below 19.
			if(!tbcWebView.getSettings().getLoadsImagesAutomatically()) {
				tbcWebView.getSettings().setLoadsImagesAutomatically(true);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			String errorHtml = "页面加载失败";
			// Replaces the page body with a fixed failure message by running script in the page.
			view.loadUrl("javascript:document.body.innerHTML=\""+errorHtml+"\"");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * 内置浏览器，进度条自定义
	 */
	private class MyWebChromeClient extends WebChromeClient {
		/**
		 * Returning true marks the alert as handled, so no dialog appears.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			// 拦截JS弹窗，不显示对话框
			return true;
		}

		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}


		// 播放网络视频时全屏会被调用的方法
		public void onShowCustomView(View view, CustomViewCallback callback) {
			tbcWebView.setVisibility(View.GONE);
			// 如果一个视图已经存在，那么立刻终止
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			videoview.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			// The video container is shown, the title bar is hidden and the screen is forced to
			// landscape; onHideCustomView reverses each step and forces portrait.
			videoview.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.GONE);
			//横屏全屏显示
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// 视频播放退出全屏会被调用的
		public void onHideCustomView() {
			// This guard keeps a stray hide call from touching a null view or callback when no
			// video is fullscreen.
			if (xCustomView == null)// 不是全屏播放状态
				return;
			xCustomView.setVisibility(View.GONE);
			videoview.removeView(xCustomView);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			// The stored callback is notified only after the view has been removed from the
			// container.
			xCustomViewCallback.onCustomViewHidden();
			tbcWebView.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			//恢复竖屏显示
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
