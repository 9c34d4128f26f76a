/*
 * Sets up a WebView for zoomable single-column pages with JavaScript, DOM storage and saved form
 * data, and adds a chrome client that swaps the page for a full-screen video container. setWebView
 * creates a FullScreenWebChromeClient, keeps it in a static field, attaches it to the WebView and
 * hands it back through the listener's returnWebChromeClient. The client shows custom views in the
 * given FrameLayout in landscape and restores the WebView in portrait when they are hidden. It
 * reports page titles, and whether a custom view is showing, through WebChromeListener, and builds
 * its poster bitmap and loading view once each.
 */
package com.galmetra.android.defaults.tmc.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.galmetra.android.defaults.R;

public class TmcWebViewSetingUtil {
	
	/**
	 * Holds only the client from the latest setWebView call, so each call replaces the one before.
	 */
	private static FullScreenWebChromeClient webchromeclient;
	/**
	 * 设置WebView 属性
	 * @param activity
	 * @param webView
	 * @param videoview
	 * @param webChromeListener
	 */
	public static void setWebView(Activity activity, WebView webView,FrameLayout videoview,final WebChromeListener webChromeListener) {
		WebSettings ws = webView.getSettings();
		//是否支持缩放按钮  
		ws.setBuiltInZoomControls(true);
		//设置布局，单列显示
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//支持宽视口
		ws.setUseWideViewPort(true); 
		//以概览模式加载页面
		ws.setLoadWithOverviewMode(true);
		
		//保存表单数据  
	    ws.setSavePassword(true);
	    ws.setSaveFormData(true);

	    //是否应该支持JavaScript  
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		// The listener is used without a null check here, in returnWebChromeClient below and in
		// the client callbacks, so callers must pass one.
		webchromeclient=new FullScreenWebChromeClient(activity, webView,videoview,webChromeListener);
		webView.setWebChromeClient(webchromeclient);
		//将webchromeclient回传给调用方
		webChromeListener.returnWebChromeClient(webchromeclient);
	}
	public static class FullScreenWebChromeClient extends WebChromeClient {
		Activity activity;
		WebView webView;
        FrameLayout videoview;
        WebChromeListener webChromeListener;
		public FullScreenWebChromeClient(Activity activity, WebView webView,
				FrameLayout videoview,WebChromeListener webChromeListener) {
			super();
			this.activity = activity;
			this.webView = webView;
			this.videoview = videoview;
			this.webChromeListener=webChromeListener;
		}
		/**
		 * Paired with customView: it is set in onShowCustomView and called back in
		 * onHideCustomView once the view has been removed.
		 */
		private CustomViewCallback customViewCallback;
		/**
		 * Non-null exactly while a custom view is attached to videoview; both show and hide use it
		 * as the guard.
		 */
		View customView;  
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
		    // The container is shown, the screen forced to landscape and the WebView hidden before
		    // the existing-view check, so a second request also changes these even though its view
		    // is then rejected.
		    videoview.setVisibility(View.VISIBLE);
		    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
		    webView.setVisibility(View.GONE);  
		    // if a view already exists then immediately terminate the new one  
		    if(customView!=null){  
		        // Rejects the new view through its own callback and keeps the one already
		        // attached.
		        callback.onCustomViewHidden();  
		        return;  
		    }
		    videoview.addView(view);  
		    customView=view;
		    webChromeListener.isExistView(true);
		    customViewCallback=callback;  
		} 

		@Override  
		public void onHideCustomView() {  
		    // With no custom view attached there is nothing to undo, so the orientation and
		    // visibility stay as they are.
		    if(customView == null)  
		        return;
		    webChromeListener.isExistView(false);
		    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		    customView.setVisibility(View.GONE);  
		    videoview.removeView(customView);  
		    customView=null;  
		    videoview.setVisibility(View.GONE);  
		    // The framework is told the view is gone only after it has been detached and the
		    // container hidden.
		    customViewCallback.onCustomViewHidden();  
		    webView.setVisibility(View.VISIBLE);  
		}
		private Bitmap xdefaltvideo;
			private View progressvideo; 	
		// 视频播放时的静图
		@Override
		public Bitmap getDefaultVideoPoster() {
		    // Decoded on the first request and then reused for the lifetime of this client.
		    if (xdefaltvideo == null) {
		    	
                xdefaltvideo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tmc_review_default_cover);
            }
            return xdefaltvideo;
		}  
		//视频加载时进程loading 
		@Override
		public View getVideoLoadingProgressView() {
		    if (progressvideo == null) {
		    	
		            LayoutInflater inflater = LayoutInflater.from(activity);
		            // Inflated without a parent and cached, so later calls return the same view.
		            progressvideo =  inflater.inflate(R.layout.tmc_video_loading_progress, null);
		            } return progressvideo;
		}
		  /**
	       * 设置网页加载的标题
	       */
		 @Override
		public void onReceivedTitle(WebView view, String title) {
			 
			super.onReceivedTitle(view, title);
			// Forwards the title only after the default handling has run.
			webChromeListener.outTitle(view, title);
	      }
	}
	
	/**
	 * Callbacks the client uses to report page titles and custom-view presence, and through which
	 * setWebView returns the created client.
	 */
	public interface WebChromeListener{
		public void outTitle(WebView view, String title);
		public void isExistView(boolean existview);
		public void returnWebChromeClient(FullScreenWebChromeClient webChromeClient);
	}
}
