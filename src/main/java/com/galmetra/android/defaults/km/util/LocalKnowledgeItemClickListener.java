/*
 * Handles taps on the local download list, where each adapter item is a KmDownloadInfo. A finished
 * download is opened from its local path with an ACTION_VIEW intent. Any other state is converted
 * to a KmKnowledge and sent through KmKnowledgeUtil's permission-checked online reader. If no app
 * can open the file, a dialog is shown. Other errors show a short message.
 */
package com.galmetra.android.defaults.km.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.km.model.domain.KmDownloadInfo;
import com.galmetra.android.defaults.km.model.domain.KmKnowledge;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.mc.comp.dialog.TbcDialog;

import java.io.File;

/**
 * <p> 本地知识item点击事件 </p>
 *
 */
public class LocalKnowledgeItemClickListener implements AdapterView.OnItemClickListener {
    private Activity activity;

    public LocalKnowledgeItemClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter must hold KmDownloadInfo objects, or this cast throws ClassCastException.
        KmDownloadInfo downloadInfo = (KmDownloadInfo) parent.getItemAtPosition(position);

        //已下载完成状态的，直接打开文件，没有可用应用时提示用户
        //没下载完成状态的，跳转到在线阅读，进行在线阅读
        if (DownloadState.DONE == downloadInfo.getDownloadState()) {

            try {
                String path = downloadInfo.getFileLocalPath();
                // ActivityNotFoundException is caught separately so that a missing viewer app gets
                // the explanatory dialog instead of the generic error message.
                activity.startActivity(getOpenFileIntent(path));
            } catch (ActivityNotFoundException e) {
                //提示用户安装可打开该文件的应用
                showNoApplicationDialog();
            } catch (Exception e) {
                // Any other failure, for example a null local path, ends here with a short toast.
                ActivityUtils.showShortMessage(R.string.km_local_open_file_error);
            }
        } else {
            // Unfinished downloads, such as cancelled ones, are read online, and the server
            // permission check runs first.
            KmKnowledge kmKnowledge = parseDownloadInfo(downloadInfo);
            (new KmKnowledgeUtil()).startKmReadActivity(kmKnowledge, activity);
        }
    }

    /**
     * 提示找不到可打开该文件的应用
     */
    public void showNoApplicationDialog() {
        // The dialog is final so the button listener can dismiss it. Only one button is provided.
        final TbcDialog dialog = new TbcDialog(activity);
        dialog.setTitle("提示");
        dialog.setMessage("找不到打开该文档的应用,建议下载WPS打开该文件");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 打开本地文件
     *
     * @param path 文件路径
     * @return 打开文件的Intent
     */
    public static Intent getOpenFileIntent(String path) {

        // Only a file URI is set, with no MIME type, so the system chooses a viewer from the URI
        // alone.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets this static helper's intent start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile((new File(path)));
        intent.setData(uri);
        return intent;
    }

    /**
     * 将download表中的信息转到在方便知识在线浏览的knowledge表中
     *
     * @param downloadInfo 下载信息
     * @return 知识点
     */
    private KmKnowledge parseDownloadInfo(KmDownloadInfo downloadInfo) {
        // Only these eleven fields are copied, and other KmKnowledge fields keep their defaults.
        // The file type decides the viewer, and the knowledge id is what the permission check
        // uses.
        KmKnowledge knowledge = new KmKnowledge();
        knowledge.setKnowledgeId(downloadInfo.getKnowledgeId());
        knowledge.setKnowledgeName(downloadInfo.getKnowledgeName());
        knowledge.setCollect(downloadInfo.getCollect());
        knowledge.setDownloadSetting(downloadInfo.getDownloadSetting());
        knowledge.setFileType(downloadInfo.getFileType());
        knowledge.setCategoryName(downloadInfo.getCategoryName());
        knowledge.setKnowledgeCode(downloadInfo.getKnowledgeCode());
        knowledge.setKnowledgeType(downloadInfo.getKnowledgeType());
        knowledge.setUserName(downloadInfo.getUserName());
        knowledge.setUserId(downloadInfo.getUserId());
        knowledge.setAuth(downloadInfo.getAuth());
        return knowledge;
    }
}
