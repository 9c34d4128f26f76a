/*
 * Loads today's study tasks and splits them into cumulative pages for the home list.
 * updateTodayTask fetches the full list on a new thread and posts it to a Handler as the message
 * object. The object is null if the service threw. LoadTodayTasksAsyncTask performs the same fetch
 * but reports success, emptiness or failure to a HomeTodayTaskLoadListener on the main thread.
 * Both paths set isLoading while the request runs. The paging helpers make the first page hold 10
 * tasks and each later page add 5.
 */
package com.galmetra.android.defaults.home.ctrl;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmetra.android.defaults.tmc.model.domain.StudyTask;
import com.galmetra.android.defaults.tmc.model.service.TmcService;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.List;

/**
 * 首页今日任务及微行动控制层
 */
public class HomeTodayTaskCtrl {
    /**
     * The flag is written from background threads and read elsewhere. It is true only between the
     * start of a fetch and the delivery of its result.
     */
    public boolean isLoading = false; // 是否正在请求数据
    private int      currentPageNo = 1;     // 当前页数从1开始
    private static final int FIRST_TASK_PAGE_SIZE = 10;
    private static final int TASK_PAGE_SIZE = 5; // 任务页面列表显示数
    public boolean isHasFootview = false;    // 是否存在底部加载栏
    private ImageLoader todayTaskImageLoader = ImageLoader.getInstance();
    /**
     * 自定义今日任务延迟加载监听器
     */
    public interface HomeTodayTaskLoadListener {
        public void onLoadSuccess(List<StudyTask> taskList);

        public void onLoadEmpty();

        public void onLoadFailed();
    }
    /**
     * 从今日任务清单中获取截至指定页面的数据
     * 
     * @param todayTaskList 全部今日任务
     * @param pageNo 页号
     * @return 截至该页的任务列表
     */
    public List<StudyTask> getTaskListByPage(List<StudyTask> todayTaskList,
            int pageNo) {
        List<StudyTask> taskList;
        int start = 0;
        int end;
        // The slice always starts at 0, so each page includes everything before it. Page 1 ends at
        // 10, page 2 at 15, and page 3 at 20.
        if (pageNo == 1) {
            end = FIRST_TASK_PAGE_SIZE;
        } else {
            end = TASK_PAGE_SIZE * (pageNo + 1);
        }
        taskList = ListUtil.getChildList(todayTaskList, start, end);
        return taskList;
    }
    /**
     * 获取页面总数
     * 
     * @param listSize 总任务数
     * @return 页面总数
     */
    public int getPageNum(int listSize) {
        int pageNum = 1;
        // For 23 tasks, the remainder is 13 and ceil(13 / 5) is 3, giving 4 pages. Page 4 then
        // ends at 25, which covers all 23.
        if (listSize <= FIRST_TASK_PAGE_SIZE) {
            return pageNum;
        } else {
            int restNum = listSize - FIRST_TASK_PAGE_SIZE;
            pageNum = pageNum + (int) Math.ceil(restNum * 1.0 / TASK_PAGE_SIZE);
            return pageNum;
        }

    }
    /**
     * 是否有下一页
     * 
     * @param pageNum 页面总数
     * @param currentPageNo 当前页号
     * @return 有下一页返回true，没有返回false;
     */
    public boolean isHasNext(int pageNum,int currentPageNo) {
        // With 4 pages, current page 3 has a next page and current page 4 does not.
        int nextPageNo = currentPageNo + 1;
        return nextPageNo <= pageNum;
    }
    /**
     * 更新今日任务
     * 
     * @param handler 接收任务数据的handler
     */
    public void updateTodayTask(final Handler handler) {
        // Each call starts a new thread. The service call runs off the caller's thread, and the
        // result reaches the Handler's own thread through sendMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                List<StudyTask> data = null;
                try {
                    TmcService tmcService = ServiceManager
                            .getService(TmcService.class);
                    data = tmcService.listMyTodayTasks();
                } catch (Exception exce) {
                    LoggerUtils.error("获取今日任务失败，接口为：listMyTodayTasks",
                            exce);
                }
                // The flag is cleared before the message is posted, so the handler already sees
                // isLoading as false.
                isLoading = false;
                Message msg = new Message();
                msg.obj = data;
                handler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * 获取今日任务内部类
     */
    private class LoadTodayTasksAsyncTask
            extends AsyncTask<Void, Void, List<StudyTask>> {
        private HomeTodayTaskLoadListener todayTaskLoadListener;

        public LoadTodayTasksAsyncTask(
                HomeTodayTaskLoadListener todayTaskLoadListener) {
            this.todayTaskLoadListener = todayTaskLoadListener;
        }

        @Override
        protected List<StudyTask> doInBackground(Void... params) {
            // The flag is set on the worker thread here and cleared in onPostExecute on the main
            // thread.
            isLoading = true;
            List<StudyTask> data = null;
            try {
                TmcService tmcService = ServiceManager
                        .getService(TmcService.class);
                data = tmcService.listMyTodayTasks();
            } catch (Exception exce) {
                LoggerUtils.error("获取今日任务失败，接口为：listMyTodayTasks", exce);
            }

            return data;
        }

        @Override
        protected void onPostExecute(List<StudyTask> result) {
            super.onPostExecute(result);
            isLoading = false;
            // A non-empty list goes to onLoadSuccess. null is tested before size(), so only a
            // non-null empty list reaches onLoadEmpty.
            if (ListUtil.isNotEmptyList(result)) {
                todayTaskLoadListener.onLoadSuccess(result);
            } else if (result == null) {
                todayTaskLoadListener.onLoadFailed();
            } else if (result.size() == 0) {
                todayTaskLoadListener.onLoadEmpty();
            }
        }
    }
}
