/*
 * Shows the marking platform's web page inside a WebView and keeps the activity's window state in
 * step with what the page does. init inflates the layout, resolves the module URL, then wires the
 * buttons, title, WebView and the full-screen video container. The chrome client and the download
 * listener feed page events back into fields shared with the activity: the custom video view, its
 * callback and the title-bar flag. It also reports page starts, pauses and the first completed
 * load to Umeng analytics.
 */
package com.galmetra.android.defaults.emsj.view;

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
 * 阅卷平台主页面
 */
public class EmsJudgeMainWebActivity extends BaseActivity{
    /**
     * Makes sure the module-enter report goes out once per activity instance; onLoadCompleted sets
     * it to false after the first report.
     */
    private boolean isFirstEnter = true;
	private TbcWebView webView;
	private RelativeLayout titleLayout;
	/**
	 * Decides whether the title bar shows at start and again after full-screen video closes; while
	 * it is false the bar stays hidden.
	 */
	private boolean isShowTitleLayout = false;
	
	private String modelLink;
	private FrameLayout videoview;
	/**
	 * Non-null only while a page video is playing full-screen in videoview; the chrome client
	 * checks it to tell whether it is in that state.
	 */
	private View xCustomView;
	/**
	 * Kept from onShowCustomView so onHideCustomView can tell the WebView that the full-screen
	 * view was dismissed.
	 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private Context mContext = this;
	
	private String mPageName = this.getClass().getName();
	
	@Override
	public void init() {
		// Must run before initComponents, because every findViewById there reads this layout.
		setContentView(R.layout.ems_judge_main_web_activity);
		
		// Runs before initComponents because initWebview loads modelLink straight away.
		initData();
		initComponents();
		
	}
	
	private void initData(){
		modelLink = HomeUtil.getModelLink(AppCode.ems_marking_center.name());
		System.out.println("==emsj=url==="+modelLink);
	}
	private void initComponents() {
		initReturnBtn();
		initFinishBtn(R.id.emsj_main_web_close_btn);
		initTitle();
		initWebview();
		// videoview and titleLayout are looked up after the chrome client is set, but the client
		// only uses them later, in callbacks.
		initAllScreenView();
	}
	
	private void initAllScreenView(){
		videoview = (FrameLayout) findViewById(R.id.emsj_main_video_view);
		titleLayout = (RelativeLayout)findViewById(R.id.emsj_main_title_layout);
		if (isShowTitleLayout) {
			titleLayout.setVisibility(View.VISIBLE);
		} else {
			titleLayout.setVisibility(View.GONE);
		}
	}
	
	private void initReturnBtn() {
		TbcDrawableTextView returnBtn = (TbcDrawableTextView)findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back first steps through the page history and closes the activity only when
				// there is no earlier page.
				if (webView!=null && webView.canGoBack()) {
					webView.goBack();
				}else {
					EmsJudgeMainWebActivity.this.finish();
				}
				
			}
		});
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebview(){
		webView = (TbcWebView)findViewById(R.id.emsj_main_web_webview);
		webView.loadUrl(modelLink);
		// Lets script in the page call this activity's public methods, such as goToHomePage,
		// through the object named mobile_android.
		webView.addJavascriptInterface(this, "mobile_android");
		webView.setWebChromeClient(new WebChromeClient() {
			//此段代码可控制网页中的视频全屏播放  
            @Override
            public void onReceivedTitle(WebView view, String title) {  
            	super.onReceivedTitle(view, title);
            }  
            
    		@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress can reach 100 on more than one load, so onLoadCompleted relies on
				// isFirstEnter to report only once.
				if (newProgress == 100) {
					onLoadCompleted();
				}
				
				super.onProgressChanged(view, newProgress); 
			}
              
            @Override  
            public void onShowCustomView(View view, CustomViewCallback callback) {
                webView.setVisibility(View.GONE);  
                // If a full-screen view is already showing, the new one is refused by telling the
                // WebView at once that it was hidden.
                if (xCustomView != null) {
                    callback.onCustomViewHidden();  
                } else {  
                    videoview.addView(view);  
                    xCustomView = view;
                    xCustomViewCallback = callback;  
                    videoview.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.GONE);
                    // Full-screen video plays in landscape; onHideCustomView sets portrait again.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } 
            }  
    									          
            @Override  
            public void onHideCustomView() { 
            	// Nothing to undo unless a custom view was shown, which also keeps
            	// xCustomViewCallback from being used while still null.
            	if (xCustomView == null)
					return;// 不是全屏播放状态  
                xCustomView.setVisibility(View.GONE);  
                videoview.removeView(xCustomView);  
                xCustomView = null;  
                videoview.setVisibility(View.GONE);  
                // Tells the WebView the full-screen view is gone so the page can restore its
                // inline player.
                xCustomViewCallback.onCustomViewHidden();  
                webView.setVisibility(View.VISIBLE);
                if (isShowTitleLayout) {
        			titleLayout.setVisibility(View.VISIBLE);
                } 
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }  
        });
		
		//下载文件交由系统打开链接处理
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(final String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				// Downloads are not saved by the WebView; the URL goes to whatever app handles
				// ACTION_VIEW. If none does, the exception is logged and nothing else happens.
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
	
	private void initTitle(){
		HomeClassTitleUtil.useIdShowTitle(AppCode.ems_marking_center.toString(),this,  R.id.emsj_main_web_title);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		//友盟
		MobclickAgent.onPageStart(mPageName);  
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		//友盟
		MobclickAgent.onPageEnd(mPageName);  
		MobclickAgent.onPause(mContext);
	}
	
	@Override
	protected void onDestroy() {
		// Clears the window's view tree so the WebView is detached before it is destroyed.
		ViewGroup view = (ViewGroup)this.getWindow().getDecorView();
		view.removeAllViews();
		if(webView != null){
			webView.destroy();
		}
		super.onDestroy();
	}
	
	private void onLoadCompleted(){
    	if(isFirstEnter){
    		UmengUtil umengUtil = new UmengUtil((ApplicationCache.context));
    		umengUtil.moduleEnterEnd(AppCode.ems_marking_center.name());
			isFirstEnter = false;
    	}
	}
	
	/**
	 * Meant for page script through the mobile_android interface; it only closes this screen.
	 */
	public void goToHomePage(){
		this.finish();
	}
}
