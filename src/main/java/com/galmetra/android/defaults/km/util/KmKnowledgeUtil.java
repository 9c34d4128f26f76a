/*
 * Opens a knowledge item for online viewing after a server-side permission check, and reports
 * downloads to the server. startKmReadActivity runs CheckViewAuthorizedProgressAsyncTask. Its
 * background step calls KmKnowledgeService.checkViewAuthorized from ServiceManager, and on success
 * the UI thread calls back onHasAuthorize. The callback picks the screen from the file's open
 * type. mp4 goes to KmVideoPlayer, the other known types go to KmReadActivity, and unknown types
 * only show a message. increaseDownloadCount fires a separate task whose result is discarded.
 */
package com.galmetra.android.defaults.km.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.model.domain.KmKnowledge;
import com.galmetra.android.defaults.km.model.service.KmKnowledgeService;
import com.galmetra.android.defaults.km.view.KmReadActivity;
import com.galmetra.android.defaults.km.view.KmVideoPlayer;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;

/**
 * KmKnowledge的共用操作
 * <p>
 * 1、在线阅读知识点(startReadActivity)
 * 2、增加知识点下载次数(increaseDownloadCount)
 */

public class KmKnowledgeUtil {

    /**
     * 检查查看权限后，打开在线阅读KmReadActivity或视频播放页面
     *
     * @param kmKnowledge 知识点
     * @param context     上下文
     */
    public void startKmReadActivity(final KmKnowledge kmKnowledge, final Context context) {
        // context is cast to Activity, so a plain Context would throw ClassCastException here.
        final com.galmetra.android.defaults.km.util.KmKnowledgeUtil.CheckViewAuthorizedProgressAsyncTask task = new
                CheckViewAuthorizedProgressAsyncTask((Activity) context, new OnCheckCompleted() {
            @Override
            public void onHasAuthorize() {
                final String fileTypeName = kmKnowledge.getFileType();

                // Only an "unknown" type stops here. doc, ppt and pdf open in KmReadActivity, and
                // mp4 opens in the video player.
                if (!KmFileTypeUtil.getFileOpenType(fileTypeName).equals("unknown")) {

                    if (!KmFileTypeUtil.getFileOpenType(fileTypeName).equals("mp4")) {
                        Intent intent = new Intent(context, KmReadActivity.class);
                        // The knowledge item travels as JSON under KmConstants.KNOWLEDGE, and the
                        // receiving screen reads it back from that key.
                        String kmKnowledgeJson = JsonUtil.toJson(kmKnowledge);
                        intent.putExtra(KmConstants.KNOWLEDGE, kmKnowledgeJson);
                        context.startActivity(intent);
                    } else if (KmFileTypeUtil.getFileOpenType(fileTypeName).equals("mp4")) {
                        Intent intent = new Intent(context, KmVideoPlayer.class);
                        String kmKnowledgeJson = JsonUtil.toJson(kmKnowledge);
                        intent.putExtra(KmConstants.KNOWLEDGE, kmKnowledgeJson);
                        context.startActivity(intent);
                    }
                } else {
                    ActivityUtils.showShortMessage(R.string.km_online_cannot_open_file_unknown);
                }
            }

        });
        // The argument order, user id then knowledge id, must match params[0] and params[1] in
        // doInBackground.
        task.execute(ApplicationContext.getUser().getUserId(), kmKnowledge.getKnowledgeId());
    }

    /**
     * 下载的次数加1
     *
     * @param knowledgeId 知识点id
     */
    public void increaseDownloadCount(String knowledgeId) {
        final com.galmetra.android.defaults.km.util.KmKnowledgeUtil.IncreaseDownloadCountAsyncTask task =
                new IncreaseDownloadCountAsyncTask();
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        task.execute(knowledgeId);
    }

    public class CheckViewAuthorizedProgressAsyncTask extends ProgressAsyncTask<String, Void, Boolean> {

        private OnCheckCompleted onCheckCompleted;

        public CheckViewAuthorizedProgressAsyncTask(Activity ak, final OnCheckCompleted onCheckCompleted) {
            super(ak);
            this.onCheckCompleted = onCheckCompleted;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // result stays null when the service call throws, and onPostExecute treats that the
            // same as a denial.
            Boolean result = null;
            try {
                KmKnowledgeService service = ServiceManager.getService(KmKnowledgeService.class);
                result = service.checkViewAuthorized(params[0], params[1]);
            } catch (Exception e) {
                LoggerUtils.error("根据userId和KnowledgeId查询该知识是否有权限查看，接口为：checkViewAuthorized", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean hasAuthorized) {
            super.onPostExecute(hasAuthorized);
            // Both null (a failed call) and false show the no-permission message, so the callback
            // runs only on an explicit true.
            if (hasAuthorized != null && hasAuthorized == true) {
                onCheckCompleted.onHasAuthorize();
            } else {
                ActivityUtils.showShortMessage(ResourcesUtils.getString(R.string.km_no_authorize_to_view));
            }
        }

    }

    /**
     * Callback that CheckViewAuthorizedProgressAsyncTask invokes only when viewing is authorised.
     */
    public interface OnCheckCompleted {
        void onHasAuthorize();
    }

    /**
     * 在独立线程中增加知识下载次数
     */
    private class IncreaseDownloadCountAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // Exceptions are only logged, so a failed count increase is not visible to the caller.
            Boolean result = null;
            try {
                KmKnowledgeService service = ServiceManager.getService(KmKnowledgeService.class);
                result = service.increaseDownLoadCount(params[0]);
            } catch (Exception e) {
                LoggerUtils.error("km增加下载次数失败，接口为：increaseDownLoadCount", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean hasAuthorized) {
            // Nothing is done with the result beyond the base class behaviour.
            super.onPostExecute(hasAuthorized);
        }

    }

}
