/*
 * Downloads question and answer attachments through the shared Downloader while capping parallel
 * downloads, using one static list as both the active set and the waiting queue. Each entry is
 * keyed by the MD5 of its URL and is saved under that name with a _temp suffix until it is renamed
 * on completion. Downloader callbacks become messages for downloadHandler. Its handler methods
 * update entry state, rename finished files, report errors and start the first waiting entry after
 * each finish or failure.
 */
package com.galmetra.android.defaults.qa.ctrl;

import android.os.Handler;
import android.os.Message;

import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.qa.model.domain.QaAttachmentDownloadInfo;
import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.mc.character.MD5Encrypt;
import com.galmetra.android.mc.file.FileUtils;
import com.galmetra.android.mc.file.downloader.Downloader;
import com.galmetra.android.mc.file.downloader.DownloaderContext;
import com.galmetra.android.mc.file.downloader.DownloaderListener;
import com.galmetra.android.mc.log.LoggerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 问题或者回答中的附件下载。
 */
public class QaAttachmentDownloadCenter {
	/**
	 * Message codes for downloadHandler; the values only need to differ from each other.
	 */
	private static final int HANDLER_DOWNLOAD_START = 99;
	private static final int HANDLER_DOWNLOAD_DONE = 103;
	private static final int HANDLER_DOWNLOAD_ERROR = 107;
	/**
	 * Holds DOWNLOADING, WAITING and ERROR entries; finished entries are removed. Keys stay unique
	 * because addDownloadingQueue skips duplicates.
	 */
	public static List<QaAttachmentDownloadInfo> downloadingList = new ArrayList<QaAttachmentDownloadInfo>();
	
