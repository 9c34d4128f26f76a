/*
 * Shows one survey page in an embedded web view, loading the address passed in the launching
 * intent under "QSM_URL". It copies each page title into the header and moves video that asks for
 * fullscreen into a separate frame in landscape. The return button walks back through the web
 * history before it closes the screen. The Web view's chrome client reads videoview and
 * titleLayout, which are only assigned after the client is registered, and the view tree is
 * detached before the web view is destroyed.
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
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.TbcWebView;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * qsm详情页WebActivity类。<br>
 * 
 */
public class QsmDetailWebActivity extends BaseActivity {
	/**
	 * Assigned in initWebview and checked for null in the return button and in onDestroy.
	 */
	private TbcWebView webView;
	private String modelLink;
	/**
	 * The view the page is showing fullscreen, or null when nothing is fullscreen; a second
	 * request is refused while this is set.
	 */
	private View xCustomView;
	private FrameLayout videoview;
	/**
	 * Stored by onShowCustomView so that onHideCustomView can tell the web view the fullscreen
	 * view has gone.
	 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private RelativeLayout titleLayout;
	/**
	 * Set to true and not changed in this class, so the header is shown at start and again when
	 * fullscreen ends.
	 */
	private boolean isShowTitleLayout = true;
	private TextView titleTv;
	private boolean isFirstEnter = true;

	private Context mContext = this;
	private String mPageName = this.getClass().getName();

	@Override
	public void init() {
		this.setContentView(R.layout.qsm_detail_web_activity);
		initData();
		initComponents();
	}

	private void initData() {
		modelLink = getIntent().getStringExtra("QSM_URL");
		System.out.println("==qsm=detail=url===" + modelLink);
	}

	private void initComponents() {
		initReturnBtn();
		initFinishBtn(R.id.qsm_detail_web_close_btn);
		initTitle();
		// Runs before initAllScreenView, so the fullscreen callbacks depend on videoview and
		// titleLayout being assigned before any of them is delivered.
		initWebview();
		initAllScreenView();
	}

	private void initAllScreenView() {
		videoview = (FrameLayout) findViewById(R.id.qsm_detail_video_view);
		titleLayout = (RelativeLayout) findViewById(R.id.qsm_detail_title_layout);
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
				// Goes back one web page if there is one. With no history, or no web view yet, the
				// activity closes instead.
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					QsmDetailWebActivity.this.finish();
				}
			}
		});
	}

	private void initWebview() {
		webView = (TbcWebView) findViewById(R.id.qsm_detail_web_webview);
		webView.loadUrl(modelLink);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Replaces the header text set by initTitle with the title of each page that
				// loads.
				updateTitle(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onShowCustomView(View view,
					CustomViewCallback callback) {

				// The web view is hidden before the duplicate check, so a refused request still
				// leaves it hidden.
				webView.setVisibility(View.GONE);

				if (xCustomView != null) {
					// Only one fullscreen view is kept. A new request while one is showing is
					// answered at once as hidden, and the current view stays.
					callback.onCustomViewHidden();
					return;
				}

				videoview.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
				videoview.setVisibility(View.VISIBLE);

				titleLayout.setVisibility(View.GONE);

				// Landscape while fullscreen; onHideCustomView switches back to portrait.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			@Override
			public void onHideCustomView() {
				// Does nothing if no fullscreen view was accepted, so a stray hide call cannot
				// reach the null callback.
				if (xCustomView == null)
					return;

				xCustomView.setVisibility(View.GONE);
				videoview.removeView(xCustomView);
				xCustomView = null;
				videoview.setVisibility(View.GONE);
				// Called after the view is removed from the frame, telling the web view the stored
				// fullscreen session has ended.
				xCustomViewCallback.onCustomViewHidden();
				webView.setVisibility(View.VISIBLE);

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
				// Downloads are not saved here: the address goes to any app that handles
				// ACTION_VIEW. If no app can, the error is only printed.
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
		// Kept in titleTv so that updateTitle can later overwrite the text the helper puts in the
		// same view id.
		titleTv = (TextView) findViewById(R.id.qsm_detail_web_title);
		HomeClassTitleUtil.useIdShowTitle(AppCode.qsm_user.toString(),
				QsmDetailWebActivity.this, R.id.qsm_detail_web_title);
	}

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
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		// Takes the web view out of the window's view tree before destroy() is called on it.
		view.removeAllViews();
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 从模块页面返回上一级页面
	 */
	public void goToHomePage() {
		finish();
	}
}
