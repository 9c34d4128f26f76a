/*
 * Hosts a TbcWebView that opens the web_url extra with JavaScript enabled and caching turned off,
 * under a title bar. The title shows the web_title extra if one is given, and is then replaced by
 * page titles unless it is fixed or the page is the home URL. The chrome client moves full-screen
 * video into videoview in landscape and restores the portrait layout when it ends. The activity
 * registers itself with addJavascriptInterface as mobile_android. Its public methods store a
 * material id, open an image gallery or close the page.
 */
package com.galmetra.android.defaults.tam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.CommonShowImageActivity;
import com.galmetra.android.defaults.common.view.TbcWebView;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TamWebViewActivity extends BaseActivity {
	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	TbcWebView tbcWebView;
	/**
	 * Set by getUrl to the first URL loaded, and compared against by isHomePage.
	 */
	String home_url;
	/**
	 * Non-null only while full-screen video is shown, so it also serves as the "video is showing"
	 * flag.
	 */
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private FrameLayout videoview;
	private RelativeLayout titleLayout;
	private TextView topicTitleTextView;
	private String referenceTitle;
	/**
	 * Can only be true when web_title is non-empty; initData ignores the isTitleFixed extra
	 * otherwise.
	 */
	private boolean isTitleFixed = false;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		// The view is reloaded before it is paused, so returning to this screen shows the page as
		// freshly loaded.
		if (tbcWebView != null) {
			tbcWebView.reload();
			tbcWebView.onPause();
		}
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.tam_webview);
		// initData must run first, because initTitle and onReceivedTitle read referenceTitle and
		// isTitleFixed.
		initData();
		initComponents();
	}
	
	private void initData() {
		Intent intent = getIntent();
		referenceTitle = intent.getStringExtra("web_title");
		if(StringUtils.isEmpty(referenceTitle)){
			isTitleFixed = false; 
		}else {
			isTitleFixed = intent.getBooleanExtra("isTitleFixed", false);
		}
	}
	
	private void initComponents() {
		initReturnBtn();
		initTitle();
		initWebView();
		// Looked up after initWebView has started loading; the chrome callbacks that use these
		// views run later, on the UI thread.
		videoview = (FrameLayout) findViewById(R.id.video_view);
		titleLayout = (RelativeLayout) findViewById(R.id.tam_webview_title_layout);
	}
	
	private void initTitle() {
		topicTitleTextView = (TextView) findViewById(R.id.tam_webview_title_tv);	
		if (StringUtils.isNotEmpty(referenceTitle)) {
			topicTitleTextView.setText(referenceTitle);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		tbcWebView = (TbcWebView) findViewById(R.id.tam_webview_tbcwebview);
		
		WebSettings ws = tbcWebView.getSettings();
		ws.setJavaScriptEnabled(true); // 允许执行Javascript
		ws.setUseWideViewPort(true); // 扩大比例的缩放
		ws.setLoadWithOverviewMode(true);
		ws.setSupportZoom(false); // 去掉缩放按钮
		ws.setBuiltInZoomControls(false);
		ws.setAppCacheEnabled(false);
		ws.setCacheMode(0);
		ws.setDatabaseEnabled(false);
		ws.setDomStorageEnabled(false);

		// Below API 19, images are held back until onPageFinished turns them on, so text appears
		// first.
		if (Build.VERSION.SDK_INT >= 19) {
			ws.setLoadsImagesAutomatically(true);
		} else {
			ws.setLoadsImagesAutomatically(false);
		}

		MyWebViewClient myWebViewClient = new MyWebViewClient();
		tbcWebView.setWebViewClient(myWebViewClient);
		tbcWebView.setWebChromeClient(new MyWebChromeClient());
		tbcWebView.loadUrl(getUrl());
		// The activity itself is registered under the name mobile_android, which the page can use
		// to reach the public methods below.
		tbcWebView.addJavascriptInterface(this, "mobile_android");
	}
	
	private String getUrl() {
		Intent intent = this.getIntent();
		String url = intent.getStringExtra("web_url");
		// Remembers the starting URL so isHomePage can keep the given title on that page.
		home_url = url;
		System.out.println("url------------>" +url);
		return url;
	}
	private class MyWebChromeClient extends WebChromeClient {
		public MyWebChromeClient() {
			super();
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			String specialTitle = "http://" + title;
			if (!specialTitle.equals(view.getUrl())) {// 过滤title为网址的情况

				if (StringUtils.isNotEmpty(referenceTitle)) {
					// When a reference title was given, it stays if it is fixed or the view is on
					// the home URL; any other page shows its own title.
					if (isTitleFixed || isHomePage(view.getUrl())) {

					} else {
						topicTitleTextView.setText(title);
					}
				} else {
					topicTitleTextView.setText(title);
				}

			}
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			tbcWebView.setVisibility(View.GONE);
			if (xCustomView != null) {
				callback.onCustomViewHidden();

			} else {
				videoview.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
				videoview.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.GONE);
				TamWebViewActivity.this
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		@Override
		public void onHideCustomView() {
			// Undoes onShowCustomView in reverse: it removes the view, clears the flag, notifies
			// WebView, then restores the web view, the title and portrait.
			if (xCustomView != null) {
				xCustomView.setVisibility(View.GONE);
				videoview.removeView(xCustomView);
				xCustomView = null;
				videoview.setVisibility(View.GONE);
				xCustomViewCallback.onCustomViewHidden();
				tbcWebView.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.VISIBLE);
				TamWebViewActivity.this
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	private class MyWebViewClient extends WebViewClient {
		public MyWebViewClient() {
			super();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			// Loads every link in this same view instead of handing it to another app.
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
			boolean isAutoLoad = tbcWebView.getSettings()
					.getLoadsImagesAutomatically();
			// Re-enables image loading after the page finishes, which matters below API 19, where
			// it starts disabled.
			if (!isAutoLoad) {
				tbcWebView.getSettings().setLoadsImagesAutomatically(true);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			String page = "页面加载失败";
			// Replaces the page body with a fixed error message through a javascript: URL, so the
			// user sees text instead of the error page.
			String error = "javascript:document.body.innerHTML=\"" + page + "\"";
			view.loadUrl(error);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Empties the window's view tree before destroying the web view, so it is detached from
		// its parent when destroyed.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		if (tbcWebView != null) {
			tbcWebView.destroy();
		}
		super.onDestroy();
	}
	private boolean isHomePage(String currentUrl) {
		// False when home_url is null, so pages never count as home before getUrl has run.
		return home_url!=null && home_url.equals(currentUrl);
	}
	private void initReturnBtn() {
		initFinishBtn(R.id.return_btn);
	}
	/**
	 * Static, so the last material id outlives this activity instance until the next call
	 * overwrites it.
	 */
	public static String actMatId;
	public void getFinishedMaterial(String id) {
		actMatId = id;
	}

	/**
	 * Expects imageUrls as a bracketed, comma-separated list of items, each wrapped in one
	 * character on each side. For example, ["a.jpg","b.jpg"] becomes "a.jpg","b.jpg", then a.jpg
	 * and b.jpg. Items may not contain commas.
	 */
	public void getMicroCourseUrl(String url, String imageUrls) {
		String imgs=imageUrls.substring(1, imageUrls.length()-1);
      String[] img = imgs.split(",");
      ArrayList<String> urls=new ArrayList<String>();
		for (String x:img){
			String sub=x.substring(1, x.length()-1);
			urls.add(sub);
		}
		// The index of the tapped image in the list, or -1 when url is not in it.
		int position=urls.indexOf(url);
		Intent intent = new Intent(this, CommonShowImageActivity.class);
		intent.putStringArrayListExtra("url", urls);
		intent.putExtra("save_img", true);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	public void goToActivityListPage() {
// Just closes this page, returning to the activity underneath.
finish();
	}

}
