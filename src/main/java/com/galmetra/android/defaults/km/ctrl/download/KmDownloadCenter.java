/*
 * Keeps a process-wide download queue for knowledge files and runs its downloads through
 * Downloader. It allows at most DownloaderContext.THREAD_COUNT downloads at once, a limit
 * initDownloadingList sets to one. All state is static: downloadingList holds every queued item
 * with its DownloadState, mirrored to the database through KmDownloadInfoDao. initDownloadingList
 * loads the queue; addDownloadingQueue and launchDownloadFile add items and start them. Each
 * Downloader callback becomes a message on downloadHandler, whose handlers update list and
 * database and, after completion, error or cancel, launch the next WAITING item. While something
 * downloads, handlerSave stores the progress of DOWNLOADING items every two minutes.
 */
package com.galmetra.android.defaults.km.ctrl.download;

import android.os.Handler;
import android.os.Message;

import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.km.model.dao.KmDownloadInfoDao;
import com.galmetra.android.defaults.km.model.domain.KmDownloadInfo;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.mc.file.downloader.Downloader;
import com.galmetra.android.mc.file.downloader.DownloaderContext;
import com.galmetra.android.mc.file.downloader.DownloaderListener;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mdl.core.MDL;

import java.util.ArrayList;
import java.util.List;

/**
 * downloadingList is both the queue and the basis for the concurrency limit: downloadAble counts
 * its DOWNLOADING entries, and items are matched by knowledgeId throughout. hasDownloading tracks
 * whether the auto-save timer is running; downloadStart sets it and saveDownloadingListAuto clears
 * it.
 */
public class KmDownloadCenter {

    /** 保存下载的资料信息队列*/
    public static List<KmDownloadInfo> downloadingList = new ArrayList<KmDownloadInfo>();

    /** 是否有下载中的文件*/
    public static boolean hasDownloading = false;


    /** 处理下载状态刷新*/
    private static final int HANDLER_DOWNLOAD_START = 99;
    /**
     * Message codes for downloadHandler. Each message carries a String[] in obj, and the handlers
     * use its first element as the knowledge id.
     */
    private static final int HANDLER_REFRESH_DOWNLOADING_LIST = 101;
    private static final int HANDLER_DOWNLOAD_DONE = 103;
    private static final int HANDLER_DOWNLOAD_UPDATE_STATE = 105;
    private static final int HANDLER_DOWNLOAD_ERROR = 107;
    private static final int HANDLER_AUTO_SAVE_DOWNLOADING = 11;
    /**
     * 2 * 60 * 1000 = 120000 ms between auto-saves.
     */
    private static final int UPDATE_DOWNLOADING_INTERVAL = 2 * 60 * 1000; //每2分钟自动保存一次正在下载列表

    /**
     * One DAO instance shared by every static method for its database reads and writes.
     */
    static KmDownloadInfoDao dao = new KmDownloadInfoDao();

    /**
     * @Title: initDownloadingList
     * @Description: 初始化下载队列从数据库中取出
     * @return void
     */
    public static  void initDownloadingList(){

        //默认一个线程下载
        DownloaderContext.THREAD_COUNT = 1;

        // Clearing first means a repeated call replaces the queue instead of appending duplicate
        // entries.
        downloadingList.clear();
        List<KmDownloadInfo> downloadList = dao.getUserKnowledgeDownloadingList();
        // A null result from the DAO is treated as an empty queue.
        if(downloadList != null){
            downloadingList.addAll(downloadList);
        }

        //检测未下载完成的课程，将下载状态改为 等待中
        for(KmDownloadInfo download : downloadingList){
            // Items stored as DOWNLOADING are reset to WAITING in memory only. downloadAble then
            // does not count them as busy slots, and getWaitingAndLaunch can pick them up; the
            // database row is not rewritten here.
            if(download.getDownloadState() == DownloadState.DOWNLOADING){
                download.setDownloadState(DownloadState.WAITING);
            }
        }
    }

    /**
     * @Title: saveDownloadingListAuto
     * @Description: 每隔两分钟自动保存正在下载的课程信息
     * @return void
     */
    private static void saveDownloadingListAuto(){

        // Collects only DOWNLOADING items, whose sizes change in memory through
        // refreshDownloadingFileList, and writes them in one MDL update; an empty batch is
        // skipped.
        List<KmDownloadInfo> downloadList = new ArrayList<KmDownloadInfo>();
        //查找所有正在下载中的课程，更新数据库信息
        for(KmDownloadInfo download : downloadingList){
            if(download.getDownloadState() == DownloadState.DOWNLOADING){
                downloadList.add(download);
            }
        }
        if(downloadList.size() > 0){
            MDL.getMDL().update(downloadList);
        }
        // Clearing the flag is what ends the timer. handlerSave still reschedules once after this
        // call; the next tick sees the flag false and stops.
        if(!haseDownloading()){
            hasDownloading = false;
        }
    }

