/*
 * Drives the player and its on-screen progress through messages on videoHandler, which runs on the
 * thread that created this object. VIDEO_PLAY and VIDEO_START begin playback through videoStart.
 * videoStart queues VIDEO_PROGRESS_CHANGED, which repeats every second while the player plays.
 * Each repeat copies the furthest position reached into the current item's study record and
 * refreshes the time text and the seek bar. VIDEO_PAUSE pauses the player, encrypts any downloaded
 * file and saves the record. VIDEO_SCO_CHANGED pauses, replaces the current item by
 * currentScoIndex, then plays the new item. The video's duration is cached in the activity's
 * durationPlayer and reset to 0 for each new video.
 */
package com.galmetra.android.defaults.els.ctrl.study;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseScoStudyRecordDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileScoDownloadDao;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoStudyRecord;
import com.galmetra.android.defaults.els.util.ElsMobileUtil;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.els.util.ElsVideoUtils;
import com.galmetra.android.defaults.els.view.study.ElsPlayerActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.mc.character.StringUtils;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

/**
 * 移动端播放器在处理各种Player状态进行Activity界面的相应更新
 * 除了视频切换之外，其他事件都是以Message的形式传递到此类进行处理
 * 
 *
 */
public class ElsPlayerHandler {
	/**
	 * Delay in milliseconds between two VIDEO_PROGRESS_CHANGED refreshes.
	 */
	private static final int UPDATE_UI_INTERVAL = 1000;
	/**
	 * timeFormatter appends into timeBuilder, so stringForTime has to clear the builder before
	 * each format.
	 */
	private StringBuilder timeBuilder = new StringBuilder();
	private Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
	
	//TODO:将消息编号放置在统一的工具类中，便于统一管理
	public static final int VIDEO_PROGRESS_CHANGED = 10;
	/**
	 * Message codes for videoHandler; the switch below only needs them to differ from each other.
	 */
	public static final int VIDEO_PLAY_FINISHED = 11;
	public static final int VIDEO_PLAY = 31;
	public static final int VIDEO_PAUSE = 33;
	public static final int VIDEO_START = 35;
	public static final int VIDEO_SCO_CHANGED = 15;

