/*
 * Plays the video of one knowledge item and layers title, control and score popups over it. init
 * reads the item from the intent, builds the popups, then QueryKnowledgeDetailAsyncTask fetches
 * the detail and starts playback from its file URL. Tapping the video shows or hides the title and
 * control popups together, tracked by popFlag. videoHandler does three jobs through one queue: it
 * refreshes progress, hides the popups after 3000 ms with no interaction while playing, and sends
 * a rating 3000 ms after it last changed. Collect, download and score requests run as AsyncTasks
 * against KmKnowledgeService.
 */
package com.galmetra.android.defaults.km.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.km.ctrl.download.KmDownloadCenter;
import com.galmetra.android.defaults.km.model.dao.KmDownloadInfoDao;
import com.galmetra.android.defaults.km.model.domain.KmDownloadInfo;
import com.galmetra.android.defaults.km.model.domain.KmKnowledge;
import com.galmetra.android.defaults.km.model.domain.KmKnowledgeDetail;
import com.galmetra.android.defaults.km.model.enums.KmKnowledgeDownloadSetting;
import com.galmetra.android.defaults.km.model.service.KmKnowledgeService;
import com.galmetra.android.defaults.km.util.KmKnowledgeUtil;
import com.galmetra.android.defaults.km.util.ToastUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.defaults.util.DialogUtils.Operation;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Locale;

public class KmVideoPlayer extends BaseActivity{
	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	private KmKnowledge kmKnowledge;
	private KmKnowledgeDetail knowledgeDetail;
	private RelativeLayout videoLayout;
	private VideoView videoView;
	private View controlView;
	private PopupWindow controlWindow;
	private View titleView;
	private PopupWindow titleWindow;
	/**
	 * Duration in milliseconds, set from the player in onPrepared. Until then the 100 keeps the
	 * progress and seek arithmetic from dividing by zero.
	 */
	private int totalDuration = 100;
	private TextView currentTimeTv;
	private SeekBar seekBar;
	private Button playBtn;
	/**
	 * popFlag is true while the title and control popups are showing. playFlag is true while the
	 * video is playing, and the auto-hide depends on it.
	 */
	private boolean popFlag=false;
	private boolean playFlag=false;
	private String knowledgeId;
	private String knowledgeName;
	private boolean isCollect = false;

	private View scoreView;
	private PopupWindow scoreWindow;
	private TextView scoreBtn;
	private RatingBar scoreRatingBar ;
	private boolean scorePopFlag = false;
	/**
	 * Message codes for videoHandler. Each one is only ever sent empty, so msg.what alone picks
	 * the branch.
	 */
	private static final int HANDLE_SCORE = 100;
	private static final int PROGRESS_CHANGED = 200;
	private static final int NO_HANDLE = 400;
	private static final int PROGRESS_STOP = 500;
	
