/*
 * Hosts a web module, whose address HomeUtil.getModelLink gives for the tms_user code, in a
 * WebView with its own title bar. The activity itself is registered with the page as the
 * JavaScript object mobile_android, and its public goToHomePage and openScanner methods finish the
 * screen or open QrcodeMainActivity. A WebChromeClient moves full-screen video into a separate
 * frame in landscape and back, and reports the first finished load to analytics once. Downloads
 * are handed to whatever app views the URL.
 */
package com.galmetra.android.defaults.tms.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.galmetra.android.defaults.qrc.view.QrcodeMainActivity;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.umeng.analytics.MobclickAgent;

public class TmsMainWebActivity extends BaseActivity {
	private TbcWebView webView;
	
	/**
	 * Cleared after the first load reaches 100 percent, so later loads are not reported again.
	 */
	private boolean isFirstEnter = true;

	private String modelLink;

	private FrameLayout videoview;

	private View xCustomView;

	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	
	private RelativeLayout titleLayout;
	
	/**
	 * Never changed here, so the title bar is shown at start and restored after full screen.
	 */
	private boolean isShowTitleLayout = true;

	private Context mContext = this;

	private String mPageName = getClass().getName();

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	};

	@Override
	public void init() {
		setContentView(R.layout.tms_main_web_activity);
		initData();
		initComponents();
	}

	private void initData() {
		modelLink = HomeUtil.getModelLink(AppCode.tms_user.name());
		System.out.println("==tms=url===" + modelLink);
	}

	private void initComponents() {
		initReturnBtn();
		initFinishBtn(R.id.tms_main_web_close_btn);

		initTitle();

		// The chrome client below uses videoview and titleLayout, which initAllScreenView binds
		// right after; it reads them only when its callbacks fire.
		initWebview();

		initAllScreenView();

	}

	private void initAllScreenView() {
		videoview = (FrameLayout) findViewById(R.id.tms_main_video_view);
		titleLayout = (RelativeLayout) findViewById(R.id.tms_main_title_layout);
		if(isShowTitleLayout){
			titleLayout.setVisibility(View.VISIBLE);	
		}else{
			titleLayout.setVisibility(View.GONE);	
		}	
	}

	private void initReturnBtn() {
		TbcDrawableTextView returnBtn = (TbcDrawableTextView) findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back in the title bar steps back through web history and finishes only when
				// there is none.
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}

		});

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebview() {
		webView = (TbcWebView) findViewById(R.id.tms_main_web_webview);
		webView.loadUrl(modelLink);

		webView.addJavascriptInterface(this, "mobile_android");

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress == 100) {
					onLoadCompleted();
				}
				super.onProgressChanged(view, newProgress);
			}

			public void onShowCustomView(View view,
					WebChromeClient.CustomViewCallback callback) {

				// The page is hidden first; it becomes visible again only in onHideCustomView.
				webView.setVisibility(View.GONE);
				// A second request while one view is shown is refused at once through its own
				// callback; only the first view and callback are kept.
				if (xCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}
				videoview.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
				videoview.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.GONE);
				// Full screen switches to landscape; onHideCustomView returns to portrait.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			@Override
			public void onHideCustomView() {
				if (xCustomView == null)
					return;
				xCustomView.setVisibility(View.GONE);
				videoview.removeView(xCustomView);
				xCustomView = null;
				videoview.setVisibility(View.GONE);
				// The saved callback is told the view is gone only after the view has been removed
				// from the frame.
				xCustomViewCallback.onCustomViewHidden();
				 webView.setVisibility(View.VISIBLE);
				 if(isShowTitleLayout){
						titleLayout.setVisibility(View.VISIBLE);	
					}	 
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

		});

		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// When no app can view the URL, the exception is only printed and the download
				// goes nowhere.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}

		});
	}

	private void initTitle() {
		HomeClassTitleUtil.useIdShowTitle(AppCode.tms_user.toString(), this,
				R.id.tms_main_web_title);
	}
	

	@Override
	protected void onDestroy() {
		// Removing all views from the window's decor view detaches the WebView before destroy is
		// called on it.
		final ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		if (null != webView) {
			webView.destroy();
		}
		super.onDestroy();
	}

	private void onLoadCompleted() {
		// Progress reaches 100 for every page load; the flag limits the module-enter end event to
		// the first one.
		if(isFirstEnter){
			UmengUtil umengUtil = new UmengUtil(ApplicationCache.context);
			umengUtil.moduleEnterEnd(AppCode.tms_user.name());
			isFirstEnter = false;
		}
		
	}

	public void goToHomePage() {
		finish();
	}

	public void openScanner() {
		Intent intent = new Intent();
		intent.setClass(TmsMainWebActivity.this, QrcodeMainActivity.class);
		startActivity(intent);
	}

}
