/*
 * Shows a web page for creating a quick vote in an activity and returns the vote the page creates
 * to the calling screen. The page is opened from a URL built from the SDK's server name, the
 * session attribute and the activityId extra. The page's script reaches this activity through the
 * mobile_android interface object.
 */
package com.galmetra.android.defaults.tam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.TbcWebView;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.paas.sdk.util.SdkContext;
import com.umeng.analytics.MobclickAgent;

public class TamLaunchVoteActivity extends BaseActivity{
	private Context mContext = this;
	private String mPageName = getClass().getName();
	private String activityId;
	private TbcWebView webView;
	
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
	public void init() {
		super.init();
		setContentView(R.layout.tam_launch_vote) ;
		initData();
		initComponents();
	}
	private void initData() {
		activityId = this.getIntent().getStringExtra("activityId");
	}
	
	private void initComponents() {
		initTitleView();
		initWebView();
	}
	private void initTitleView(){
		initFinishBtn(R.id.return_btn);
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		String initialUrl = getUrl();
		webView = (TbcWebView) this.findViewById(R.id.tam_launch_vote_webview);
		webView.loadUrl(initialUrl);
		// The activity object itself is exposed to the page's script under the name
		// mobile_android.
		webView.addJavascriptInterface(this, "mobile_android");
	}
	/**
	 * The session is passed as a query parameter, and the activity id goes into the hash route
	 * after create_quick_vote/.
	 */
	private String getUrl(){
		StringBuilder builder = new StringBuilder();
		builder.append("http://");
		builder.append(SdkContext.openServerName);
		builder.append("/mobile/html/mobile/trainActivity.index.do?eln_session_id=");
		builder.append(SdkContext.attributes.get("session_"));
		builder.append("#/create_quick_vote/");
		builder.append(activityId);
		return builder.toString();
	}
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The WebView is destroyed together with the activity so it does not outlive the screen.
    	webView.destroy();
    }
	/**
	 * Sets the vote id (as materialId), its type and actMatId as the result for the caller, then
	 * closes the page.
	 */
	public void publishVote(String voteId,String voteType,String actMatId){
		Intent intent = new Intent(this,EimChatActivity.class);
		intent.putExtra("materialId", voteId);
		intent.putExtra("voteType", voteType);
		intent.putExtra("actMatId", actMatId);
		setResult(RESULT_OK,intent);
		finish();

	}
	
	
	

}
