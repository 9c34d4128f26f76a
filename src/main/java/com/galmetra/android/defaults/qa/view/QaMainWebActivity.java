/*
 * Shows the question-and-answer module as a web page in a WebView, loading the link that HomeUtil
 * returns for the qa_wenda app code. The file adds a back button that steps through the web
 * history, a full-screen video container that takes the WebView's place, downloads handed to other
 * apps, and Umeng page and module-entry statistics. init must run initData before initComponents,
 * because the WebView loads modelLink while it is set up.
 */
package com.galmetra.android.defaults.qa.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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

public class QaMainWebActivity extends BaseActivity {

	/**
	 * This flag is only read and never changed, so the title bar is always shown outside
	 * full-screen video.
	 */
	private boolean isShowTitleLayout = true;
	private TbcWebView webView;
	private boolean isFirstEnter = true;
	private String modelLink;
	/** 全部屏幕video */
	private FrameLayout videoview;
	/** 正常屏幕title */
	private RelativeLayout titleLayout;
	/** video视图 */
	private View xCustomView;
	/** video回掉接口 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	/*添加统计代码所需数据*/
	private Context mContext = this;
	/**
	 * The fully qualified class name, used as the Umeng page name in onResume and onPause.
	 */
	private String mPageName = getClass().getName();

	@Override
	public void init() {
		setContentView(R.layout.qa_main_web_activity);
		initData();
		initComponents();
	}

	private void initData() {
		modelLink = HomeUtil.getModelLink(AppCode.qa_wenda.name());

		System.out.println("==qa=url===" + modelLink);

	}

	private void initComponents() {
		initReturnBtn();
		initFinishBtn(R.id.qa_main_web_close_btn);
		initTitle();
		initWebview();
		// The video container and title bar are looked up after the chrome client is set. They are
		// used only inside its callbacks, which run after init.
		initAllScreenView();
	}

	private void initAllScreenView() {
		videoview = (FrameLayout) findViewById(R.id.qa_main_video_view);
		titleLayout = (RelativeLayout) findViewById(R.id.qa_main_title_layout);
		if (isShowTitleLayout) {
			titleLayout.setVisibility(View.VISIBLE);
		} else {
			titleLayout.setVisibility(View.GONE);
		}
	}

	private void initReturnBtn() {

		TbcDrawableTextView returnBtn = (TbcDrawableTextView) this
				.findViewById(R.id.return_btn);

		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back steps through the page history first and closes the activity only when no
				// earlier page remains.
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
	}

	private void initWebview() {

		webView = (TbcWebView) findViewById(R.id.qa_main_web_webview);
		webView.loadUrl(modelLink);
		// Exposes this activity to page scripts under the name mobile_android.
		webView.addJavascriptInterface(this, "mobile_android");

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress reaches 100 at the end of each page load, so this can fire many times;
				// onLoadCompleted acts only on the first.
				if (newProgress == 100) {
					onLoadCompleted();
				}
				super.onProgressChanged(view, newProgress);
			}

			// 播放网络视频时全屏会被调用的方法
			@Override
			public void onShowCustomView(View view,
					WebChromeClient.CustomViewCallback callback) {
				webView.setVisibility(View.GONE);
				// 如果一个视图已经存在，那么立刻终止
				if (xCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}
				videoview.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
				videoview.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.GONE);
				// 0 is landscape, turning the screen sideways for full-screen video.
				setRequestedOrientation(0);
			}

			// 视频播放退出全屏会被调用的
			@Override
			public void onHideCustomView() {
				if (xCustomView == null)// 不是全屏播放状态
					return;
				// Undoes the full-screen steps: it removes the video view, tells the page through
				// the saved callback that full screen has ended, shows the WebView and the title
				// bar again, and returns to portrait (1).
				xCustomView.setVisibility(View.GONE);
				videoview.removeView(xCustomView);
				xCustomView = null;
				videoview.setVisibility(View.GONE);
				xCustomViewCallback.onCustomViewHidden();
				webView.setVisibility(View.VISIBLE);
				if (isShowTitleLayout) {
					titleLayout.setVisibility(View.VISIBLE);
				}
				setRequestedOrientation(1);
			}
		});

		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads go to another app through an ACTION_VIEW intent; with no app to handle
				// the link, nothing is opened.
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
		HomeClassTitleUtil.useIdShowTitle(AppCode.qa_wenda.toString(), this,
				R.id.qa_main_web_title);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end calls are paired by mPageName across onResume and onPause.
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
		// All views are removed from the window first, so the WebView is detached before destroy()
		// is called.
		view.removeAllViews();
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	private void onLoadCompleted() {
		// The module-entry event is sent once per activity instance, at the first completed load.
		if (isFirstEnter) {
			UmengUtil umengUtil=new UmengUtil(ApplicationCache.context);
			umengUtil.moduleEnterEnd(AppCode.qa_wenda.name());
			isFirstEnter = false;
		}
	}
	
    /**
     * Closes the activity directly, without stepping back through the web history.
     */
    public void goToHomePage() {
        this.finish();
    }

}