	/**
	 * 根据附件名称和下载地址下载
	 * @param attachmentName
	 * @param attachmentUrl
	 * @return 如果本地存在，直接返回本地地址，如果不存在进行下载，返回null
	 */
	public static String downloadAttachment(String attachmentName, String attachmentUrl) {
		// Example: name report.pdf and URL U give key h = MD5(U), temp path <dir>h.pdf_temp and
		// final path <dir>h.pdf. The final path is returned only when it already exists, no temp
		// file is present and no live entry has key h. Every other branch returns null after
		// starting or queuing a download, or leaves the running one alone.
		String suffix = FileUtils.getExtensionName(attachmentName);
		String fileSaveName = MD5Encrypt.getMD5(attachmentUrl);
		String _temp = "_temp";
		String tempName = new StringBuilder().append(fileSaveName).append(".").append(suffix).toString();
		String fileSaveNameTemp = new StringBuilder().append(tempName).append(_temp).toString();
		String tempPath = AppFilePath.getAttachmentPath() + fileSaveNameTemp;
		String localPath = AppFilePath.getAttachmentPath() + tempName;
		boolean checkExist = false;
		// Breaking right after remove ends the loop before the changed list is iterated again; a
		// removed ERROR entry falls through to a fresh download below.
		for (QaAttachmentDownloadInfo qaAttachmentDownloadInfo : downloadingList) {
			if (qaAttachmentDownloadInfo.getThreadKey().equals(fileSaveName)) {
				if (DownloadState.ERROR.name().equals(qaAttachmentDownloadInfo.getDownloadState())) {
					downloadingList.remove(qaAttachmentDownloadInfo);
					break;
				}
				checkExist = true;//正在下载不用再添加
				break;
			}
		}
		if(!checkExist){//检测是否已经存在于下载列表队列
			File tempFile = new File(tempPath);
			File localFile = new File(localPath);
			// A leftover temp file marks a download that never reached the rename step; it is
			// deleted and the download restarts at position 0.
			if (tempFile.exists()) {
				tempFile.delete();//存在缓存目录当中直接删除
				QaAttachmentDownloadInfo qaAttachmentDownloadInfo = new QaAttachmentDownloadInfo();
				qaAttachmentDownloadInfo.setThreadKey(fileSaveName);
				qaAttachmentDownloadInfo.setFileName(attachmentName);	
				qaAttachmentDownloadInfo.setUrl(attachmentUrl);
				qaAttachmentDownloadInfo.setFileSavePath(tempPath);
				qaAttachmentDownloadInfo.setStartPosition(0L);
				qaAttachmentDownloadInfo.setEndPosition(0L);	
				launchDownloadFile(qaAttachmentDownloadInfo);
				localPath = null;
			} else if (!localFile.exists()) {
				QaAttachmentDownloadInfo qaAttachmentDownloadInfo = new QaAttachmentDownloadInfo();
				qaAttachmentDownloadInfo.setThreadKey(fileSaveName);
				qaAttachmentDownloadInfo.setUrl(attachmentUrl);
				qaAttachmentDownloadInfo.setFileName(attachmentName);
				qaAttachmentDownloadInfo.setFileSavePath(tempPath);
				qaAttachmentDownloadInfo.setStartPosition(0L);
				qaAttachmentDownloadInfo.setEndPosition(0L);
				launchDownloadFile(qaAttachmentDownloadInfo);
				localPath = null;
			}
		}else{
			// Already queued or downloading, so the caller gets null and a second download is not
			// started.
			localPath = null;
		}
	return localPath;

}
	/****
	 * 加入下载列表
	 * 
	 * @param qaAttachmentDownloadInfo
	 * @param state
	 */
	public static void addDownloadingQueue(QaAttachmentDownloadInfo qaAttachmentDownloadInfo, DownloadState state) {
		// If an entry with the same key is already listed, its state is left unchanged, so a
		// WAITING entry relaunched by getWaitingAndLaunch stays WAITING until the start message
		// marks it DOWNLOADING.
		boolean checkExist = false;
		for (QaAttachmentDownloadInfo trainingResourceBean : downloadingList) {
			if (trainingResourceBean.getThreadKey().equals(qaAttachmentDownloadInfo.getThreadKey())) {
				checkExist = true;
				break;
			}
		}
		if(!checkExist){
			qaAttachmentDownloadInfo.setDownloadState(state.name());
			downloadingList.add(qaAttachmentDownloadInfo);
		}
	}
	/**
	 * 下载附件，下载列表已满时加入等待
	 * @param qaAttachmentDownloadInfo
	 */
	public static void launchDownloadFile(QaAttachmentDownloadInfo qaAttachmentDownloadInfo) {
		// Only DOWNLOADING entries count toward the limit, so WAITING and ERROR entries never
		// block a new download.
		if (downloadAble()) {// 下载列表是否加满
			addDownloadingQueue(qaAttachmentDownloadInfo, DownloadState.DOWNLOADING);
			downloadFile(qaAttachmentDownloadInfo);//开始下载
		} else {
			addDownloadingQueue(qaAttachmentDownloadInfo, DownloadState.WAITING);
		}
	}
	/***
	 * 判断是否能下载
	 * 
	 * @return
	 */
	public static boolean downloadAble() {
		boolean downloadAbleFlag = false;
		int count = 0;
		for (QaAttachmentDownloadInfo model : downloadingList) {
			if (DownloadState.DOWNLOADING.name().equals(model.getDownloadState())) {
				count += 1;
			}
		}
		// Example: with a limit of 3 and three DOWNLOADING entries, count is 3 and the new file
		// waits.
		if (count < DownloaderContext.THREAD_COUNT) {
			downloadAbleFlag = true;
		}
		return downloadAbleFlag;
	}
	/**
	 * 下载附件
	 * @param qaAttachmentDownloadInfo
	 */
	private static void downloadFile(QaAttachmentDownloadInfo qaAttachmentDownloadInfo) {
		// Callbacks only post messages; list changes happen when downloadHandler processes them. A
		// stop without isFinished posts nothing, and progress is ignored.
		Downloader.submitTask(QaAttachmentDownloadInfo.parseDownloaderBean(qaAttachmentDownloadInfo), new DownloaderListener() {
			@Override
			public void stop(String key, boolean isFinished) {
				if (isFinished) {
					Message message = new Message();
					message.what = HANDLER_DOWNLOAD_DONE;
					message.obj = new String[] { key };
					downloadHandler.sendMessageDelayed(message, 0);
				}
			}
			
			@Override
			public void start(String key) {
				Message message = new Message();
				message.what = HANDLER_DOWNLOAD_START;
				message.obj = new String[] { key };
				downloadHandler.sendMessageDelayed(message, 0);
			}
			@Override
			public void progress(String key, long completedSize,long blockSize) {
			
			}
			@Override
			public void error(String key, Exception errorException) {
				Message message = new Message();
				message.what = HANDLER_DOWNLOAD_ERROR;
				message.obj = new String[] { key };
				downloadHandler.sendMessageDelayed(message, 0);
				LoggerUtils.error(errorException);
			}
		});
	}
	// 更新附件下载状态为下载中
	private static void downloadStart(String key) {
		updateDownloadFileState(key, DownloadState.DOWNLOADING);
	}
	/***
	 * 更新文件下载状态
	 * 
	 * @param threadKey
	 * @param state
	 */
	private static void updateDownloadFileState(String threadKey, DownloadState state) {
		for (QaAttachmentDownloadInfo bean : downloadingList) {
			if (bean.getThreadKey().equalsIgnoreCase(threadKey)) {
				bean.setDownloadState(state.name());
				break;
			}
		}
	}

