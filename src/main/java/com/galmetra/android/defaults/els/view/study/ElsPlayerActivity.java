/*
 * Plays the videos of one course's scos (study units) and keeps the user's place in them. initData
 * reads the sco and course ids from the starting intent and loads the course's sco list, study
 * records and the sco's download record into currentSco and currentScoIndex. The init methods then
 * wire each control, and most controls only change that shared state and post a message to
 * playerHandler.videoHandler, which does the actual playing, pausing and sco switching. Playback
 * positions are saved per sco id in currentPositionMap on pause, on saving instance state and on a
 * KICK action, and are read back when the player is prepared and on resume. The wake lock is
 * acquired in onResume and released in onPause.
 */
package com.galmetra.android.defaults.els.view.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.service.IMServiceHelper;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.ctrl.study.ElsPlayerActivityCtrl;
import com.galmetra.android.defaults.els.ctrl.study.ElsPlayerHandler;
import com.galmetra.android.defaults.els.ctrl.study.ElsPlayerSeekBar;
import com.galmetra.android.defaults.els.ctrl.study.ElsPlayerSideBarAdapter;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseScoInfoDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseScoStudyRecordDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileScoDownloadDao;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoStudyRecord;
import com.galmetra.android.defaults.els.util.ElsMobileUtil;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.character.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElsPlayerActivity extends BaseActivity implements IMServiceHelper.OnIMServiceListner {
	/**
	 * 当前播放进度map
	 */
	Map<String, Integer> currentPositionMap = new HashMap<String,  Integer>();
	/**
	 * Created in initData, acquired in onResume and released in onPause.
	 */
	PowerManager.WakeLock mWakeLock;
	/**
	 * Used as the video length: seek bar moves are ignored while it is 0, seek targets are scaled
	 * by it, and completion seeks to it. No code in this class assigns it.
	 */
	public int durationPlayer = 0;
	/**
	 * Wall-clock milliseconds at the moment the player last became prepared. Nothing in this class
	 * reads it.
	 */
	public long startStudyTime;
	public VideoView player;
	
	/**
	 * Every sco of the course in the order the DAO returns them. currentScoIndex is an index into
	 * this list.
	 */
	public List<ElsMobileCourseScoInfo> scoInfos;
	public List<ElsMobileCourseScoStudyRecord> scoStudyRecords;
	/**
	 * Groups the info, study record and download record of the sco now shown. The title bar, the
	 * seek bar and the side bar all read it.
	 */
	public ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord currentSco;
	/**
	 * The previous, next and side bar handlers change this index before posting VIDEO_SCO_CHANGED.
	 */
	public int currentScoIndex;
	
	/**
	 * Connected for the KICK action in initIMActions and disconnected in onDestroy.
	 */
	private IMServiceHelper imServiceHelper = new IMServiceHelper();

	private ElsPlayerActivityCtrl playerActivityCtrl;
	public ElsPlayerHandler playerHandler;

	public ElsPlayerSideBarAdapter sideBarAdapter = null;

	@Override
	public void init() {
		// Must run before the init methods, because every one of them looks up views with
		// findViewById.
		setContentView(R.layout.els_player);
		
		// The controller and the handler are created before any listener is attached, since every
		// listener reads these fields.
		playerActivityCtrl = new ElsPlayerActivityCtrl(this);
		playerHandler = new ElsPlayerHandler(this);
		
		// Has to run first, because initTitleBar and initSideBar dereference
		// currentSco.getScoInfo().
		initData();
		initTitleBar();
		initVideoPlayer();
		initVideoPreBtn();
		initVideoPlayBtn();
		initVideoNextBtn();
		initVideoScaleBtn();
		initVolumeCtrl();
		initStudyProgress();
		initSideBar();

		// 更新播放器中央的提示信息
		initPlayerCenterWarnInfo();

		// Start-up ends with VIDEO_PLAY, which is sent only after the views, the listeners and the
		// data are all ready.
		playerHandler.videoHandler.sendEmptyMessage(ElsPlayerHandler.VIDEO_PLAY);
	}

	/**
	 * Fills scoInfos, scoStudyRecords, currentSco and currentScoIndex from the DAOs, using the ids
	 * passed in the intent extras.
	 */
	protected void initData(){
		initIMActions();
		Intent intent = getIntent();


		//sco 的 id
		String scoId = intent.getStringExtra("sco_id");
		//课程的 id
		String courseId = intent.getStringExtra("course_id");

		ElsMobileCourseScoInfoDao scoInfoDao = new ElsMobileCourseScoInfoDao();
		scoInfos = scoInfoDao.getScoInfosByCourseId(courseId);


		ElsMobileCourseScoStudyRecordDao studyRecordDao= new ElsMobileCourseScoStudyRecordDao();
		scoStudyRecords = studyRecordDao.getElsMobileCourseScoStudyRecordByCourseId(courseId);

		currentSco = new ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord();
		// A linear search for the requested sco id. The break keeps the first match, and when
		// nothing matches, currentScoIndex and the sco info are left unset.
		for (int i = 0; i < scoInfos.size(); i++) {
			ElsMobileCourseScoInfo cur = scoInfos.get(i);
			if (scoId.equals(cur.getScoId())) {
				currentScoIndex = i;
				currentSco.setScoInfo(cur);
				break;
			}
		}
		// If no study record matches, a new record for this sco is attached and kept in the list,
		// as changeSco does.
		currentSco.setScoStudyRecord(ElsMobileUtil.getOrAddStudyRecord(scoStudyRecords, scoId));

		ElsMobileScoDownloadDao scoDownloadDao = new ElsMobileScoDownloadDao();
		ElsScoDownload scoDownload = scoDownloadDao.getUserElsScoDownloadByScoId(scoId);
		// When the sco has no download row yet, a placeholder in the UN_DOWNLOAD state is built
		// from the id and name. It is not written through the DAO here.
		if(scoDownload == null){
			scoDownload = new ElsScoDownload();
			scoDownload.setDownloadState(DownloadState.UN_DOWNLOAD);
			scoDownload.setScoId(scoId);
			scoDownload.setScoName(currentSco.getScoInfo().getScoName());
		}
		currentSco.setScoDownload(scoDownload);
		
		// 保持屏幕常亮
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, but only while the lock is
		// held.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
	}
	
	/**
	 * Registers for the KICK action only, with this activity as both the context and the listener.
	 * onAction handles the broadcast.
	 */
	private void initIMActions() {
		List<String> actions = new ArrayList<String>();
		actions.add("KICK");
		imServiceHelper.connect(this, actions, -1, this);
	}

	public void initTitleBar() {
		// 课件名标题
		TextView scoName = (TextView) findViewById(R.id.els_course_sco_name);
		scoName.setText(currentSco.getScoInfo().getScoName());

		// 退出按钮
		View exitBtn = findViewById(R.id.els_sco_exit_btn);
		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playerActivityCtrl.exitStudy();
			}
		});

		// 授课老师按钮
		TextView lectureBtn = (TextView) findViewById(R.id.els_sco_lecture_btn);
		String lectureUrl = currentSco.getScoInfo().getLectureUrl();
		// The lecture button shows only when the sco has a non-blank lecture URL.
		if (StringUtils.isBlank(lectureUrl)) {
			lectureBtn.setVisibility(View.GONE);
		} else {
			lectureBtn.setVisibility(View.VISIBLE);
		}

		lectureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playerActivityCtrl.lectureViewCtrl();
			}
		});

	}

	protected void initVideoPlayer() {

		player = (VideoView) findViewById(R.id.els_vedio_player);
		// Only ACTION_DOWN is consumed, so each tap reaches the controller once. Other events
		// return false and go on to the view's default handling.
		player.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					playerActivityCtrl.updateVideoCtrlBarAutoVisible();
					handled = true;
				}
				return handled;
			}
		});

		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// Keeps the screen on during playback, alongside the wake lock.
				mediaPlayer.setScreenOnWhilePlaying(true);
				playerActivityCtrl.playerCenterWarnInfoCtrl(View.GONE, null, true);
				startStudyTime = new Date().getTime();
				// 刷新学习时间
				if (!playerHandler.videoHandler.hasMessages(ElsPlayerHandler.VIDEO_PROGRESS_CHANGED)) {
					playerHandler.videoHandler.sendEmptyMessage(ElsPlayerHandler.VIDEO_PROGRESS_CHANGED);
				}
				// Resumes from a saved position only when one exists for this sco id.
				Integer lastPlayPos = currentPositionMap.get(currentSco.getScoInfo().getScoId());
				if(lastPlayPos != null){
					playerHandler.videoStart(lastPlayPos);
				}
			}
		});

		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so VideoView does not go on to call
				// the completion listener.
				playerActivityCtrl.playerCenterWarnInfoCtrl(View.VISIBLE, R.string.els_cannot_play, false);
				return true;
			}
		});

		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// On completion the player is held paused at the end position instead of being
				// left stopped, and VIDEO_PAUSE brings the controls into the paused state.
				player.pause();
				player.seekTo(durationPlayer);
				// 暂停
				playerHandler.videoHandler.sendEmptyMessage(ElsPlayerHandler.VIDEO_PAUSE);
			}
		});
	}

	protected void initVolumeCtrl() {
		final ImageView volumeBtn = (ImageView) findViewById(R.id.els_volume_btn);

		final ElsPlayerSeekBar seekBar = (ElsPlayerSeekBar) findViewById(R.id.els_player_volume_seekbar);

		volumeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (seekBar.getVisibility() != View.VISIBLE) {
					seekBar.setVisibility(View.VISIBLE);
				} else {
					seekBar.setVisibility(View.GONE);
				}
			}
		});

		// 首先从系统获得当前音量
		final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The seek bar takes the STREAM_MUSIC range, so progress maps one to one onto the volume
		// index.
		int systemMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		seekBar.setMax(systemMaxVolume);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		seekBar.setProgress(volume, false);
		// 音量发生变化的时调用的方法
		seekBar.setListener(new ElsPlayerSeekBar.ProgressListener() {
			@Override
			public void change(int position) {
				// Picks the icon by threshold with integer halving. With a max of 15, half is 7: 0
				// is off, 1 to 6 small, 7 to 14 middle and 15 big.
				ImageView volumeBtn = (ImageView) findViewById(R.id.els_volume_btn);
				if(position <= 0){
					volumeBtn.setImageResource(R.drawable.els_player_ctrl_volume_off);
				}else if(position > 0 && position < seekBar.getMax() / 2){
					volumeBtn.setImageResource(R.drawable.els_player_ctrl_volume_small);
				}else if(position >= seekBar.getMax() / 2 && position < seekBar.getMax()){
					volumeBtn.setImageResource(R.drawable.els_player_ctrl_volume_middle);
				}else if(position >= seekBar.getMax()){
					volumeBtn.setImageResource(R.drawable.els_player_ctrl_volume_big);
				}
				// FLAG_SHOW_UI also shows the system volume panel.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, position,
						AudioManager.FLAG_SHOW_UI);
			}
		});
	}

	protected void initVideoPreBtn() {
		ImageView preBtn = (ImageView) findViewById(R.id.els_player_ctrl_pre_btn);
		preBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving back stops at the first sco; VIDEO_SCO_CHANGED loads the sco at the new
				// index.
				if (currentScoIndex > 0) {
					currentScoIndex--;
					playerHandler.videoHandler.sendEmptyMessage(ElsPlayerHandler.VIDEO_SCO_CHANGED);
				} else {
					ActivityUtils.showShortMessage(R.string.els_sco_current_first);
				}
			}
		});
	}

	protected void initVideoNextBtn() {
		ImageView nextBtn = (ImageView) findViewById(R.id.els_player_ctrl_next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving forward stops at the last sco and shows a message there.
				if (currentScoIndex < scoInfos.size() - 1) {
					currentScoIndex++;
					playerHandler.videoHandler.sendEmptyMessage(ElsPlayerHandler.VIDEO_SCO_CHANGED);
				} else {
					ActivityUtils.showShortMessage(R.string.els_sco_current_end);
				}
			}
		});
	}

	protected void initVideoPlayBtn() {
		ImageView playBtn = (ImageView) findViewById(R.id.els_player_btn);
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The single button toggles by asking the player whether it is playing now.
				if(player.isPlaying()){
					playerHandler.videoHandler.sendEmptyMessage(ElsPlayerHandler.VIDEO_PAUSE);
				}else{
					playerHandler.videoHandler.sendEmptyMessage(ElsPlayerHandler.VIDEO_START);
				}
			}
		});
	}

	protected void initVideoScaleBtn() {
		final ImageView vedioScaleBtn = (ImageView) findViewById(R.id.els_vedio_scale_btn);

		// The tag holds whether the next click goes to full screen. It starts as true and is
		// flipped after each click.
		vedioScaleBtn.setTag(true);

		vedioScaleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean toFullScreen = (Boolean) vedioScaleBtn.getTag();

				// Both modes fill the parent and centre the video. Full screen also pins it to all
				// four parent edges so it stretches to them.
				RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				if (toFullScreen) {
					rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
							RelativeLayout.TRUE);
					rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
							RelativeLayout.TRUE);
					rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
							RelativeLayout.TRUE);
					rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
							RelativeLayout.TRUE);
					vedioScaleBtn
							.setImageResource(R.drawable.els_player_ctrl_fit_vedio);
				} else {
					vedioScaleBtn
							.setImageResource(R.drawable.els_player_ctrl_full_screen);
				}
				player.setLayoutParams(rlParams);
				vedioScaleBtn.setTag(!toFullScreen);
			}
		});
	}

	protected void initStudyProgress() {
		final SeekBar progressBar = (SeekBar) findViewById(R.id.els_sco_study_progress);

		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// The last bar value chosen during the current drag. It is seeded in
			// onStartTrackingTouch and updated by user moves.
			private int userMovedProgress;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(durationPlayer > 0){
					// Scales the bar value to a position in the video. For example, a duration of
					// 600000, a max of 100 and a value of 25 give 150000.
					int newPosition = durationPlayer * userMovedProgress / seekBar.getMax();
					// In TWOSCREEN or THREESCREEN courses a sco that is not yet complete cannot be
					// skipped ahead past its recorded position. A target of 150000 against a
					// record of 90000 becomes 90000, and a message is shown. The course standard
					// is read from the static ElsDetailCtrl.courseInfo.
					if((ElsCourseStandard.TWOSCREEN.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())
							|| ElsCourseStandard.THREESCREEN.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard()))
							&& (!currentSco.getScoStudyRecord().getStudyComplete())){
						int currentPosition = currentSco.getScoStudyRecord().getCurrentPosition();
						if(newPosition > currentPosition){
							newPosition = currentPosition;
							ActivityUtils.showShortMessage(R.string.els_immovable);
						}
					}
					// The seek target is only written into the study record here; VIDEO_START then
					// starts playback from it.
					currentSco.getScoStudyRecord().setCurrentPosition(newPosition);
					if (!player.isPlaying()) {
						playerHandler.videoHandler.sendEmptyMessage(ElsPlayerHandler.VIDEO_START);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Playback is paused while the user drags, and the drag starts from the bar's
				// current value.
				if (player.isPlaying()) {
					playerHandler.videoHandler.sendEmptyMessage(ElsPlayerHandler.VIDEO_PAUSE);
				}
				userMovedProgress = seekBar.getProgress();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user moves update the time label. It previews the target time with the same
				// scaling as onStopTrackingTouch.
				if (fromUser) {
					if (durationPlayer > 0) {
						userMovedProgress = progress;
						// change studytime
						TextView studyTime = (TextView) findViewById(R.id.els_sco_study_time);
						String timeStr = playerHandler.stringForTime(durationPlayer * progress / seekBar.getMax());
						studyTime.setText(timeStr);
					}
				}

			}
		});
	}

	private void initSideBar() {
		// The adapter is given the current sco id and the course id.
		sideBarAdapter = new ElsPlayerSideBarAdapter(this, currentSco.getScoInfo().getScoId(), currentSco.getScoInfo().getCourseId());
		final ImageView charpterBtn = (ImageView) findViewById(R.id.els_player_charpter_btn);
		charpterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playerActivityCtrl.popupScoList(sideBarAdapter);
			}
		});

		final ListView scoList = (ListView) findViewById(R.id.els_sco_list);
		scoList.setAdapter(sideBarAdapter);
		scoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking the sco already shown only resumes it; any other choice switches through
				// VIDEO_SCO_CHANGED. The list is hidden either way.
				if (position == currentScoIndex) {
					if (!player.isPlaying()) {
						playerHandler.videoHandler.sendEmptyMessage(ElsPlayerHandler.VIDEO_START);
					}
				} else {
					currentScoIndex = position;
					playerHandler.videoHandler.sendEmptyMessage(ElsPlayerHandler.VIDEO_SCO_CHANGED);
				}
				// Resets the chapter icon to its off image, because the list is hidden just below.
				charpterBtn.setImageResource(R.drawable.els_player_chapter_off);
				parent.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 初始化视频播放器中央的警告信息
	 */
	public void initPlayerCenterWarnInfo() {
		playerActivityCtrl.playerCenterWarnInfoCtrl(View.VISIBLE, R.string.els_video_load_from_network, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// On a back press the controller's exit runs first, and the event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			playerActivityCtrl.exitStudy();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The position check skips saving before playback has advanced. It records the position
		// and pauses in the same way as saveProgress.
		if (player.getCurrentPosition() > 0) {
			int lastPlayPos = player.getCurrentPosition();
			currentPositionMap.put(currentSco.getScoInfo().getScoId(), lastPlayPos);
			playerHandler.videoHandler.sendEmptyMessage(ElsPlayerHandler.VIDEO_PAUSE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveProgress();
		// Balances the acquire in onResume.
		mWakeLock.release();
	}
	
	private void saveProgress(){
		// Records only a position above zero, keyed by the current sco id, and then queues a
		// pause. Called from onPause and on a KICK action.
		if (player.getCurrentPosition() > 0) {
			int lastPlayPos = player.getCurrentPosition();
			currentPositionMap.put(currentSco.getScoInfo().getScoId(), lastPlayPos);
			playerHandler.videoHandler.sendEmptyMessage(ElsPlayerHandler.VIDEO_PAUSE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// VIDEO_START resumes playback on every return to the foreground when the player is not
		// already playing.
		if (!player.isPlaying()) {
			playerHandler.videoHandler.sendEmptyMessage(ElsPlayerHandler.VIDEO_START);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWakeLock.acquire();
		// Here a saved position only shows a notice. The seek back to it happens in onPrepared.
		Integer lastPlayPos = currentPositionMap.get(currentSco.getScoInfo().getScoId());
		if(lastPlayPos != null){
			playerActivityCtrl.playerCenterWarnInfoCtrl(View.VISIBLE, R.string.els_last_play_position, true);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the IM registration made in initIMActions.
		imServiceHelper.disconnect(this);
	}

	/**
	 * Nothing needs to run once the service connects.
	 */
	@Override
	public void onIMServiceConnected() {
		
	}

	@Override
	public void onAction(String action, Intent intent, BroadcastReceiver receiver) {
		// A KICK saves the position and pauses. The activity itself is not closed here.
		if (action.equals("KICK")) {
			saveProgress();
		}
	}




}
