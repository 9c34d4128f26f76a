/*
 * Shows one course item as a web page in a WebView, with a title bar that can be hidden and an
 * exit button that asks for confirmation, and records how long it was studied. The study timer
 * startStudyTime starts when a page finishes loading or when the screen resumes after a page has
 * loaded. It is saved and reset to zero on pause, on a confirmed exit, or when the
 * instant-messaging helper delivers the KICK action. The helper is connected in init and
 * disconnected in onDestroy.
 */
package com.galmetra.android.defaults.els.view.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.service.IMServiceHelper;
import com.galmetra.android.defaults.els.ctrl.study.ElsSaveStudyRecord;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfo;
import com.galmetra.android.defaults.els.util.test.ElsWebUtils;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功      能：Web学习,直接打开网页
 */
public class ElsWebActivity extends BaseActivity implements IMServiceHelper.OnIMServiceListner {
	/**
	 * Intent extra key for the ElsMobileCourseScoInfo whose name fills the title bar.
	 */
	public final static String ELSSCO = "ElsSco";
	WebView scoWeb;
	LinearLayout titleLayout;
	/**
	 * Milliseconds from Date.getTime; zero means no timing span is running.
	 */
	public long  startStudyTime;//开始学习时间
	/**
	 * Set true by the first finished page and never reset, so onResume restarts the timer only
	 * once some page has loaded.
	 */
	private boolean webPageLoaded;
	
	private IMServiceHelper imServiceHelper = new IMServiceHelper();
	private Context  mContext = this;
	private String  mPageName  =  this.getClass().getName();
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.els_web_player);
		initIMActions();
		initComponents();
		
	}
	private void initIMActions() {
		List<String>actions = new ArrayList<String>();
		actions.add("KICK");
		// Registers for the KICK action only; it arrives later through onAction.
		imServiceHelper.connect(this, actions, -1, this);
	}
	private void initComponents() {
		initTitleBar();
		initWebview();
	}

	/**
	 * 设置标题栏
	 */
	public void initTitleBar() {
		TbcButton exitBtn = (TbcButton)findViewById(R.id.els_web_exit_btn);
		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitStudy();
			}
		});
		ElsMobileCourseScoInfo scoInfo = getIntent().getParcelableExtra(ELSSCO);
		TextView scoName = (TextView)findViewById(R.id.els_web_sco_name);
		scoName.setText(scoInfo.getScoName());
		titleLayout = (LinearLayout)findViewById(R.id.els_web_title_layout);
		TbcButton hideBtn = (TbcButton)findViewById(R.id.els_web_sco_hide_btn);
		hideBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titleLayout.setVisibility(View.GONE);
			}
		});

	}
	
	/** 
	 * @Description : 加载webview 
	 */  
	private void initWebview(){
		String  webUrl = getIntent().getStringExtra("course_url");
		scoWeb = (WebView) findViewById(R.id.els_sco_web);
		scoWeb.getSettings().setUseWideViewPort(true);
		scoWeb.getSettings().setLoadWithOverviewMode(true);
		scoWeb.loadUrl(webUrl);
		scoWeb.getSettings().setPluginState(WebSettings.PluginState.ON); 
		scoWeb.getSettings().setJavaScriptEnabled(true);
		scoWeb.getSettings().setSupportZoom(true);
		scoWeb.getSettings().setBuiltInZoomControls(true);
		scoWeb.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView follow links itself rather than passing them
				// to another app.
				return false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				startStudyTime = new Date().getTime();
				webPageLoaded = true;
			}
		});
		scoWeb.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The message is only a hint; the page stays loaded and timing still starts when
				// it finishes.
				if("浏览器配置检查".equals(title)){
					ActivityUtils.showShortMessage("不支持移动端学习");
				}
				super.onReceivedTitle(view, title);
			}
		});

		scoWeb.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN){//只处理一次，不然一次点击，两次事件
					// When there is no page history, false is returned, the key reaches onKeyDown,
					// and the exit dialog appears instead.
					if((keyCode == KeyEvent.KEYCODE_BACK)&&scoWeb.canGoBack()){  //表示按返回键
						scoWeb.goBack();   //后退
						return true;    //已处理

					}
				}
				return false;
			}
		});
		// Warns the user when the URL is judged to lead to SWF content.
		if(ElsWebUtils.decideSWFexist(webUrl)){
			ActivityUtils.showLongMessage(ResourcesUtils.getString(R.string.els_web_swf_hint));
		}
	}
	
	/** 
	 * @Description : 保存记录 
	 */  
	protected void saveStudyRecord(){
		// A zero start time means no page has finished loading yet, or the time was already saved,
		// so no record is saved; it is set again on every page finish and on resume, so the time
		// counts from the last page loaded or the return to the screen.
		if(startStudyTime>0){
			new  ElsSaveStudyRecord(null,null,this).saveWebStudyRecord(this);
			// Zeroing stops a second save. For example, the confirmed exit saves and then
			// finishes, and the onPause that follows sees zero and skips saving.
			startStudyTime = 0;
		}
	}
	
	
	private void exitStudy(){
		DialogUtils.showConfirmDialog(this, new DialogUtils.Operation() {
			@Override
			public void positive() {
				// The record is saved before finish so the time is kept even though onPause will
				// later find the timer at zero.
				saveStudyRecord();
				ElsWebActivity.this.finish();
			}

			@Override
			public void negative() {

			}
		}, "退出", "确定要返回吗？");
	}
	
	@Override
	public boolean onKeyDown(int keyCode,
			KeyEvent event) {
		// The exit dialog is shown and the back key is consumed here, so the base class's own back
		// handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction()==KeyEvent.ACTION_DOWN) {
			exitStudy();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU&& event.getAction()==KeyEvent.ACTION_DOWN) {
			// Toggles the title bar, since the hide button can only hide it, then still passes the
			// key to the base class.
			titleLayout.setVisibility(titleLayout.getVisibility()==View.VISIBLE? View.GONE:View.VISIBLE);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is destroyed and the helper disconnected before the base teardown runs.
		scoWeb.destroy();
		imServiceHelper.disconnect(this);
		super.onDestroy();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// After a pause has saved and zeroed the timer, returning starts a new span. If the user
		// pauses at 5000 and resumes at 9000, the new span counts from 9000, so the away time is
		// not counted.
		if(webPageLoaded && startStudyTime == 0){
			startStudyTime = new Date().getTime();
		}
		//友盟统计用
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Each pause closes the running span, so time spent in the background is never added.
		saveStudyRecord();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onIMServiceConnected() {

	}

	@Override
	public void onAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {
		// The record is saved but the activity stays open; the timer restarts only on the next
		// resume or page finish.
		if(action.equals("KICK")) {
			saveStudyRecord();
		}
	}
}