    /**
     * @Title: haseDownloading
     * @Description: 检测下载列表是否有正在下载中的课程
     * @return boolean
     */
    public static boolean haseDownloading(){
        boolean hasDown = false;

        // Stops at the first DOWNLOADING entry; an empty list gives false.
        for(KmDownloadInfo download : downloadingList){
            if(download.getDownloadState() == DownloadState.DOWNLOADING){
                hasDown = true;
                break;
            }
        }
        return hasDown;

    }

    /**
     * @Title: addDownloadingQueue
     * @Description: 添加资料到下载列表中去
     * @param  download
     * @return void
     */
    public static  void addDownloadingQueue(KmDownloadInfo download){

        // Entries are matched on exact knowledgeId. An item already queued, in any state, is left
        // untouched and not inserted into the database again.
        boolean exist = false;
        // 如果下载队列中不存在，则添加，否则跳过
        for(KmDownloadInfo downloadInfo : downloadingList){
            if(downloadInfo.getKnowledgeId().equals(download.getKnowledgeId())){
                exist = true;
                break;
            }
        }

        if(!exist){
            // New items always enter as WAITING; adding does not start them, which is left to
            // launchDownloadFile or getWaitingAndLaunch.
            download.setDownloadState(DownloadState.WAITING);
            downloadingList.add(download);
            //同时插入数据库
            dao.insertKmDownloadInfo(download);
        }
    }

    /**
     * @Title: launchDownloadFile
     * @Description: 下载资料文件
     * @param  download
     * @return void
     */
    public static  void launchDownloadFile(KmDownloadInfo download){


        //检测当前是否存在可下载
        if(downloadAble()){
            //设置为正在下载中
            download.setDownloadState(DownloadState.DOWNLOADING);
            // The state becomes DOWNLOADING in memory before submitting, so a second launch before
            // the start callback arrives already sees the slot taken. The database records
            // DOWNLOADING only when downloadStart runs.
            downloadFile(download);
        }
        else{
            //跟新课程状态为等待
            updateDownloadFileState(download.getKnowledgeId(),DownloadState.WAITING);
        }

    }

    /**
     * @Title: downloadAble
     * @Description: 检测还属否可以继续下载课程
     * @return boolean
     */
    public static boolean downloadAble(){

        // With THREAD_COUNT at 1, a single DOWNLOADING entry makes this false. Example: states
        // [DOWNLOADING, WAITING] give a count of 1, and 1 < 1 fails, so the second item stays
        // waiting.
        boolean result = false;
        int downloadingNum = 0;
        //查找下载中的个数
        for(KmDownloadInfo download : downloadingList){
            if(download.getDownloadState() == DownloadState.DOWNLOADING){
                downloadingNum++;
            }
        }
        if(downloadingNum < DownloaderContext.THREAD_COUNT){
            result = true;
        }
        return result ;
    }

    /**
     * @Title: cancelDownloadFile
     * @Description: 取消下载资料文件
     * @param  download
     * @return void
     */
    public static void cancelDownloadFile(KmDownloadInfo download){

        //停止下载操作
        download.setDownloadState(DownloadState.CANCEL);
        // The state is set to CANCEL before the task is stopped and saved. The following
        // getWaitingAndLaunch therefore neither counts this item as busy nor picks it again.
        Downloader.cancelTask(download.getKnowledgeId());

        //保存到数据库
        dao.updateDownloadCancel(download);

        //开始下载新的队列
        getWaitingAndLaunch();
    }

    /**
     * @Title: deleteDownloadingFile
     * @Description: 删除下载的课程
     * @param  downloadList
     * @return void
     */
    public static void deleteDownloadingFile(List<KmDownloadInfo> downloadList){
        // Deletes each item through the single-item overload. The argument must be a list other
        // than downloadingList, because the overload removes from downloadingList while this loop
        // iterates.
        for(KmDownloadInfo download : downloadList){
            deleteDownloadingFile(download);
        }
    }

