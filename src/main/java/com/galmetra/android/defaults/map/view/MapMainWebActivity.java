/*
 * Loads the web page whose URL is looked up for the road-map app code into a TbcWebView, under a
 * header that shows the title for the same code. init sets the layout, resolves the URL, then
 * wires the buttons and title, the web view and the fullscreen video container. The web view's
 * chrome client later reads videoview and titleLayout, which are assigned only in
 * initAllScreenView. When the page asks for a custom view, that view moves into videoview, the
 * header and web view are hidden and the screen turns landscape; hiding it undoes all of this and
 * returns to portrait. The first completed page load is reported through UmengUtil, and onDestroy
 * strips the window's views before destroying the web view.
 */
package com.galmetra.android.defaults.map.view;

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
 * @ClassName: MapMainWebActivity 
 * @Description: map function web page
 */
public class MapMainWebActivity extends BaseActivity {
	/**
	 * Set in initData; init runs that step before initComponents, so the URL is ready when
	 * initWebview calls loadUrl.
	 */
	private String modelLink;
	/**
	 * The custom view now shown fullscreen, or null when there is none; the show callback uses it
	 * to refuse a second view, and the hide callback uses it to tell whether there is anything to
	 * undo.
	 */
	private View xCustomView; // 页面上view
	private TbcWebView webView;
	private RelativeLayout titleLayout;
	private FrameLayout videoview;
	/**
	 * Callback of the current custom view; it is told the view is hidden only after that view has
	 * been removed.
	 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback; // 页面上的按钮回调函数
	/**
	 * Starts true and is not changed in this class, so the header is shown at start and restored
	 * when fullscreen ends.
	 */
	private boolean isShowTitleLayout = true; // 标题布局是否显示
	/**
	 * Cleared by onLoadCompleted, so the entry-end report goes out once per activity instance even
	 * though progress can reach 100 on every page load.
	 */
	private boolean isFirstEnter = true;
	private Context mContext = this;
	private String mPageName = getClass().getName();

	@Override
	public void init() {
		// There is no super.init call here, but BaseActivity.init has an empty body, so nothing
		// from it is lost.
		setContentView(R.layout.map_main_web_activity);
		initData();
		initComponents();
	}
	
	/** 
	 * @Title: initData 
	 * @Description: get the model url
	 * @return void 
	 * @throws 
	 */
	private void initData() {
		modelLink = HomeUtil.getModelLink(AppCode.els_my_road_map.name());
		System.out.println("==map=url===" + modelLink);
	}
	
	/** 
	 * @Title: initComponents 
	 * @Description: initialize all views on page
	 * @return void 
	 * @throws 
	 */
	private void initComponents() {
		initReturnBtn();
		initFinishBtn(R.id.map_main_web_close_btn);
		initTitle();
		initWebview();
		// The chrome client set in initWebview reads videoview and titleLayout, which are assigned
		// only here, so this call must stay part of init.
		initAllScreenView();
	}
	

	/** 
	 * @Title: initAllScreenView 
	 * @Description:  initialize the views about the ALL SCREEN
	 * @return void 
	 * @throws 
	 */
	private void initAllScreenView() {
		videoview = (FrameLayout)findViewById(R.id.map_main_video_view);
		titleLayout = (RelativeLayout)findViewById(R.id.map_main_title_layout);
		
		//set title layout visible or gone
		if (isShowTitleLayout) {
			titleLayout.setVisibility(View.VISIBLE);
		}else{
			titleLayout.setVisibility(View.GONE);
		}
	}