	private final static int interval = 3000;// 无交互操作后的等待时间（毫秒）
	/**
	 * The branches are independent checks on msg.what. PROGRESS_STOP matches none of them, so it
	 * has no effect here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler videoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(PROGRESS_STOP!=msg.what){
				if(PROGRESS_CHANGED==msg.what){
					int i = videoView.getCurrentPosition();
					// Converts the position to a 0–100 scale. For example, 30000 ms into a 120000
					// ms video gives 30000*100/120000 = 25.
					seekBar.setProgress(i*100/totalDuration);
					currentTimeTv.setText(formatTime(i));
					// Posts itself again with no delay, so the refresh keeps going until
					// stopSendProgressMsg or removeAllMsg removes the pending PROGRESS_CHANGED.
					sendEmptyMessage(PROGRESS_CHANGED);
				}
			}
			if(NO_HANDLE==msg.what){
				// Only flips the popups while playing, so a paused video keeps its controls on
				// screen after the timeout. On the usual path the popups are showing, and this
				// hides them.
				if(playFlag){
					togglePopupWindow();
				}
			}
			if(HANDLE_SCORE==msg.what){
				float score = scoreRatingBar.getRating();
				// The server gets the truncated whole number (a rating of 3.5 becomes 3). The
				// float is kept so that SubmitScore can record it as the user's own score.
				Integer intScore = Float.valueOf(score).intValue();
				new SubmitScore(intScore,score).execute();
			}
		}

	};

	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.km_video_player_activity);
		// initData must run first because it supplies knowledgeId. The detail load must run last
		// because its callback calls playVideo on the videoView that initComponents finds.
		initData();
		initComponents();
		loadKnowledgeDetail();

	}

	/**
	 * The knowledge JSON must be present in the intent, because getCollect is called on the parsed
	 * object. isCollect is taken from the collect flag only when that flag is non-null.
	 */
	private void initData(){
		String kmKnowledgeJson= getIntent().getStringExtra("KNOWLEDGE");
		kmKnowledge = JsonUtil.toObject(kmKnowledgeJson, KmKnowledge.class);
		// A null collect flag leaves isCollect at false.
		if(kmKnowledge.getCollect()!=null){
			isCollect = kmKnowledge.getCollect();
		}
		knowledgeId = kmKnowledge.getKnowledgeId();
		knowledgeName = kmKnowledge.getKnowledgeName();
	}
	
	private void initComponents() {
		videoLayout = (RelativeLayout) findViewById(R.id.km_video_player_layout);

		initVideoView();
		initTitleView();
		initScoreView();
		initCtrlView();
		
	}

	private void initVideoView() {
		videoView = (VideoView) findViewById(R.id.km_video_view);
	
		videoView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag=false;
				// Only ACTION_DOWN is handled and consumed. Other actions return false.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					togglePopupWindow();
					//控制窗口弹出且正在播放时，开始计算无交互时间；窗口收起时取消自动隐藏
					if(popFlag){
						if(playFlag){
							recordTouch();
						}
					}else{
						if(videoHandler.hasMessages(NO_HANDLE)){
							videoHandler.removeMessages(NO_HANDLE);
						}
					}
					flag = true;
				}