    /**
     * @Title: deleteDownloadingFile
     * @Description: 删除下载的课程
     * @param  downloadInfo
     * @return void
     */
    public static void deleteDownloadingFile(KmDownloadInfo downloadInfo){

        //如果是下载中的课程 Downloader中取消任务
        if(downloadInfo.getDownloadState() == DownloadState.DOWNLOADING){
            //停止下载任务
            Downloader.cancelTask(downloadInfo.getKnowledgeId());
        }

        //从下载列表中删除
        removeDownloadingFile(downloadInfo.getKnowledgeId());
        // The item leaves memory before its database row is deleted. Unlike cancel, this method
        // launches no waiting item afterwards.
        dao.deleteKmDownloadInfo(downloadInfo);
    }

    /**
     * @Title: downloadFile
     * @Description: 调用Downloader开始下载课程
     * @param  download
     * @return void
     */
    private static void downloadFile(KmDownloadInfo download) {
        // Each callback only posts a message to downloadHandler, so all list and database changes
        // happen in that handler's handleMessage, not inside the callback.
        Downloader.submitTask(KmDownloadInfo.parseDownloaderBean(download), new DownloaderListener() {
            public void stop(String threadKey, boolean complete) {
                // A stop without completion posts nothing; the cancel and error paths set their
                // own state.
                if (complete) {//下载完成
                    Message msg = new Message();
                    msg.what = HANDLER_DOWNLOAD_DONE;
                    msg.obj = new String[]{threadKey};
                    downloadHandler.sendMessageDelayed(msg, 0);
                }
            }

            public void start(String threadKey) {//开始下载
                Message msg = new Message();
                msg.what = HANDLER_DOWNLOAD_START;
                msg.obj = new String[]{threadKey};
                downloadHandler.sendMessageDelayed(msg, 0);
            }

            public void progress(String threadKey, long completeSize, long totalSize) {//下载中…
                Message msg = new Message();
                msg.what = HANDLER_REFRESH_DOWNLOADING_LIST;
                // The sizes travel as strings because msg.obj is a String[]; the handler parses
                // them back with Long.parseLong.
                msg.obj = new String[]{threadKey, completeSize + "", totalSize + ""};
                downloadHandler.sendMessageDelayed(msg, 0);
            }

            public void error(String threadKey, Exception e) {//下载出错
                Message msg = new Message();
                msg.what = HANDLER_DOWNLOAD_ERROR;
                msg.obj = new String[]{threadKey};
                downloadHandler.sendMessageDelayed(msg, 0);
                //记录错误日志
                LoggerUtils.error(e);
            }
        });
    }


