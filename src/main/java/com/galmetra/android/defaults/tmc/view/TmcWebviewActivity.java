/*
 * Shows one web page in a WebView under a title bar. init reads web_title and web_url from the
 * launching Intent, then binds the return button, title, video frame and WebView, and loads the
 * URL. TmcWebViewSetingUtil configures the WebView and reports back through a listener: page
 * titles, whether a full-screen custom view is showing, and its chrome client. The back key and
 * that full-screen flag together decide between leaving full screen, going back in history and
 * finishing.
 */
package com.galmetra.android.defaults.tmc.view;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.TbcWebView;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.tmc.util.TmcConstants;
import com.galmetra.android.defaults.tmc.util.TmcWebViewSetingUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class TmcWebviewActivity extends BaseActivity {

	private WebView webView;

	private String referenceTitle;

	private String url;

	private TextView titleTv;

	private FrameLayout videoview;

	private TmcWebViewSetingUtil.FullScreenWebChromeClient webchromeclient;

	private boolean isExistView = false;

	/**
	 * True only when a non-empty web_title is passed along with the fixed flag; page titles then
	 * never replace it.
	 */
	private boolean isTitleFixed = false;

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
		setContentView(R.layout.tmc_webview_activity);
		initData();
		// initData must run first, because initTitle shows referenceTitle and initWebview loads
		// url.
		initComponents();
	}

	private void initData() {
		Intent intent = getIntent();
		referenceTitle = intent.getStringExtra("web_title");
		if (StringUtils.isEmpty(referenceTitle))
			isTitleFixed = false;
		else {
			// The title can be fixed only when a non-empty "web_title" is passed.
			isTitleFixed = intent.getBooleanExtra(TmcConstants.IS_TITLE_FIXED, false);
		}

		url = intent.getStringExtra("web_url");
		System.out.println("==tmc=url===" + url);

	}

	private void initComponents() {

		initFinishBtn(R.id.return_btn);

		initTitle();

		// The video frame is bound before the WebView because setWebView hands it to the utility.
		initVideoView();

		initWebview();

	}

	private void initVideoView() {
		videoview = (FrameLayout) findViewById(R.id.tmc_video_view);
	}

	private void initWebview() {
		webView = (TbcWebView) findViewById(R.id.tmc_webview);

		setWebView();

		webView.loadUrl(url);

	}

	private void setWebView() {

		TmcWebViewSetingUtil.setWebView(this, webView, videoview,
				new TmcWebViewSetingUtil.WebChromeListener() {

					@Override
					public void outTitle(WebView view, String title) {
						String specialTitle = "http://" + title;
						if (!specialTitle.equals(view.getUrl())) {
							if (StringUtils.isNotEmpty(referenceTitle)) {
								// With a given title, page titles show only when it is not fixed
								// and the page is not the starting URL, so the starting page keeps
								// the given title.
								if (!isTitleFixed
										&& !isHomePage(view.getUrl())) {
									titleTv.setText(title);
								}
							} else {
								titleTv.setText(title);
							}
						} 
					}

					@Override
					public void isExistView(boolean result) {
						isExistView = result;
						// A showing full-screen view hides the navigation bar; the bar comes back
						// when the view is gone.
						setNavigationLayout();
					}

					@Override
					public void returnWebChromeClient(
							TmcWebViewSetingUtil.FullScreenWebChromeClient webChromeClient) {
						webchromeclient = webChromeClient;
					}

				});

	}

	private boolean isHomePage(String currentUrl) {
		if (null != url && url.equals(currentUrl)) {
			return true;
		}
		return false;
	}

	private void setNavigationLayout() {
		RelativeLayout navigation_layout = (RelativeLayout) findViewById(R.id.tmc_navigation_layout);
		if (isExistView) {
			navigation_layout.setVisibility(View.GONE);
		} else
			navigation_layout.setVisibility(View.VISIBLE);
	}

	private void initTitle() {
		titleTv = (TextView) findViewById(R.id.tmc_webview_title);
		titleTv.setText(referenceTitle);
	}

	private void hideCustomView() {
		webchromeclient.onHideCustomView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves full screen, then steps back in history, and only finishes when no
		// history is left; all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// hideCustomView uses the chrome client saved by returnWebChromeClient.
				if (isExistView) {
					this.hideCustomView();
				} else if (webView.canGoBack()) {
					webView.goBack();
				} else {
					// Leaves the page blank and paused before the activity finishes.
					webView.loadUrl("about:blank");
					webView.onPause();
					finish();
				}
				return true;

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != webView) {
			webView.destroy();
		}
	}

}