				return flag;
			}
		});
		videoView.setOnPreparedListener(new OnPreparedListener() {
	
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Replaces the placeholder duration with the real length in milliseconds once the
				// media is prepared.
				totalDuration = videoView.getDuration();
				
			}
		});
	
		videoView.setOnCompletionListener(new OnCompletionListener() {
	
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Marks playback as finished so the auto-hide stops and the play button shows the
				// play icon. updateUI then brings the controls back if they were hidden.
				playFlag = false;
				if(seekBar!=null){
					seekBar.setProgress(100);
				}
				updateUI();
			}
		});
	}

	private void initTitleView() {
		titleView = LayoutInflater.from(this).inflate(R.layout.km_video_player_title_layout, null);
		titleWindow = new PopupWindow(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		titleWindow.setAnimationStyle(R.style.video_player_top_popup_anim);
		// The window is created focusable and then made non-focusable, so it does not take input
		// focus from the activity. Outside touches do not dismiss it.
		titleWindow.setFocusable(false);
		titleWindow.setOutsideTouchable(false);
	}

	private void initCtrlView() {
		controlView = LayoutInflater.from(this).inflate(R.layout.km_video_player_controler_layout, null);
		controlWindow = new PopupWindow(controlView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		controlWindow.setAnimationStyle(R.style.video_player_bottom_popup_anim);
		controlWindow.setFocusable(false);
		controlWindow.setOutsideTouchable(false);
	}
	
	private void showTitleView() {
		titleWindow.showAtLocation(videoLayout, Gravity.TOP, 0, 0);
		// The title buttons and name are looked up and bound again each time the popup is shown.
		initFinishBtn();
		initVideoName();
		initScoreBtn();
	}

	private void initFinishBtn() {
		TbcDrawableTextView  returnBtn = (TbcDrawableTextView) titleView.findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideTitleView();
				finish();
				
			}
		});
	}
	
	private void initVideoName() {
		TextView videoNameTv = (TextView) titleView.findViewById(R.id.km_video_title_tv);
		videoNameTv.setText(knowledgeName);
	}
	
	private void initScoreBtn() {
		scoreBtn = (TextView) titleView.findViewById(R.id.km_video_score_btn);
		scoreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// scorePopFlag records whether the score popup is open. The button's text color
				// marks that state: gray while open, white while closed.
				if(scorePopFlag){
					scoreBtn.setTextColor(ResourcesUtils.getColor(R.color.white));
					hideScoreView();
				}else{
					scoreBtn.setTextColor(ResourcesUtils.getColor(R.color.app_text_gray));
					showScoreView();
				}
				scorePopFlag = !scorePopFlag;
				recordTouch();//交互操作后重新计算无交互时间间隔
			}
		});
	}
	
	/**
	 * Restarts the 3000 ms inactivity timer. Any pending NO_HANDLE is removed first, so only the
	 * last interaction counts.
	 */
	private void recordTouch(){
		// 录入交互事件时间
		if (videoHandler.hasMessages(NO_HANDLE)) {
			videoHandler.removeMessages(NO_HANDLE);
		}
		videoHandler.sendEmptyMessageDelayed(NO_HANDLE, interval);// 只在指定时间后处理

	}
	
	private void initScoreView() {
		scoreView = LayoutInflater.from(this).inflate(R.layout.km_video_score_popupwindow, null);
		scoreWindow = new PopupWindow(scoreView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		scoreWindow.setFocusable(false);
		scoreWindow.setOutsideTouchable(false);
		
	}
	
	
	/**
	 * While knowledgeDetail is not loaded the bar stays enabled. A nonzero self score locks the
	 * bar so an item is rated only once.
	 */
	private void showScoreView() {
		//将评分窗口放在标题处按钮的下方
		scoreWindow.showAtLocation(videoLayout, Gravity.RIGHT|Gravity.TOP, 0,titleView.getHeight());
		scoreRatingBar = (RatingBar)scoreView.findViewById(R.id.km_video_score_ratingbar);
		if(knowledgeDetail!=null&&knowledgeDetail.getSelfPoint()!=null&&knowledgeDetail.getSelfPoint()!=0){
			scoreRatingBar.setRating(knowledgeDetail.getSelfPoint());
			scoreRatingBar.setFocusable(false);
			scoreRatingBar.setEnabled(false);
		}else{
			scoreRatingBar.setFocusable(true);
			scoreRatingBar.setEnabled(true);
		}
		scoreRatingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				if(StringUtils.isBlank(knowledgeId)){
					ActivityUtils.showShortMessage("未获取到资料详情，无法进行评分");
				}else{
					// Debounces the rating: each change cancels the pending submit and schedules a
					// new one 3000 ms later. Dragging across several stars therefore sends one
					// request.
					if(videoHandler.hasMessages(HANDLE_SCORE)){
						videoHandler.removeMessages(HANDLE_SCORE);
					}
					videoHandler.sendEmptyMessageDelayed(HANDLE_SCORE, interval);
					recordTouch();//交互操作后重新计算无交互时间间隔
				}
			}
		});
		scoreWindow.update();
	}
	
	private void hideScoreView(){
		// Dismisses only a showing window and then restores the score button's text.
		if(scoreWindow!=null && scoreWindow.isShowing()){
			scoreWindow.dismiss();
			scoreBtn.setText(ResourcesUtils.getString(R.string.km_read_score_btn_text));
		}
	}
	
	private void hideTitleView(){
		if(null!=titleWindow && titleWindow.isShowing()){
			titleWindow.dismiss();
		}
	}

	private void showCtrlView() {
		controlWindow.showAtLocation(videoLayout, Gravity.BOTTOM, 0, 0);
		// The views are found again and the time label is reset to 00:00 each time the control
		// popup opens. The handler's next PROGRESS_CHANGED then fills in the real position.
		currentTimeTv = (TextView) controlView.findViewById(R.id.km_video_control_current_time);
		currentTimeTv.setText(formatTime(0));
	
		seekBar = (SeekBar) controlView.findViewById(R.id.km_video_control_seekbar);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(playFlag){
					recordTouch();//交互操作后重新计算无交互时间间隔
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser){
					// Maps the bar position back to milliseconds. For example, progress 50 of max
					// 100 on a 200000 ms video gives 100000 ms, shown as 01:40. Only user moves
					// seek, so the handler's own setProgress calls do not move playback.
					int currentTime = (progress*totalDuration)/seekBar.getMax();
					currentTimeTv.setText(formatTime(currentTime));
					videoView.seekTo(currentTime);
				}
			}
		});
		TextView totalTimeTv = (TextView) controlView.findViewById(R.id.km_video_control_total_time);
		// Before onPrepared this still shows the 100 ms placeholder, which formats as 00:00.
		totalTimeTv.setText(formatTime(totalDuration));
		playBtn = (Button) controlView.findViewById(R.id.km_video_control_play_btn);
		setPlayBtn();
		playBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The icon shows the action the next click will take. Only resuming restarts the
				// auto-hide timer; a pending one does nothing while paused because the handler
				// checks playFlag.
				if (playFlag) {
					playBtn.setBackgroundResource(R.drawable.km_video_play_btn);
					videoView.pause();
				} else {
					playBtn.setBackgroundResource(R.drawable.km_video_pause_btn);
					videoView.start();
					recordTouch();//交互操作后重新计算无交互时间间隔
				}
				playFlag = !playFlag;
			}
		});	
		Button collectBtn = (Button) controlView.findViewById(R.id.km_video_control_collect_btn);
		collectBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isBlank(knowledgeId)) {
					ActivityUtils.showShortMessage("未获取到资料详情，无法进行收藏");
				} else {
					// 点击收藏按钮的时候首先判断是否已经是收藏了
					if (isCollect) {
						// The server is not called again for an item already marked as collected.
						ToastUtil.showShortMsgWithImg(R.string.km_collected,R.drawable.km_tip_success_icon);
					} else {
						new CollectKnowledgeAsyncTask().execute();
					}
				}
				recordTouch();//交互操作后重新计算无交互时间间隔
			}
		});	
		Button downloadBtn = (Button) controlView.findViewById(R.id.km_video_control_download_btn);
		downloadBtn.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// When the item's setting is "allow", the fetched detail URL and the network state
				// decide the next step. Otherwise the server is asked whether this user may
				// download.
				if (KmKnowledgeDownloadSetting.allow.name().equals(kmKnowledge.getDownloadSetting())) {
					if (knowledgeDetail == null || StringUtils.isBlank(knowledgeDetail.getFileUrl())) {
						ActivityUtils.showShortMessage("未获取到该文档的下载地址");
					} else {
						if (NetUtils.isNetworkConnected()) {
							// On a connection other than Wi-Fi, the user must confirm before the
							// download starts.
							if (!NetUtils.isWifiConnected()) {
								showPublishConfirmDialog();
							} else {
								downloadKmKnowledge(knowledgeId);
							}
						} else {
							ActivityUtils.showLongMessage(R.string.link_failed);
						}
					}
				} else {
					new CheckEnableDownloadAsyncTask(KmVideoPlayer.this).execute();
				}
				recordTouch();//交互操作后重新计算无交互时间间隔
			}
		});	
	}

	private void showPublishConfirmDialog() {

		// The confirm dialog is shown with an empty title.
		String title = "";
		String content = ResourcesUtils.getString(R.string.make_sure_download_with_no_wifi);
		DialogUtils.showConfirmDialog(this, new Operation() {

			@Override
			public void positive() {
				downloadKmKnowledge(knowledgeId);
			}

			@Override
			public void negative() {}
		}, title, content);
	}
	private void downloadKmKnowledge(String knowledgeId) {
		KmDownloadInfoDao dao = new KmDownloadInfoDao();
		// Items the DAO reports as downloaded are not fetched again.
		boolean isDownload = dao.isDownloaded(knowledgeId);

		if (isDownload == true) {
			ToastUtil.showShortMsgWithImg("已下载", R.drawable.km_read_toast_collected_or_download);
		} else {
			ToastUtil.showShortMsgWithImg("下载中", R.drawable.km_read_toast_downloading);
			// 开始下载
			startDownloadKmKnowledge(knowledgeId);
		}
	}


	/**
	 * 检查下载文件
	 */
	private void startDownloadKmKnowledge(String knowledgeId) {
		KmDownloadInfoDao dao = new KmDownloadInfoDao();
		KmDownloadInfo downloadFile = dao.getDownloadedFile(knowledgeId);
		if (downloadFile != null) {
			// A stored record already in the DONE state is reused: it is inserted again under the
			// current user and added to the downloading list without being fetched. Any other
			// state starts a fresh download.
			if (DownloadState.DONE.equals(downloadFile.getDownloadState())) {
				downloadFile.setUserId(ApplicationContext.getUserId());
				dao.insertKmDownloadInfo(downloadFile);
				KmDownloadCenter.downloadingList.add(downloadFile);
			} else {
				downloadFile();
			}
		} else {
			downloadFile();
		}
		// The download count is increased on both paths, including when the record is reused.
		new KmKnowledgeUtil().increaseDownloadCount(knowledgeId);
	}
	
	private void downloadFile() {
		
		String knowledgeType = kmKnowledge.getFileType();
		
		KmDownloadInfo downInfo = new KmDownloadInfo();
		downInfo.setKnowledgeId(knowledgeDetail.getKnowledgeId());
		downInfo.setKnowledgeName(knowledgeDetail.getKnowledgeName());
		
		if (StringUtils.isNotBlank(knowledgeType)) {
			// Builds the local file name from the detail's name and the lowercased type. For
			// example, name "Intro" with type "MP4" becomes knowledge path + "Intro.mp4".
			downInfo.setFileLocalPath(AppFilePath.getKnowledgePath() + knowledgeDetail.getKnowledgeName() + "." + knowledgeType.toLowerCase(Locale.getDefault()));
		} else {
			downInfo.setFileLocalPath(AppFilePath.getKnowledgePath() + knowledgeDetail.getKnowledgeName());
		}

		downInfo.setFileUrl(knowledgeDetail.getFileUrl());
		downInfo.setUserId(ApplicationContext.getUserId());
		downInfo.setDownloadTime(new Date());
		
		downInfo.setFileType(knowledgeType);
		downInfo.setCategoryName(kmKnowledge.getCategoryName());
		downInfo.setKnowledgeCode(kmKnowledge.getKnowledgeCode());
		downInfo.setKnowledgeType(kmKnowledge.getKnowledgeType());
		downInfo.setUserName(kmKnowledge.getUserName());
		downInfo.setAvgPoint(kmKnowledge.getAvgPoint());
		downInfo.setAuth(kmKnowledge.getAuth());
		downInfo.setCollect(kmKnowledge.getCollect());
		downInfo.setDownloadSetting(kmKnowledge.getDownloadSetting());
		// The record is queued before the transfer is launched.
		KmDownloadCenter.addDownloadingQueue(downInfo);
		
		KmDownloadCenter.launchDownloadFile(downInfo);
	}
	
	private void setPlayBtn(){
		if(playFlag){
			playBtn.setBackgroundResource(R.drawable.km_video_pause_btn);
		}else{
			playBtn.setBackgroundResource(R.drawable.km_video_play_btn);
		}
	}
	
	private void hideCtrlView() {
		if (controlWindow != null && controlWindow.isShowing()) {
			controlWindow.dismiss();
		}
	}
	
	/**
	 * Hiding also stops the progress refresh, and showing starts it. popFlag flips last, so while
	 * this runs it still holds the old state.
	 */
	private void togglePopupWindow() {
		if(popFlag){
			hideScoreView();
			hideTitleView();
			hideCtrlView();
			stopSendProgressMsg();//停止发送
		}else{
			showTitleView();
			showCtrlView();
			videoHandler.sendEmptyMessage(PROGRESS_CHANGED);
		}
		popFlag=!popFlag;
	}
	
	/**
	 * 获取详细信息并取得地址播放视频
	 */
	private void loadKnowledgeDetail() {
		new QueryKnowledgeDetailAsyncTask(this).execute();
	}

	private void playVideo(String url) {
		// Sets playFlag directly because playback starts right away without the play button. This
		// keeps the button icon and the auto-hide in step.
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
		videoView.requestFocus();
		playFlag = true;
	}

	private void pauseVideo() {
		videoView.pause();
		videoView.requestFocus();
		
	}

	private void updateUI() {
		// Runs after completion. If the popups are hidden, showing them also builds the play
		// button with the play icon. If they are already showing, only the icon is reset.
		if(!playFlag){
			if (!popFlag) {
				togglePopupWindow();//只有非popFlag时才去调用togglePopupWindow
			}else{
				playBtn.setBackgroundResource(R.drawable.km_video_play_btn);
			}
		}
	}

	// 根据毫秒值格式化时间
	private String formatTime(int millisecond) {
		// Whole seconds are split into hours, minutes and seconds. For example, 3725000 ms is 3725
		// s, which gives 1 h, 2 min, 5 s and the text "01:02:05". The hour field is dropped under
		// an hour, so 65000 ms gives "01:05".
		int second = millisecond / 1000;
		
		int hh = second / 3600;
		int mm = second / 60 % 60;
		int ss = second % 60;

		String str = null;
		if (hh > 0) {
			str = String.format("%02d:%02d:%02d", hh, mm, ss);
		} else {
			str = String.format("%02d:%02d", mm, ss);
		}
		return str;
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
		// Pauses playback and clears every pending handler message, so no progress refresh,
		// auto-hide or delayed score submit runs while the activity is in the background.
		videoView.pause();
		stopSendProgressMsg();
		removeAllMsg();
		hideAllPopWindow();
	}

	private void stopSendProgressMsg(){
		// Removing the pending PROGRESS_CHANGED is what ends the self-reposting loop.
		if(videoHandler.hasMessages(PROGRESS_CHANGED)){
			videoHandler.removeMessages(PROGRESS_CHANGED);
		}
		videoHandler.sendEmptyMessage(PROGRESS_STOP);
	}
	
	private void hideAllPopWindow(){
		hideScoreView();
		hideTitleView();
		hideCtrlView();
	}
	
	/**
	 * A rating still waiting on its 3000 ms delay is dropped here and never sent.
	 */
	private void removeAllMsg() {
		if (videoHandler != null) {
			if (videoHandler.hasMessages(PROGRESS_CHANGED)) {
				videoHandler.removeMessages(PROGRESS_CHANGED);
			}
			if (videoHandler.hasMessages(NO_HANDLE)) {
				videoHandler.removeMessages(NO_HANDLE);
			}
			if (videoHandler.hasMessages(HANDLE_SCORE)) {
				videoHandler.removeMessages(HANDLE_SCORE);
			}
		}
	
	}
	
	private class CollectKnowledgeAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			Boolean collectRes = false;
			try {
				KmKnowledgeService kmKnowledgeService = ServiceManager
						.getService(KmKnowledgeService.class);
				kmKnowledgeService.collect(knowledgeId);
				// isCollect becomes true only when collect returns without throwing. Any exception
				// leaves it unchanged and reports failure.
				isCollect = true;
				collectRes = true;
			} catch (Exception e) {
				collectRes = false;
				LoggerUtils.error("收藏资料失败，接口为：collect", e);
			}
			return collectRes;
		}

		@Override
		protected void onPostExecute(Boolean collectRes) {
			super.onPostExecute(collectRes);
			if (collectRes) {
				ToastUtil.showLongMsgWithImg(R.string.km_collect_success,R.drawable.km_tip_success_icon);
			} else {
				ActivityUtils.showLongMessage(R.string.km_collect_failed);
			}
		}
	}

	private class QueryKnowledgeDetailAsyncTask extends ProgressAsyncTask<Void, Void, KmKnowledgeDetail> {

		public QueryKnowledgeDetailAsyncTask(Activity activityContext) {
			super(activityContext);
		}

		@Override
		protected KmKnowledgeDetail doInBackground(Void... arg0) {
			try {
				KmKnowledgeService kmKnowledgeService = ServiceManager.getService(KmKnowledgeService.class);
				// Stores the result in the shared knowledgeDetail field from the background
				// thread. The download and score code later reads this field.
				knowledgeDetail = kmKnowledgeService.queryDetailByKnowledgeId(knowledgeId);
			} catch (Exception e) {
				LoggerUtils.error("获取资料详情失败，接口为：queryDetailByKnowledgeId", e);
			}
			return knowledgeDetail;
		}

		@Override
		protected void onPostExecute(KmKnowledgeDetail knowledgeDetail) {
			super.onPostExecute(knowledgeDetail);
			// A failed load leaves the video unstarted, and no message is shown to the user.
			if (knowledgeDetail != null) {
				String url = knowledgeDetail.getFileUrl();
				playVideo(url);
			}
		}
	}
	
	private class CheckEnableDownloadAsyncTask extends ProgressAsyncTask<Void, Void, Boolean> {

		public CheckEnableDownloadAsyncTask(Activity activityContext) {
			super(activityContext);
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			Boolean authorized = null;
			try {
				KmKnowledgeService kmKnowledgeService = ServiceManager.getService(KmKnowledgeService.class);
				// Any exception, including one from a detail that never loaded, leaves authorized
				// null. onPostExecute reports a null result as a connection failure.
				authorized = kmKnowledgeService.checkAuthorized(ApplicationContext.getUserId(), knowledgeDetail.getKnowledgeId());
			} catch (Exception e) {
				LoggerUtils.error(e);
			}
			return authorized;
		}

		@Override
		protected void onPostExecute(Boolean authorized) {
			super.onPostExecute(authorized);
			if (authorized == null) {
				ActivityUtils.showLongMessage(R.string.link_failed);
			} else if (!authorized) {
				ActivityUtils.showShortMessage("该资料禁止下载");
			} else {
				downloadKmKnowledge(knowledgeDetail.getKnowledgeId());
			}
		}
	}
	
	private class SubmitScore extends AsyncTask<Void,Void,Boolean>{
		Integer score;
		private float rating;
		/**
		 * score is what the server receives. rating is the exact value kept locally.
		 */
		public SubmitScore(Integer score, float rating) {
		      this.score = score;
		      this.rating = rating;
		}
		
		@Override
		protected Boolean doInBackground(Void... arg) {
			Boolean modifyRes = null;
			try {
				KmKnowledgeService kmKnowledgeService = ServiceManager
						.getService(KmKnowledgeService.class);
				// A null result, from an exception or from the service, is reported as a failure.
				modifyRes = kmKnowledgeService.settingScore(knowledgeId, score);
			} catch (Exception e) {
				LoggerUtils.error("资料中心评分失败，接口为：settingScore", e);
			}
			return modifyRes;
		}
		
		@Override
		protected void onPostExecute(Boolean modifyRes) {
			super.onPostExecute(modifyRes);
			if (modifyRes!=null && modifyRes) {
				if(knowledgeDetail!=null){
					// Saving the rating as the user's own score makes showScoreView lock the
					// rating bar the next time it opens.
					knowledgeDetail.setSelfPoint(rating);
				}
				ActivityUtils.showShortMessage("评分成功");
			}else{
				ActivityUtils.showShortMessage("评分失败");
			}
			// The score popup is closed after every attempt, whether it succeeded or failed.
			hideScoreView();
		}

	}
}