    /**
     * 定时将下载中的资料信息保存至数据库
     */
    private static final Handler handlerSave = new Handler() {
        // Each tick saves and reschedules only while hasDownloading is true, so the loop repeats
        // every 120000 ms until a save finds nothing DOWNLOADING.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_AUTO_SAVE_DOWNLOADING:
                    if(hasDownloading){
                        saveDownloadingListAuto();
                        //发送延时消息
                        sendEmptyMessageDelayed(HANDLER_AUTO_SAVE_DOWNLOADING,UPDATE_DOWNLOADING_INTERVAL);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static Handler downloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message this class sends carries a String[] in obj, read here before the
            // switch.
            String[] objs = (String[]) msg.obj;
            switch (msg.what) {
                case HANDLER_DOWNLOAD_START://任务开始下载
                    downloadStart(objs[0]);
                    break;
                case HANDLER_REFRESH_DOWNLOADING_LIST://刷新任务信息
                    refreshDownloadingFileList(objs[0],Long.parseLong(objs[1]),Long.parseLong(objs[2]));
                    break;
                case HANDLER_DOWNLOAD_DONE://任务下载完成
                    downloadFileDone(objs[0]);
                    break;
                case HANDLER_DOWNLOAD_UPDATE_STATE://更新任务下载状态
                    updateDownloadFileState(objs[0],DownloadState.valueOf(objs[1]));
                    break;
                case HANDLER_DOWNLOAD_ERROR://下载错误
                    downloadFileError(objs[0]);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * @Title: downloadStart
     * @Description: 开始下载中
     * @param  knowledgeId
     * @return void
     */
    private static void downloadStart(String knowledgeId) {

        //设置下载状态
        updateDownloadFileState(knowledgeId,DownloadState.DOWNLOADING);

        //开启自动保存数据库定时器
        if(!hasDownloading){
            // The flag keeps a single auto-save chain scheduled; later starts while it is set add
            // no further timers.
            hasDownloading = true;
            handlerSave.sendEmptyMessageDelayed(HANDLER_AUTO_SAVE_DOWNLOADING,UPDATE_DOWNLOADING_INTERVAL);
        }
    }
    /**
     * @Title: updateDownloadFileState
     * @Description: 跟新下载课程状态
     * @param  knowledgeId
     * @param  state
     * @return void
     */
    private static void updateDownloadFileState(String knowledgeId,DownloadState state) {

        //设置下载状态
        for(KmDownloadInfo download : downloadingList){
            // Matching ignores case and updates only the first match; the database update runs
            // even when no list entry matched.
            if(download.getKnowledgeId().equalsIgnoreCase(knowledgeId)){
                download.setDownloadState(state);
                break;
            }
        }

        //保存课程信息到数据库
        dao.updateDownloadState(knowledgeId,state);

    }

    /**
     * @Title: showDownloadErrorMsg
     * @Description: 显示下载失败提示信息
     * @param  knowledgeId
     * @return void
     */
    private static void showDownloadErrorMsg(String knowledgeId) {

        // Falls back to an empty name when the id is no longer in the list, so the message is
        // still shown.
        String knowledgeName = "";
        for(KmDownloadInfo download : downloadingList){
            if(download.getKnowledgeId().equalsIgnoreCase(knowledgeId)){
                knowledgeName = download.getKnowledgeName();
                break;
            }
        }
        ActivityUtils.showLongMessage("下载资料:"+knowledgeName+"出错！");

    }

    /**
     * @Title: downloadFileError
     * @Description: 下载错误事件处理
     * @param  knowledgeId
     * @return void
     */
    private static void downloadFileError(String knowledgeId) {

        //停止下载任务
        Downloader.cancelTask(knowledgeId);

        //修改下载状态
        updateDownloadFileState(knowledgeId,DownloadState.ERROR);

        //提示用户下载资料出错
        showDownloadErrorMsg(knowledgeId);

        //开始下载新的队列
        getWaitingAndLaunch();

    }

    /**
     * @Title: downloadFileDone
     * @Description: 下载完成事件处理
     * @param  knowledgeId
     * @return void
     */
    private static void downloadFileDone(String knowledgeId) {

        //设置下载状态
        for(KmDownloadInfo download : downloadingList){
            // Marks the item DONE and saves its whole record, sizes included, rather than only its
            // state; the item stays in downloadingList.
            if(download.getKnowledgeId().equalsIgnoreCase(knowledgeId)){
                download.setDownloadState(DownloadState.DONE);
                //保存课程信息到数据库
                dao.updateDownloadInfo(download);
                break;
            }
        }

        //开始下载新的队列
        getWaitingAndLaunch();
    }

    /**
     * 从下载队列中取出等待中的资料并开始下载
     */
    private static void getWaitingAndLaunch(){

        // The loop does not break, so the last WAITING entry in list order is launched. Example:
        // [A WAITING, B DONE, C WAITING] launches C; with none waiting, nothing starts.
        KmDownloadInfo download = null;
        for(KmDownloadInfo info : downloadingList){
            if(info.getDownloadState() == DownloadState.WAITING){
                download = info;
            }
        }
        if(download != null){
            launchDownloadFile(download);
        }
    }

    /**
     * @Title: removeDownloadingFile
     * @Description: 从列表中删除课程
     * @param  knowledgeId
     * @return void
     */
    private static void removeDownloadingFile(String knowledgeId) {

        // An index-based loop lets the element be removed by index. It breaks right after the
        // removal, so only the first match goes and the shifted indices are never read.
        for(int i=0;i<downloadingList.size();i++){
            KmDownloadInfo download = downloadingList.get(i);
            if(knowledgeId.equalsIgnoreCase(download.getKnowledgeId())){
                downloadingList.remove(i);
                break;
            }
        }
    }

    /**
     * @Title: refreshDownloadingFileList
     * @Description: 刷新课程列表信息
     * @param  knowledgeId  downloadSize  videoSize
     * @return void
     */
    private static void refreshDownloadingFileList(String knowledgeId,long downloadSize,long videoSize) {

        // Zero or negative progress is ignored, so a report that arrives before any bytes cannot
        // overwrite the stored sizes.
        if(downloadSize <= 0)
            return;

        for(int i=0;i<downloadingList.size();i++){
            KmDownloadInfo download = downloadingList.get(i);
            if(knowledgeId.equalsIgnoreCase(download.getKnowledgeId())){
                // The sizes are kept in memory only. They reach the database through the
                // two-minute auto-save or when the download completes.
                download.setFileDownloadSize(downloadSize);
                download.setFileSize(videoSize);
                return;
            }
        }
    }

}