	/**
	 * 显示附件下载出错提示
	 * 
	 * @param key
	 */
	private static void showDownloadErrorMsg(String key) {
		// fileName stays empty if no entry matches the key.
		String fileName = "";
		for (QaAttachmentDownloadInfo bean : downloadingList) {
			if (bean.getThreadKey().equalsIgnoreCase(key)) {
				fileName = bean.getFileName();
				break;
			}
		}
		ActivityUtils.showLongMessage("下载资料:" + fileName + "出错！");
	}
	/***
	 * 更新下载状态为出错
	 * 
	 * @param key
	 */
	private static void downloadFileError(String key) {
		// Failed entries stay in the list as ERROR until the same URL is requested again, which
		// removes them and restarts the download.
		Downloader.cancelTask(key);
		// Marking ERROR drops this entry from the DOWNLOADING count, so the waiting launch below
		// can take its slot.
		updateDownloadFileState(key, DownloadState.ERROR);
		showDownloadErrorMsg(key);
		getWaitingAndLaunch();
	}

	/***
	 * 文件下载完成
	 * 
	 * @param key
	 */
	private static void downloadFileDone(String key) {
		for (QaAttachmentDownloadInfo model : downloadingList) {
			if (model.getThreadKey().equalsIgnoreCase(key)) {
				String path = model.getFileSavePath();
				File file = new File(path);
				// Strips the suffix, so h.pdf_temp becomes h.pdf, which is the path
				// downloadAttachment returns on its next call.
				String newName = file.getName().replace("_temp", "");
				FileUtils.rnameFile(path, newName);
				// Remove then break avoids iterating the list after it changes; the launch that
				// follows fills the freed slot.
				downloadingList.remove(model);
				QaQuestionDetailAdapter.refreshGifImageView(model.getUrl());
				break;
			}
		}
		getWaitingAndLaunch();
	}
	/**
	 * 获取等待列表第一个，进行下载
	 */
	private static void getWaitingAndLaunch() {
		for (QaAttachmentDownloadInfo model : downloadingList) {
			// Starts at most one waiting entry per finish or error, in list order.
			if (DownloadState.WAITING.name().equals(model.getDownloadState())) {// 获取等待列表第一个
				launchDownloadFile(model);
				break;
			}
		}
	}
	//附件下载队列处理器
	public static Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message posted by downloadFile carries a one-element String array holding the
			// download key.
			String[] objs = (String[]) msg.obj;
			switch (msg.what) {
			case HANDLER_DOWNLOAD_DONE:
				downloadFileDone(objs[0]);
				break;
			case HANDLER_DOWNLOAD_START:
				downloadStart(objs[0]);
				break;
			case HANDLER_DOWNLOAD_ERROR:
				downloadFileError(objs[0]);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
