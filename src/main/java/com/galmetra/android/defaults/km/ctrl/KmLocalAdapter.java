/*
 * Lists the entries of the static KmDownloadCenter.downloadingList and lets the user start, cancel
 * or delete each download. Each getView call stores the row's holder in the viewHolder field.
 * setComponents and its helpers then work on that field, so they refer to the row bound most
 * recently. Checking a row's box starts its download and unchecking it cancels it. Edit mode,
 * switched by setIfShowCheck, swaps the progress text for a delete button that asks for
 * confirmation.
 */
package com.galmetra.android.defaults.km.ctrl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.km.ctrl.download.KmDownloadCenter;
import com.galmetra.android.defaults.km.model.domain.KmDownloadInfo;
import com.galmetra.android.defaults.km.util.KmFileTypeUtil;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.mc.util.ResourcesUtils;

public class KmLocalAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Holder of the row being bound right now; it is reassigned on every getView call and shared
     * by all the helpers below.
     */
    private ViewHolder viewHolder;
    /**
     * Edit-mode flag: when true, every row shows its delete button and hides its progress text
     * once the list is redrawn.
     */
    private boolean ifShowCheck;

    public KmLocalAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Count and items come straight from the shared static list, so changes made by the
        // download center appear on the next redraw.
        return KmDownloadCenter.downloadingList.size();
    }

    @Override
    public Object getItem(int position) {
        return KmDownloadCenter.downloadingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = activity.getLayoutInflater().inflate(R.layout.km_local_list_item, null);
            // initCompoments assigns a new holder to viewHolder before it is stored in the tag,
            // and recycled rows read it back, so viewHolder is set before setComponents runs.
            initCompoments(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        KmDownloadInfo downloadInfo = KmDownloadCenter.downloadingList.get(position);
        setComponents(downloadInfo, position);
        return convertView;
    }

    private void initCompoments(View convertView) {
        viewHolder = new ViewHolder();
        viewHolder.deleteBtn = (Button) convertView.findViewById(R.id.km_local_download_delete_btn);
        viewHolder.knowledgeCover = (ImageView) convertView.findViewById(R.id.km_local_knowledge_cover);
        viewHolder.downloadCover = (CheckBox) convertView.findViewById(R.id.km_local_download_cover);
        viewHolder.knowledgeName = (TextView) convertView.findViewById(R.id.km_local_knowledge_name);
        viewHolder.knowledgeCategroy = (TextView) convertView.findViewById(R.id.km_local_knowledge_categroy);
        viewHolder.knowledgeAuthor = (TextView) convertView.findViewById(R.id.km_local_knowledge_author);
        viewHolder.downloadProcess = (TextView) convertView.findViewById(R.id.km_local_knowledge_process);
    }

    private void setComponents(final KmDownloadInfo downloadInfo, int position) {
        // Runs first so that later steps, such as hiding the progress text of a finished download,
        // override the edit-mode visibility.
        setShowCheckBox();
        viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens only on the positive choice of the confirmation dialog; the
                // negative choice does nothing.
                DialogUtils.showConfirmDialog(activity, new DialogUtils.Operation() {
                    @Override
                    public void positive() {
                        delete(downloadInfo);
                    }

                    @Override
                    public void negative() {
                    }
                }, "删除", "确定要删除这条资料吗？");
            }
        });
        String fileType = downloadInfo.getFileType();
        viewHolder.knowledgeCover.setImageResource(KmFileTypeUtil.getFileTypeCover(fileType));
        // The checked state is set before the listener is attached, so binding a row does not fire
        // the previous row's listener on a recycled view (that listener is removed first).
        viewHolder.downloadCover.setOnCheckedChangeListener(null);
        setDownloadCover(downloadInfo);
        viewHolder.downloadCover.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    startDownload(downloadInfo);
                } else {
                    cancelDownload(downloadInfo);
                }
            }
        });
        viewHolder.knowledgeName.setText(downloadInfo.getKnowledgeName());
        String categoryName = downloadInfo.getCategoryName();
        viewHolder.knowledgeCategroy.setText(ResourcesUtils.getString(R.string.km_knowledge_type, categoryName));
        String author = downloadInfo.getUserName();
        viewHolder.knowledgeAuthor.setText(ResourcesUtils.getString(R.string.km_knowledge_author, author));
        updateDownloadProgress(downloadInfo);
    }

    public void setShowCheckBox() {
        if (ifShowCheck) {
            viewHolder.deleteBtn.setVisibility(View.VISIBLE);
            viewHolder.downloadProcess.setVisibility(View.GONE);
        } else {
            viewHolder.deleteBtn.setVisibility(View.GONE);
            viewHolder.downloadProcess.setVisibility(View.VISIBLE);
        }
    }

    public void setIfShowCheck(boolean ifShowCheck) {
        this.ifShowCheck = ifShowCheck;
        // Redraws all rows so that getView applies the new mode through setShowCheckBox.
        notifyDataSetChanged();
    }

    public void startDownload(KmDownloadInfo downloadInfo) {
        // Queues the download before launching it, then asks the activity to start refreshing; a
        // host that does not implement RefreshUi throws ClassCastException here.
        KmDownloadCenter.addDownloadingQueue(downloadInfo);
        KmDownloadCenter.launchDownloadFile(downloadInfo);
        ((RefreshUi) activity).startRefreshUi();
    }

    public void cancelDownload(KmDownloadInfo downloadInfo) {
        KmDownloadCenter.cancelDownloadFile(downloadInfo);
    }

    public void delete(KmDownloadInfo fileInfo) {
        KmDownloadCenter.deleteDownloadingFile(fileInfo);
        // Redraws the list after the download center deletes the entry.
        notifyDataSetChanged();
    }

    private void setDownloadCover(KmDownloadInfo downloadInfo) {
        DownloadState downloadState = downloadInfo.getDownloadState();
        // Waiting, cancelled and failed downloads show an unchecked box, a running one shows a
        // checked box, and a finished one shows none. Any other state leaves the box as the
        // recycled row had it.
        if (downloadState == DownloadState.CANCEL || downloadState == DownloadState.WAITING
                || downloadState == DownloadState.ERROR) {
            viewHolder.downloadCover.setVisibility(View.VISIBLE);
            viewHolder.downloadCover.setChecked(false);
        } else if (downloadState == DownloadState.DONE) {
            viewHolder.downloadCover.setVisibility(View.GONE);
        } else if (downloadState == DownloadState.DOWNLOADING) {
            viewHolder.downloadCover.setVisibility(View.VISIBLE);
            viewHolder.downloadCover.setChecked(true);
        }
    }

    private void updateDownloadProgress(KmDownloadInfo downloadInfo) {
        // Both Long sizes are unboxed in the size branches below, so a null size there throws
        // NullPointerException.
        Long totalSize = downloadInfo.getFileSize();
        Long downloadedSize = downloadInfo.getFileDownloadSize();
        DownloadState downloadState = downloadInfo.getDownloadState();
        if (downloadState == DownloadState.DONE) {
            viewHolder.downloadProcess.setVisibility(View.GONE);
        } else if (downloadState == DownloadState.ERROR) {
            // Sizes in bytes become megabytes as floats: 5242880 downloaded of 10485760 gives 5.0
            // and 10.0.
            viewHolder.downloadProcess.setText(ResourcesUtils.getString(R.string.km_local_download_progress, (float) downloadedSize / 1024 / 1024, (float) totalSize / 1024 / 1024));
        } else if (downloadState == DownloadState.WAITING) {
            // Waiting rows show a fixed message instead of sizes.
            viewHolder.downloadProcess.setText(R.string.km_local_download_waiting);
        } else {
            viewHolder.downloadProcess.setText(ResourcesUtils.getString(R.string.km_local_download_progress, (float) downloadedSize / 1024 / 1024, (float) totalSize / 1024 / 1024));
        }
    }

    /**
     * Must be implemented by the hosting activity; startDownload calls it after each download is
     * launched.
     */
    public interface RefreshUi {
        void startRefreshUi();
    }

    private class ViewHolder {
        Button deleteBtn;
        ImageView knowledgeCover;
        CheckBox downloadCover;
        TextView knowledgeName;
        TextView knowledgeAuthor;
        TextView knowledgeCategroy;
        TextView downloadProcess;
    }


}
