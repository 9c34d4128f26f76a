/*
 * Turns user actions on the video player screen into view changes on the ElsPlayerActivity it is
 * built with. It reaches the screen's views through findViewById and reads playback state through
 * the activity's public fields such as player, currentSco and currentScoIndex. Leaving the screen
 * first queues VIDEO_PAUSE on the activity's playerHandler and then finishes the activity. Opening
 * the item list, toggling the control bar and opening the lecture page each switch the visibility
 * of shared views. resetCtrlView puts the volume bar, item list and chapter icon back into their
 * closed state after each control-bar toggle.
 */
package com.galmetra.android.defaults.els.ctrl.study;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.view.study.ElsPlayerActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.ResourcesUtils;

/**
 * 移动端视频播放Activity界面产生的一些行为提供方法
 */
public class ElsPlayerActivityCtrl {
	
	//Activity对象
	private ElsPlayerActivity playerActivity;
	
	/**
	 * The activity's content view must already be set, because every method looks up views by id
	 * and uses them without a null check.
	 */
	public ElsPlayerActivityCtrl(ElsPlayerActivity playerActivity){
		this.playerActivity = playerActivity;
	}
	
	/**
	 * 停止视频播放并关闭播放窗口
	 */
	public void exitStudy() {
		// sendEmptyMessage only queues the pause, so the handler runs it after this method
		// returns, once finish() has already been requested.
		playerActivity.playerHandler.videoHandler.sendEmptyMessage(ElsPlayerHandler.VIDEO_PAUSE);//停止视频播放保存学习记录
		playerActivity.finish();//关闭当前播放进程
	}
	
	
	/**
	 * 播放器中间的提示信息控制功能
	 * 主要包括：
	 * a)显示Loading提示，播放缓冲；
	 * b)播放错误提示；
	 * 
	 * @param visibile 控制变量是否显示，必须为View中的静态变换（GONE,INVISIBLE,VISIBLE）
	 * @param warnMsgId 提示的消息编号
	 * @param showLoading 是否显示读取等待
	 */
	public void playerCenterWarnInfoCtrl(int visibile,Integer warnMsgId,boolean showLoading){
		// The message text is set only when the layout becomes visible, so a caller hiding the
		// layout can pass any warnMsgId.
		LinearLayout indicatorView = (LinearLayout) playerActivity.findViewById(R.id.els_player_center_warn_layout);
		ProgressBar loadingView = (ProgressBar) playerActivity.findViewById(R.id.els_loading_vedio_progress);
		indicatorView.setVisibility(visibile);
		if (visibile == View.VISIBLE) {
			TextView warnMsg = (TextView) playerActivity.findViewById(R.id.els_loading_warn_msg);
			warnMsg.setText(ResourcesUtils.getString(warnMsgId));
		}
		// The spinner is switched independently of the layout; when showLoading is false it
		// becomes INVISIBLE, which keeps its space in the layout.
		if (showLoading) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 弹出SCO列表，主要是章节和课程列表
	 */
	public void popupScoList(ElsPlayerSideBarAdapter sideBarAdapter) {
		ListView scoList = (ListView) playerActivity.findViewById(R.id.els_sco_list);
		ImageView charpterBtn = (ImageView) playerActivity.findViewById(R.id.els_player_charpter_btn);
		// isShown also needs every ancestor to be visible, so a list inside a hidden parent counts
		// as closed and this call opens it.
		if (scoList.isShown()) {
			scoList.setVisibility(View.GONE);
			charpterBtn.setImageResource(R.drawable.els_player_chapter_off);
		} else {
			
			//在弹出列表之前首先保存最新的视频进度到数据表中，确保下次打开列表时有最新的状态显示
			new ElsSaveStudyRecord(playerActivity, null, null).saveVideoStudyRecord();
			
			scoList.setVisibility(View.VISIBLE);
			charpterBtn.setImageResource(R.drawable.els_player_chapter_on);
			// initData reads all items, records and download rows from the DAOs again on every
			// opening, so the percentages include the record saved just above.
			sideBarAdapter.initData();//重新初始化列表数据
			sideBarAdapter.notifyDataSetChanged();//通知数据已改变
			// Scrolls so the current item sits about three rows below the top: index 7 selects row
			// 4, while indexes 0 to 3 select row 0.
			int selectItem = 0;
			if (playerActivity.currentScoIndex > 3) {
				selectItem = playerActivity.currentScoIndex - 3;
			}
			scoList.setSelection(selectItem);
		}
	}
	
	/**
	 * 点击播放器切换显示播放控制栏或者关闭
	 */
	public void updateVideoCtrlBarAutoVisible() {
		View videoCtrlBar = playerActivity.findViewById(R.id.els_vedio_ctrl_wraper);
		// While the player is playing, a tap toggles the bar; when it is not playing, the bar is
		// always shown.
		if (playerActivity.player.isPlaying()) {
			if (videoCtrlBar.getVisibility() == View.VISIBLE) {
				videoCtrlBar.setVisibility(View.GONE);
			} else {
				videoCtrlBar.setVisibility(View.VISIBLE);
			}
		}else {
			videoCtrlBar.setVisibility(View.VISIBLE);
		}
		// Runs after either branch, so every tap also hides the volume bar and the item list and
		// turns the chapter icon off.
		resetCtrlView();
		
	}
	
	/**
	 * 控制一些需要重新初始化的底部控制栏的View
	 * 主要包括：
	 * a)音量控制条显示与隐藏；
	 * b)章节列表的隐藏；
	 */
	public void resetCtrlView(){
		// Hides the volume bar and the item list together and shows the closed chapter icon, which
		// is the closed state that popupScoList detects through isShown.
		ElsPlayerSeekBar seekBar = (ElsPlayerSeekBar) playerActivity.findViewById(R.id.els_player_volume_seekbar);
		seekBar.setVisibility(View.GONE);
		ListView scoList = (ListView) playerActivity.findViewById(R.id.els_sco_list);
		scoList.setVisibility(View.GONE);
		((ImageView) playerActivity.findViewById(R.id.els_player_charpter_btn)).setImageResource(R.drawable.els_player_chapter_off);
	}
	
	/**
	 * 视频播放页面讲义地址的加载并显示
	 * 
	 */
	public void lectureViewCtrl(){
		WebView lectureView = (WebView) playerActivity.findViewById(R.id.els_sco_lecture);
		TextView lectureBtn = (TextView) playerActivity.findViewById(R.id.els_sco_lecture_btn);
		View charpterBtn = playerActivity.findViewById(R.id.els_player_charpter_btn);
		LinearLayout bottomCtrlBtn = (LinearLayout) playerActivity.findViewById(R.id.els_player_ctrl_bottom);
		LinearLayout indicatorView = (LinearLayout) playerActivity.findViewById(R.id.els_player_center_warn_layout);
		// Opening the lecture hides the chapter button, the bottom bar and the center warning.
		// Closing it restores the first two but leaves the warning hidden.
		if (!lectureView.isShown()) {
			// The button label names the view that the next tap switches to, so it reads els_vedio
			// while the lecture is open.
			lectureBtn.setText(R.string.els_vedio);
			lectureView.setVisibility(View.VISIBLE);
			charpterBtn.setVisibility(View.GONE);
			bottomCtrlBtn.setVisibility(View.GONE);
			indicatorView.setVisibility(View.GONE);
			loadLecture();
		} else {
			lectureBtn.setText(R.string.els_lecture);
			lectureView.setVisibility(View.GONE);
			charpterBtn.setVisibility(View.VISIBLE);
			bottomCtrlBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 加载显示讲义内容地址
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadLecture() {
		WebView lectureView = (WebView) playerActivity.findViewById(R.id.els_sco_lecture);
		// The tag holds the last loaded lecture URL; null means the WebView has not been
		// configured yet, so the settings are applied only on the first load.
		String currentLecture = (String) lectureView.getTag();
		if (currentLecture == null) {
			WebSettings settings = lectureView.getSettings();
			settings.setMinimumFontSize(18);  //设置页面中最小字体
			settings.setAppCacheEnabled(false); 
			settings.setJavaScriptEnabled(true);  //设置支持JavaScript
			lectureView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		}
		// currentSco must already be set, because the lecture URL comes from its info.
		String lectureUrl = playerActivity.currentSco.getScoInfo().getLectureUrl();
		// Reloads only when the item's URL differs from the tagged one, so reopening the lecture
		// for the same item keeps the page as it was; an empty URL leaves the previous page in
		// place.
		if (StringUtils.isNotEmpty(lectureUrl)&& !lectureUrl.equals(currentLecture)) {
			lectureView.setTag(lectureUrl);
			lectureView.loadUrl(lectureUrl);
		}
		// A new client replaces the old one on every call; returning true after loadUrl keeps link
		// navigation inside this WebView.
		lectureView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url); //在当前的webView中跳转到新的Url
				return true;
			}
		});
	}
}
