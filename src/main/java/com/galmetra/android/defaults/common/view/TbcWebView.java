package com.galmetra.android.defaults.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.galmetra.android.defaults.R;

/**
 * 支持加载中视图和返回键回退的WebView
 */
public class TbcWebView extends WebView{
	/**
	 * @Fields: loadingView : 用于显示加载时的view
	 */
	private View loadingView;
	Context context;
	/**
	 * @Fields: currentUrl 记录加载的url
	 */
	private String currentUrl;
	public final static String jsObjectName = "mobile_android";
		
	public TbcWebView(Context context) {
		super(context);
		this.context = context;
	}

	public TbcWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Only this constructor runs init; the other two only set context, so the
	 * settings, cache path and loading view are never set up through them.
	 */
	public TbcWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs);
		initWebView();
	}
	
	private void init(AttributeSet attrs) {
		// Index 0 is read as the first attribute of the TbcWebView styleable; if none is given the
		// id is 0 and the inflate below throws, which is caught so loadingView stays null.
		TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.TbcWebView);
        int loadingViewId = a.getResourceId(0, 0);
		LayoutInflater inflater = LayoutInflater.from(context);
		try {
			loadingView = inflater.inflate(loadingViewId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		a.recycle();

	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
			getSettings().setJavaScriptEnabled(true);
			// 允许Javascript打开窗口
			getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			getSettings().setUseWideViewPort(true);
			getSettings().setLoadWithOverviewMode(true);
			// 设置可以支持缩放
			getSettings().setSupportZoom(true);
			// 设置出现缩放工具
			getSettings().setBuiltInZoomControls(true);
			getSettings().setDisplayZoomControls(false);
			// 自动缓存
			getSettings().setDomStorageEnabled(true);
			// 8 MB: 1024*1024*8 = 8388608 bytes.
			getSettings().setAppCacheMaxSize(1024*1024*8);  
			String appCachePath = context.getCacheDir().getAbsolutePath();  
			getSettings().setAppCachePath(appCachePath);  
			getSettings().setAllowFileAccess(true);  
			getSettings().setAppCacheEnabled(true); 
			// This client is replaced in initLoadingView when a loading view exists, so currentUrl
			// is then tracked by page starts instead of link clicks.
			setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					currentUrl = url;
					// Returning false lets the WebView load the url itself instead of handing it
					// to another app.
					return false;
				}

			});
		
		/**
		 * 设置返回键的作用回退网页
		 */
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled so one back press steps back one page, not two; with
				// no history the key falls through to the activity.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
					goBack();
					return true;
				}
				return false;
			}
		});
		//初始化显示webview加载loading。
		initLoadingView();
	}
	
	
	public void setCacheEnabled(boolean isCache){
		if(isCache){
			getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			getSettings().setDomStorageEnabled(true);
			getSettings().setDatabaseEnabled(true);
			getSettings().setAppCacheEnabled(true);
		}else{
			 clearCache();
			getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		
	}
	
	public void clearCache(){
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}
	
	/**
	 * Falls back to getUrl() only until the first link click or page start has been recorded.
	 */
	public String getCurrentUrl(){
		if(currentUrl == null){
			currentUrl = getUrl();
		}
		return	currentUrl;
	}
	
	private void initLoadingView() {
		if (getLoadingView() != null) {
			FrameLayout fl = new FrameLayout(context);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The loading view sits in a full-size FrameLayout overlaid on the page content.
			addView(fl, lp);
			fl.addView(loadingView);
			setWebViewClient(new  WebViewClient(){

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// hide loadingView
					loadingView.setVisibility(View.GONE);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					currentUrl = url;
					// show loadingView
					loadingView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Each call adds another overlay and client; calling it again stacks overlays, the old view hidden.
	 */
	public void setLoadingView(View loadingView) {
		if (this.loadingView != null) {
			this.loadingView.setVisibility(View.GONE);
		}
		this.loadingView = loadingView;
		initLoadingView();
	}

	public View getLoadingView() {
		return loadingView;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The WebView is destroyed on detach, so it cannot be reattached and reused.
		destroy();
	}
	
	
}