	private ElsPlayerActivity playerActivity;
	private TextView studyTimeText = null;
	private SeekBar progressBar = null;
	
	
	/**
	 * ElsPlayerActivity播放消息事件处理，并传递相应的事件逻辑到下一级处理
	 */
	public Handler videoHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VIDEO_PROGRESS_CHANGED:
				updateScoPositionByPlayer();
				updatePlayerProgress();
				if (playerActivity.player.isPlaying()) {
					// The tick reschedules itself only while the player is playing, so pausing or
					// reaching the end stops the loop until videoStart queues a tick again.
					sendEmptyMessageDelayed(VIDEO_PROGRESS_CHANGED, UPDATE_UI_INTERVAL);
				}
				break;
			case VIDEO_PLAY_FINISHED:
				// Completion does not reschedule: it makes one last refresh of the screen and the
				// record, and then the tick loop ends.
				updatePlayerProgress();
				updateScoPositionByPlayer();
				break;
			case VIDEO_PLAY:
				videoPlay();
				break;
			case VIDEO_PAUSE:
				videoPause();
				break;
			case VIDEO_START:
				// Resumes from the position saved in the current item's record; the message itself
				// carries no position.
				Integer currentPosition = playerActivity.currentSco.getScoStudyRecord().getCurrentPosition();
				videoStart(currentPosition);
				break;
			case VIDEO_SCO_CHANGED:
				changeSco();
				break;
			}
			super.handleMessage(msg);
		}
	};
	

	public ElsPlayerHandler(ElsPlayerActivity playerActivity) {
		this.playerActivity = playerActivity;
		// Both views are looked up once here, so the activity's layout must be set before this
		// handler is built.
		studyTimeText = (TextView) playerActivity.findViewById(R.id.els_sco_study_time);
		progressBar = (SeekBar) playerActivity.findViewById(R.id.els_sco_study_progress);
	}
	
	
	/**
	 * 针对当前播放进行进行学习进度同步
	 */
	public void updateScoPositionByPlayer() {
		// Only moves the saved position forward. With the record at 120000 ms and the player at
		// 90000 ms after a seek back, the record keeps 120000. A null record position takes the
		// player's position.
		int currentPositionPlayer = playerActivity.player.getCurrentPosition();
		Integer currentPositionSco = playerActivity.currentSco.getScoStudyRecord().getCurrentPosition();
		if (currentPositionSco == null || currentPositionSco < currentPositionPlayer) {
			playerActivity.currentSco.getScoStudyRecord().setCurrentPosition(currentPositionPlayer);
		}
	}

	
	/**
	 * 更新播放器页面进度信息，主要时间、进度条信息
	 */
	private void updatePlayerProgress() {
		int currentPosition = playerActivity.player.getCurrentPosition();
		String formatedTime = stringForTime(currentPosition);
		studyTimeText.setText(formatedTime);
		//获取总播放时间
		if (playerActivity.durationPlayer <= 0) {
			// The duration is asked for only while the cached value is 0 or less, so the total
			// label stops being rewritten once it is known. A negative duration is recorded as a
			// total time of 0.
			playerActivity.durationPlayer = playerActivity.player.getDuration();
			if (playerActivity.durationPlayer < 0) {
				playerActivity.currentSco.getScoStudyRecord().setTotalTime(0);
			} else {
				playerActivity.currentSco.getScoStudyRecord().setTotalTime(playerActivity.durationPlayer);
			}
			String totalFormatTime = stringForTime(playerActivity.durationPlayer);
			TextView totalTimeText = (TextView) playerActivity.findViewById(R.id.els_sco_total_time);
			totalTimeText.setText(totalFormatTime);
		}
		if (playerActivity.durationPlayer > 0) {
			progressBar.setSecondaryProgress(playerActivity.player.getBufferPercentage());// 设置二次缓存
			// Progress is a percentage: 45000 ms played of 180000 ms gives 45000*100/180000 = 25.
			// It is skipped while the duration is unknown, so the code never divides by zero.
			progressBar.setProgress(currentPosition * 100 / playerActivity.durationPlayer);
		}
	}
	
	/**
	 * 处理播放时初始化相关信息
	 * a)首先判断当前的视频是否下载到本地，如果下载并且文件存在则使用本地视频，否则使用网络视频；
	 * b)判断当前的视频是否是第一次播放，第一次播放需要根据之前保存过的数据库记录重新设定；
	 * c)设置学习时长，并进行格式化处理；
	 */
	private void videoPlay() {
		//TODO:是否还是要获取一把原始的播放地址，确保不会出现错误等指令性的视频。视频地址是否需要解密
		playerActivity.player.stopPlayback();
		// Starts from the network URL. It switches to the local path only when the download is
		// DONE and the file exists, and then passes that path to decipherVideo before playback.
		String videoUrl = playerActivity.currentSco.getScoInfo().getVideoUrl();
		if (playerActivity.currentSco.getScoDownload().getDownloadState()== DownloadState.DONE) {
			// 如果文件已经下载了，检查文件是否存在
			File videoFile = new File(playerActivity.currentSco.getScoDownload().getVideoLocalPath());
			if (videoFile.exists()) {
				videoUrl = playerActivity.currentSco.getScoDownload().getVideoLocalPath();
				if(StringUtils.isNotBlank(videoUrl)) {
					ElsVideoUtils.decipherVideo(videoUrl);//开始视频解密操作
				}
			} else {
				// videoUrl still holds the network URL, so playback falls back to it.
				ActivityUtils.showShortMessage("下载的视频已被删除，将从网络获取视频");
			}
		}
		if (StringUtils.isNotEmpty(videoUrl)) {
			playerActivity.player.setVideoPath(videoUrl);
			playerActivity.player.setKeepScreenOn(true); // 避免播放时屏幕休眠
			// Reset so that updatePlayerProgress asks the new video for its duration, unless a
			// stored total below replaces it first.
			playerActivity.durationPlayer = 0;
			//TODO:查询数据库获取之前保存的临时视频进度的时间长度，主要是为了解决视频文件因为其他原因没有关闭造成的播放总时长信息丢失问题。
			//目前的解决方法是在onPause的时候保存最大的播放时间并且在数据中进行记录。
			if (playerActivity.currentSco.getScoStudyRecord().getCurrentPosition() != null && playerActivity.currentSco.getScoStudyRecord().getCurrentPosition() > 0) {
				//根据课程编号获取课程播放记录
				//缺陷1：如果是新接口状态的视频则此方法不生效
				//缺陷2：如果同时打开同一课程的不同视频时此方法不生效，保存时的进程号不一样
				ElsMobileCourseScoStudyRecordDao dao = new ElsMobileCourseScoStudyRecordDao();
				// Only reached when the current record already has a position above 0. It looks up
				// a stored record by the item's getCourseId() and takes that record's total time
				// as the duration if it is positive.
				ElsMobileCourseScoStudyRecord record = dao.getElsMobileCourseScoStudyRecordByScoId(playerActivity.currentSco.getScoInfo().getCourseId());
				if(record != null){
					//从数据库中获取当前正在播放的视频总播放时间，并付给当前播放器
					Integer totalTime = record.getTotalTime();
					if(totalTime != null && totalTime > 0){
						playerActivity.durationPlayer = totalTime;
					}
				}
			}
			// Writes the duration known so far into the record; the value is 0 when no stored
			// total was found.
			playerActivity.currentSco.getScoStudyRecord().setTotalTime(playerActivity.durationPlayer);
			String totalFormatTime = stringForTime(playerActivity.durationPlayer);
			TextView totalTimeText = (TextView) playerActivity.findViewById(R.id.els_sco_total_time);
			totalTimeText.setText(totalFormatTime);
			Integer currentPosition = playerActivity.currentSco.getScoStudyRecord().getCurrentPosition();
			// Resumes from the record's position; videoStart plays from 0 instead when that
			// position equals the duration.
			videoStart(currentPosition);
		} else {
			// Reached when the network URL is empty and no existing local file took its place.
			ActivityUtils.showShortMessage(R.string.els_cannot_find_file);
		}
	}
	/**
	 * 移动端的视频播放暂停方法，用于在页面关闭后停止视频播放
	 */
	private void videoPause() {
		// Skipped entirely while the center warning layout is showing, so the pause, the
		// encryption and the record save all wait until it is hidden.
		if(!playerActivity.findViewById(R.id.els_player_center_warn_layout).isShown()){
			if (playerActivity.player.isPlaying()) {
				playerActivity.player.pause();
			}
			((ImageView) playerActivity.findViewById(R.id.els_player_btn)).setImageResource(R.drawable.els_player_ctrl_play);
			//如果是播放本地文件，则播放结束后需要立即进行视频加密
			String videoLocalPath = playerActivity.currentSco.getScoDownload().getVideoLocalPath();
			// Any non-blank local path in the download record triggers encryption, whichever URL
			// was played.
			if(StringUtils.isNotBlank(videoLocalPath)) {
				ElsVideoUtils.encryptVideo(videoLocalPath);//开始视频加密操作
			}
			//点击水平返回键的时候执行的时候当前页面是Pause状态，此方法不会被调用因此在此保存视频学习进度记录
			new ElsSaveStudyRecord(playerActivity, null, null).saveVideoStudyRecord();//将当前视频的播放时长保存到数据库中
		}
	}

	/**
	 * 视频开始播放后的状态更新，主要包括播放位置的恢复、图标的更改以及定时进度通知的启动
	 * @param currentPosition 开始播放的位置
	 */
	public void videoStart(Integer currentPosition) {
		// Seeks to 0 first, then to the saved position only if it is above 0 and not equal to the
		// duration, so a video saved at its very end starts again from the beginning.
		playerActivity.player.seekTo(0);
		if (currentPosition != null && currentPosition > 0 && currentPosition != playerActivity.durationPlayer) {
			playerActivity.player.requestFocus();
			playerActivity.player.seekTo(currentPosition);
		}
		playerActivity.player.start();
		((ImageView) playerActivity.findViewById(R.id.els_player_btn)).setImageResource(R.drawable.els_player_ctrl_pause);
		// The check keeps a second tick loop from being queued alongside a running one.
		if (!videoHandler.hasMessages(VIDEO_PROGRESS_CHANGED)) {
			videoHandler.sendEmptyMessage(VIDEO_PROGRESS_CHANGED);// 启动定时通知
		}
	}
	
	/**
	 * 切换播放状态和修改相关的视频信息
	 */
	public void changeSco() {
		// Pauses and saves the outgoing item before the current item's fields are replaced,
		// because videoPause works on currentSco.
		videoPause();
		// currentScoIndex must already hold the index of the new item in scoInfos.
		ElsMobileCourseScoInfo scoInfo = playerActivity.scoInfos.get(playerActivity.currentScoIndex);
		playerActivity.currentSco.setScoInfo(scoInfo);
		// If no study record matches, a new record for this item is attached and kept in the list.
		playerActivity.currentSco.setScoStudyRecord(ElsMobileUtil.getOrAddStudyRecord(playerActivity.scoStudyRecords, scoInfo.getScoId()));
		ElsMobileScoDownloadDao downloadDao = new ElsMobileScoDownloadDao();
		// A missing download row becomes an UN_DOWNLOAD placeholder that is not stored here, so
		// videoPlay uses the network URL.
		ElsScoDownload scoDownload = downloadDao.getUserElsScoDownloadByScoId(scoInfo.getScoId());
		if (scoDownload == null) {
			scoDownload = new ElsScoDownload();
			scoDownload.setDownloadState(DownloadState.UN_DOWNLOAD);
			scoDownload.setScoId(scoInfo.getScoId());
			scoDownload.setScoName(scoInfo.getScoName());
		}
		
		playerActivity.currentSco.setScoDownload(scoDownload);
		// The warning area and the title are refreshed before videoPlay, so they show the new item
		// when playback starts.
		playerActivity.initPlayerCenterWarnInfo();
		playerActivity.initTitleBar();
		videoPlay();
		//Side刷新
		playerActivity.sideBarAdapter.setCurrentScoId(playerActivity.currentSco.getScoInfo().getScoId());
		playerActivity.sideBarAdapter.notifyDataSetChanged();//通知数据已改变
	}
	
	/**
	 * 根据指定的时间长度，调用一开始的格式化方法进行字符串化处理
	 * @param timeMs 具体的时间长度
	 */
	public String stringForTime(int timeMs) {
		// Splits milliseconds into hours, minutes and seconds and drops partial seconds: 3725500
		// ms gives 3725 s, shown as 01:02:05. Hours do not wrap, so 100 hours prints as 100:00:00.
		int totalSeconds = timeMs / 1000;
		
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours   = totalSeconds / 3600;
		
		// Clears the shared builder; without this, each call would append to the text of the
		// previous call.
		timeBuilder.setLength(0);
		return timeFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString(); 
	}
}
