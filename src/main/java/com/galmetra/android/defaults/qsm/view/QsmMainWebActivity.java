/*
 * Opens the survey module's home page in an embedded web view, using the module link looked up for
 * the qsm_user app code. It registers this activity as a page-side object named "mobile_android",
 * and page scripts can call goToHomePage to close it. The first time a page load reaches 100
 * percent, it records the end of module entry with UmengUtil. Fullscreen video, downloads, the
 * return button and teardown work like the survey detail screen: a second fullscreen request is
 * refused, orientation switches between landscape and portrait, and the view tree is detached
 * before destroy().
 */
package com.galmetra.android.defaults.qsm.view;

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
 * qsm首页WebActivity类。<br>
 */
public class QsmMainWebActivity extends BaseActivity {
	private TbcWebView webView;
	private String modelLink;
	private View xCustomView;
	private FrameLayout videoview;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private RelativeLayout titleLayout;
	private boolean isShowTitleLayout = true;
	/**
	 * Goes false after the first full load, so module entry is recorded once for each activity
	 * instance.
	 */
	private boolean isFirstEnter = true;

	private Context mContext = this;
	private String mPageName = this.getClass().getName();

	@Override
	public void init() {
		setContentView(R.layout.qsm_main_web_activity);
		initData();
		initComponents();
	}

	private void initData() {
		// The address comes from the module link lookup, not from the intent.
		modelLink = HomeUtil.getModelLink(AppCode.qsm_user.name());
		System.out.println("==qsm=url===" + modelLink);
	}

	private void initComponents() {
		initReturnBtn();
		initFinishBtn(R.id.qsm_main_web_close_btn);
		initTitle();
		initWebview();
		initAllScreenView();
	}

	private void initAllScreenView() {
		videoview = (FrameLayout) findViewById(R.id.qsm_main_video_view);
		titleLayout = (RelativeLayout) findViewById(R.id.qsm_main_title_layout);
		if (isShowTitleLayout) {
			titleLayout.setVisibility(View.VISIBLE);
		} else {
			titleLayout.setVisibility(View.GONE);
		}
	}

	private void initReturnBtn() {
		TbcDrawableTextView m_btn_return = (TbcDrawableTextView) this
				.findViewById(R.id.return_btn);
		m_btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves back in the web history while it can. After that it closes the activity.
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					QsmMainWebActivity.this.finish();
				}
			}
		});
	}

	private void initWebview() {
		webView = (TbcWebView) findViewById(R.id.qsm_main_web_webview);
		webView.loadUrl(modelLink);
		// Exposes this activity to the loaded page under the name "mobile_android"; goToHomePage
		// is the public method given for closing the module.
		webView.addJavascriptInterface(this, "mobile_android");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Unlike the detail screen, the page title is not copied into the header here.
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress reaches 100 on every finished load. onLoadCompleted uses isFirstEnter
				// so that only the first one records anything.
				if (newProgress == 100) {
					onLoadCompleted();
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onShowCustomView(View view,
					CustomViewCallback callback) {

				webView.setVisibility(View.GONE);

				// While one fullscreen view is active, any new one is refused by reporting it
				// hidden straight away.
				if (xCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}

				videoview.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
				videoview.setVisibility(View.VISIBLE);

				titleLayout.setVisibility(View.GONE);

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			@Override
			public void onHideCustomView() {
				// Returns early when nothing is fullscreen, because xCustomViewCallback is only
				// set together with xCustomView.
				if (xCustomView == null)
					return;

				xCustomView.setVisibility(View.GONE);
				videoview.removeView(xCustomView);
				xCustomView = null;
				videoview.setVisibility(View.GONE);
				// Tells the web view that the fullscreen session stored in onShowCustomView has
				// ended.
				xCustomViewCallback.onCustomViewHidden();
				webView.setVisibility(View.VISIBLE);

				// Brings back the header hidden by onShowCustomView; isShowTitleLayout stays true
				// in this class.
				if (isShowTitleLayout) {
					titleLayout.setVisibility(View.VISIBLE);
				}

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}
		});
		webView.setDownloadListener(new DownloadListener() {

			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Passes the download address to an app that can view it; if none exists, the
				// exception is only printed.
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
		HomeClassTitleUtil.useIdShowTitle(AppCode.qsm_user.toString(),
				QsmMainWebActivity.this, R.id.qsm_main_web_title);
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
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		// Removes every view from the window before destroying the web view, so it is detached
		// first.
		view.removeAllViews();
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 首次加载完成时记录模块进入结束
	 */
	private void onLoadCompleted() {
		if (isFirstEnter) {
			// Uses the application-wide context rather than this activity.
			UmengUtil umengUtil = new UmengUtil(ApplicationCache.context);
			umengUtil.moduleEnterEnd(AppCode.qsm_user.name());
			isFirstEnter = false;
		}
	}

	/**
	 * 从模块页面返回上一级页面
	 */
	public void goToHomePage() {
		finish();
	}
}
