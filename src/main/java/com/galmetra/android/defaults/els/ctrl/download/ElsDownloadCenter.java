/*
 * Keeps one static, in-memory queue of chapter video downloads, drives it through the Downloader
 * library and mirrors each state change into ElsDownloadDao. Entries join as WAITING.
 * launchDownloadSco starts one only while fewer than DownloaderContext.THREAD_COUNT entries are
 * DOWNLOADING, and each finish, error or cancel calls getWaitingAndLaunch to start the first
 * WAITING entry. Downloader callbacks never touch the list directly: they post String[] messages
 * to downloadHandler, so queue changes run on that handler's thread. While something downloads,
 * handlerSave re-posts itself every two minutes to persist the progress of DOWNLOADING entries
 * through MDL. initDownloadingScoList reloads the queue from the database and sets the slot count
 * to one.
 */
package com.galmetra.android.defaults.els.ctrl.download;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.galmetra.android.defaults.els.model.dao.ElsDownloadDao;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.els.util.ElsVideoUtils;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.mc.character.MD5Encrypt;
import com.galmetra.android.mc.file.downloader.Downloader;
import com.galmetra.android.mc.file.downloader.DownloaderContext;
import com.galmetra.android.mc.file.downloader.DownloaderListener;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mdl.core.MDL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ElsDownloadCenter {

    private static final int HANDLER_AUTO_SAVE_DOWNLOADING = 11;
    private static final int HANDLER_DOWNLOAD_DONE = 103;
    private static final int HANDLER_DOWNLOAD_ERROR = 107;
    private static final int HANDLER_DOWNLOAD_START = 99;
    private static final int HANDLER_DOWNLOAD_UPDATE_STATE = 105;
    private static final int HANDLER_REFRESH_DOWNLOADING_LIST = 101;
    /**
     * Milliseconds between auto-saves: 120000 ms is two minutes.
     */
    private static final int UPDATE_DOWNLOADING_INTERVAL = 120000;
    /**
     * Shared queue of every entry not yet finished or deleted, in insertion order;
     * getWaitingAndLaunch picks the earliest WAITING entry, so this order is the launch order.
     */
    public static List<ElsScoDownload> downloadingScoList = new ArrayList<ElsScoDownload>();
    /**
     * True while a handlerSave auto-save chain is scheduled; downloadStart only starts a new chain
     * when this is false.
     */
    public static boolean hasDownloading = false;
    static ElsDownloadDao dao = new ElsDownloadDao();
    public static final String DONE_VIDEO_SUFFIX = ".mp4";
    public static final String UNDONE_VIDEO_SUFFIX = ".mp4temp";

    public static void initDownloadingScoList() {
        // With one slot, downloadAble allows a single DOWNLOADING entry at a time.
        DownloaderContext.THREAD_COUNT = 1;
        // Clearing before addAll keeps repeated calls from duplicating entries.
        downloadingScoList.clear();
        List<ElsScoDownload> downloadList = new ElsDownloadDao()
                .getUserElsScoDownloadingList();
        if (downloadList != null) {
            downloadingScoList.addAll(downloadList);
        }
        // 把所有“下载中”的标示改为“等待下载”
        for (ElsScoDownload download : downloadingScoList) {
            // No task runs for these after a reload, so they are queued again; the change stays in
            // memory until a later state update writes it.
            if (download.getDownloadState() == DownloadState.DOWNLOADING) {
                download.setDownloadState(DownloadState.WAITING);
            }
        }
    }

    private static final Handler handlerSave = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 自动每间隔一段时间保存downloading列表到数据库
                case HANDLER_AUTO_SAVE_DOWNLOADING:
                    // Saving may clear hasDownloading, yet the next tick is still scheduled in
                    // this pass; that following tick then sees false and ends the chain.
                    if (hasDownloading) {
                        saveDownloadingListAuto();
                        this.sendEmptyMessageDelayed(HANDLER_AUTO_SAVE_DOWNLOADING,
                                UPDATE_DOWNLOADING_INTERVAL);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private static void saveDownloadingListAuto() {
        // Only DOWNLOADING entries have changing progress, so only they are written; finding none
        // turns the auto-save chain off.
        List<ElsScoDownload> downloadList = new ArrayList<ElsScoDownload>();
        for (ElsScoDownload download : downloadingScoList) {
            if (download.getDownloadState() == DownloadState.DOWNLOADING) {
                downloadList.add(download);
            }
        }
        if (downloadList.size() > 0) {
            MDL.getMDL().update(downloadList);
        } else {
            hasDownloading = false;
        }
    }

    public static DownloadState checkScoDownloadState(String videoUrl) {
        // Reads the database, not the in-memory queue, so finished downloads are reported too; no
        // row means UN_DOWNLOAD.
        ElsScoDownload sco = dao.getElsScoDownload(videoUrl);
        if (sco != null) {
            return sco.getDownloadState();
        }
        return DownloadState.UN_DOWNLOAD;
    }

    public static String getVideoLoaclPathByVideoUrl(String videoUrl) {
        // Returns the video directory plus the MD5 of the URL with no suffix; callers add
        // DONE_VIDEO_SUFFIX, as downloadScoDone does.
        return AppFilePath.getVideoPath() + MD5Encrypt.getMD5(videoUrl);
    }

    public static boolean haseDownloading() {
        for (ElsScoDownload download : downloadingScoList) {
            if (download.getDownloadState() == DownloadState.DOWNLOADING) {
                return true;
            }
        }
        return false;
    }

    public static void addDownloadingScoQueue(ElsScoDownload download) {
        // The entry is only queued and stored here; nothing starts until launchDownloadSco or
        // getWaitingAndLaunch picks it.
        download.setDownloadState(DownloadState.WAITING);
        downloadingScoList.add(download);
        dao.insertElsScoDownload(download);
    }

    public static void launchDownloadSco(ElsScoDownload download) {
        if ((downloadAble())) {
            // The state is set before submitting, so downloadAble counts the slot as taken before
            // the start callback arrives; it reaches the database only when downloadStart runs.
            download.setDownloadState(DownloadState.DOWNLOADING);
            downloadSco(download);
        } else {
            // No free slot: the entry is stored as WAITING and getWaitingAndLaunch starts it once
            // a slot frees.
            updateDownloadScoState(download.getScoId(), DownloadState.WAITING);
        }
    }

    public static boolean downloadAble() {
        boolean result = false;
        int downloadingNum = 0;
        for (ElsScoDownload download : downloadingScoList) {
            if (download.getDownloadState() == DownloadState.DOWNLOADING) {
                downloadingNum++;
            }
        }
        // Example: with THREAD_COUNT 1 and one entry DOWNLOADING, 1 < 1 fails and the result is
        // false.
        if (downloadingNum < DownloaderContext.THREAD_COUNT) {
            result = true;
        }
        return result;
    }

    /**
     * The entry stays in downloadingScoList; only its state becomes CANCEL. The freed slot goes to
     * the next waiting entry.
     */
    public static void cancelDownloadSco(ElsScoDownload download) {
        // The state changes before getWaitingAndLaunch, so this entry no longer counts as
        // DOWNLOADING and the slot is free.
        download.setDownloadState(DownloadState.CANCEL);
        Downloader.cancelTask(download.getScoId());
        dao.updateDownloadCancel(download);
        getWaitingAndLaunch();
    }

    public static void deleteDownloadingSco(List<ElsScoDownload> downloadList) {
        for (ElsScoDownload download : downloadList) {
            // Only a running entry has a Downloader task to cancel; waiting ones are just dropped
            // from the queue and database. No next entry is launched here.
            if (download.getDownloadState() == DownloadState.DOWNLOADING) {
                Downloader.cancelTask(download.getScoId());
            }
            removeDownloadingSco(download.getScoId());
            dao.deleteDownloadSco(download);
        }
    }

    private static void downloadSco(final ElsScoDownload download) {
        // Each callback only packs its threadKey, plus sizes as decimal strings for progress, into
        // a String[] and posts it; the handlers treat threadKey as the sco id.
        Downloader
                .submitTask(ElsScoDownload.parseDownloaderBean(download), new DownloaderListener() {

                    @Override
                    public void stop(String threadKey, boolean complete) {
                        // A stop without completion posts nothing, so the entry keeps its current
                        // state.
                        if (complete) {
                            Message msg = new Message();
                            msg.what = HANDLER_DOWNLOAD_DONE;
                            String[] params = new String[1];
                            params[0] = threadKey;
                            msg.obj = params;
                            downloadHandler.sendMessageDelayed(msg, 0);
                        }
                    }

                    @Override
                    public void start(String threadKey) {
                        Message msg = new Message();
                        msg.what = HANDLER_DOWNLOAD_START;
                        String[] params = new String[1];
                        params[0] = threadKey;
                        msg.obj = params;
                        downloadHandler.sendMessageDelayed(msg, 0);
                    }

                    @Override
                    public void progress(String threadKey, long completeSize, long totalSize) {
                        Message msg = new Message();
                        msg.what = HANDLER_REFRESH_DOWNLOADING_LIST;
                        String[] params = new String[3];
                        params[0] = threadKey;
                        params[1] = completeSize + "";
                        params[2] = totalSize + "";
                        msg.obj = params;
                        downloadHandler.sendMessageDelayed(msg, 0);
                    }

                    @Override
                    public void error(String threadKey, Exception e) {
                        Message msg = new Message();
                        msg.what = HANDLER_DOWNLOAD_ERROR;
                        String[] params = new String[1];
                        params[0] = threadKey;
                        msg.obj = params;
                        downloadHandler.sendMessageDelayed(msg, 0);
                        LoggerUtils.error(e);
                    }
                });
    }

    /**
     * Built with no Looper argument, so it handles messages on the thread whose looper was current
     * when this class was initialised. The cast runs before the switch, so every message sent here
     * must carry a String[] in obj.
     */
    public static Handler downloadHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            String[] objs = (String[]) msg.obj;
            switch (msg.what) {
                case HANDLER_DOWNLOAD_START:
                    downloadStart(objs[0]);
                    break;
                case HANDLER_REFRESH_DOWNLOADING_LIST:
                    refreshDownloadingScoList(objs[0], Long.parseLong(objs[1]),
                            Long.parseLong(objs[2]));
                    break;
                case HANDLER_DOWNLOAD_DONE:
                    downloadScoDone(objs[0]);
                    break;
                case HANDLER_DOWNLOAD_ERROR:
                    downloadScoError(objs[0]);
                    break;
                case HANDLER_DOWNLOAD_UPDATE_STATE:
                    // Expects obj as [scoId, state name]; valueOf throws on a name that is not a
                    // DownloadState constant.
                    updateDownloadScoState(objs[0], DownloadState.valueOf(objs[1]));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private static void downloadStart(String scoId) {
        updateDownloadScoState(scoId, DownloadState.DOWNLOADING);
        // Starts the two-minute auto-save chain only if none is running, so concurrent starts do
        // not stack chains.
        if (hasDownloading == false) {
            hasDownloading = true;
            handlerSave.sendEmptyMessageDelayed(HANDLER_AUTO_SAVE_DOWNLOADING,
                    UPDATE_DOWNLOADING_INTERVAL);
        }
    }

    private static void updateDownloadScoState(String scoId, DownloadState state) {
        String scoName = "";
        for (ElsScoDownload download : downloadingScoList) {
            // The first entry whose id matches ignoring case is updated. The database write below
            // runs even when no entry matches, and scoName then stays empty in the error message.
            if (download.getScoId().equalsIgnoreCase(scoId)) {
                download.setDownloadState(state);
                scoName = download.getScoName();
                break;
            }
        }
        dao.updateDownloadState(scoId, state);
        if (state == DownloadState.ERROR) {
            ActivityUtils.showLongMessage("下载章节" + scoName + "出错！");
        }
    }

    private static void downloadScoError(String scoId) {
        // The failed entry stays in the queue marked ERROR; cancelling the task and then launching
        // the next waiting entry keeps the single slot in use.
        Downloader.cancelTask(scoId);
        updateDownloadScoState(scoId, DownloadState.ERROR);
        getWaitingAndLaunch();
    }

    private static void downloadScoDone(String scoId) {
        String videoPath = null;
        ElsScoDownload downloadSco = null;
        for (ElsScoDownload download : downloadingScoList) {
            if (download.getScoId().equalsIgnoreCase(scoId)) {
                downloadSco = download;
                break;
            }
        }
        if (downloadSco != null) {
            // Example: the final file is the video directory plus the URL's MD5 plus ".mp4", while
            // the partial file is read from getVideoLocalPath.
            videoPath = getVideoLoaclPathByVideoUrl(downloadSco.getVideoUrl()) + DONE_VIDEO_SUFFIX;
            File file = new File(downloadSco.getVideoLocalPath());
            // Without a partial file on disk nothing is renamed or encrypted, but videoPath is
            // still recorded as done.
            if (file.exists()) {
                file.renameTo(new File(videoPath));
                ElsVideoUtils.encryptVideo(videoPath);
            }

        }
        // If no queue entry matched, videoPath is still null when stored.
        dao.updateDownloadDone(scoId, videoPath);
        // Removal comes before getWaitingAndLaunch because the finished entry is still DOWNLOADING
        // and would otherwise hold the only slot.
        removeDownloadingSco(scoId);
        getWaitingAndLaunch();
    }

    /**
     * 取出列表中第一个等待中的章节并启动下载
     */
    private static void getWaitingAndLaunch() {
        ElsScoDownload download = null;
        for (ElsScoDownload info : downloadingScoList) {
            if (info.getDownloadState() == DownloadState.WAITING) {
                download = info;
                break;
            }
        }
        if (download != null) {
            launchDownloadSco(download);
        }
    }

    private static void removeDownloadingSco(String scoId) {
        // 一边遍历一边做移除会报异常
        for (int i = 0; i < downloadingScoList.size(); i++) {
            ElsScoDownload download = downloadingScoList.get(i);
            // Only the first match is removed, because the loop stops at the first removal.
            if (scoId.equalsIgnoreCase(download.getScoId())) {
                downloadingScoList.remove(i);
                break;
            }
        }
    }

    private static void refreshDownloadingScoList(String scoId, long downloadSize, long videoSize) {
        // Progress of zero or less is skipped so an early callback does not wipe sizes already
        // known.
        if (downloadSize <= 0) {
            return;
        }
        for (int i = 0; i < downloadingScoList.size(); i++) {
            ElsScoDownload download = downloadingScoList.get(i);
            if (scoId.equalsIgnoreCase(download.getScoId())) {
                // Sizes change only in memory; the auto-save chain writes them to the database
                // every two minutes.
                download.setVideoDownloadSize(downloadSize);
                download.setVideoSize(videoSize);
                break;
            }
        }
    }
}