	/** 
	 * @Title: initReturnBtn 
	 * @Description: go back in the web history, or close the page
	 * @return void 
	 * @throws 
	 */
	private void initReturnBtn() {
		TbcDrawableTextView returnBtn = (TbcDrawableTextView)findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back steps through the web view's history first and closes the activity only
				// when no earlier page is left.
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				}else {
					finish();
				}
			}
		});
	}
	
	/** 
	 * @Title: initWebview 
	 * @Description: load the html page
	 * @return void 
	 * @throws 
	 */
	private void initWebview() {
		webView = (TbcWebView)findViewById(R.id.map_main_web_webview);
		webView.loadUrl(modelLink);
		
		webView.setWebChromeClient(new WebChromeClient() {
			/**
			 * 显示的标题
			 */
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
			
			/**
	         * 数据加载进度
	         */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 100 means the load is complete; onLoadCompleted's own flag keeps the report to
				// the first time.
				if (newProgress == 100) {
					onLoadCompleted();
				}
				super.onProgressChanged(view, newProgress);
			}
			
			/**
			 * 当WebChromeClient被启用时，视频加载完会回调此方法。在这个事件中添加VideoView
			 */
			@Override
			public void onShowCustomView(View view,CustomViewCallback callback) {
				webView.setVisibility(View.GONE);
				
				//如果一个视图已经存在，那么立刻终止
				if (xCustomView != null) {
					// A second custom view is turned away at once by telling its own callback that
					// it is hidden, and the first view stays in place.
					callback.onCustomViewHidden();
					return;
				}
				// The view and its callback are both kept, so onHideCustomView can remove this
				// exact view and notify the right callback.
				videoview.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback; 
				videoview.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.GONE);
				//全屏显示
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			
			/**
			 * 当所画的视频是全屏时，按下按钮会回调此方法。在这里删除自定义视图并将webview显示出来
			 */
			@Override
			public void onHideCustomView() {
				// Null means no custom view is shown, so a hide request then changes nothing.
				if (xCustomView == null)// 不是全屏播放状态  
		            return;// 不是全屏播放状态 
				
				xCustomView.setVisibility(View.GONE); 
				// remove the full screen video view
				videoview.removeView(xCustomView);  
		        // Clearing the field lets onShowCustomView accept the next custom view.
		        xCustomView = null;  
		        
		        videoview.setVisibility(View.GONE); 
		        xCustomViewCallback.onCustomViewHidden();  
		        
		        webView.setVisibility(View.VISIBLE);
		        // The header comes back only when it is set to show, which matches the choice made
		        // in initAllScreenView.
		        if(isShowTitleLayout){
		        	titleLayout.setVisibility(View.VISIBLE);
		        }
		        //切换为竖屏，退出全屏
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
		
		webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				
				// The web view does not download anything itself; the URL is handed to any app
				// that can view it, and if none exists the exception is only printed, so the tap
				// has no visible effect.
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
	
	/** 
	 * @Title: initTitle 
	 * @Description: show the defined title
	 * @return void 
	 * @throws 
	 */
	private void initTitle() {
		// The title shown in map_main_web_title uses the same app code as the URL lookup in
		// initData.
		HomeClassTitleUtil.useIdShowTitle(AppCode.els_my_road_map.toString(), this, R.id.map_main_web_title);
	}
	
	//生命周期监控
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
	
	/**
	 * 避免activity销毁时，视频可能仍然后台播放的问题
	 */
	protected void onDestroy() {
		
		//避免activity销毁时，视频可能仍然后台播放的问题
		ViewGroup group = (ViewGroup) this.getWindow().getDecorView();
		// Emptying the decor view detaches the web view and video container from the window before
		// the web view is destroyed.
		group.removeAllViews();
		
		//活动销毁时，WebView不会回收，也不会停止播放
		if (webView != null) {
			webView.destroy();
		}
		
		// Called last; BaseActivity.onDestroy then unregisters the close receiver and removes this
		// activity from the lifecycle manager.
		super.onDestroy();
	}
	
	
	/**
	 * 页面加载完成时需要做的
	 */
	private void onLoadCompleted() {
		//页面onresume的时间不能用作计算时间，需要记录第一次页面加载结束真个时间
		if (isFirstEnter) {
			// Uses the application context from ApplicationCache rather than this activity.
			UmengUtil umengUtil = new UmengUtil(ApplicationCache.context);
			umengUtil.moduleEnterEnd(AppCode.els_my_road_map.name());
			isFirstEnter = false;
		}
	}
}
