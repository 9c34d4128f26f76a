/*
 * List adapter for the finished chapters of one course, one row each, with a name, size in
 * megabytes and an optional delete checkbox. Unlike the course list it shows no placeholder and
 * reports the real count. Picks live in deleteScos, filled by row clicks or setSelectAll. delete
 * removes them from the database and the list at once, on the calling thread.
 */
package com.galmetra.android.defaults.els.ctrl.download;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.dao.ElsDownloadDao;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.mc.num.RoundTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ElsDownloadedDetailAdapter extends BaseAdapter {
    private List<ElsScoDownload> downloadScos;
    /**
     * Holder of the row being bound; set in getView just before setComponent reads it.
     */
    ViewHolder viewHolder;
    private List<ElsScoDownload> deleteScos;
    private Activity activity;
    private Boolean showCheck = false;
    private Boolean selectAll = false;
    public ElsDownloadedDetailAdapter(Activity activity, List<ElsScoDownload> downloadScos) {
        this.downloadScos = downloadScos;
        this.activity = activity;
        init();
    }
    
    private void init() {
        deleteScos = new ArrayList<ElsScoDownload>();
    }
    
    public int getCount() {
        return downloadScos.size();
    }
    
    public Object getItem(int position) {
        return downloadScos.get(position);
    }
    
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.els_downloaded_detail_item, null);
            initViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setComponent(downloadScos.get(position), position);
        return convertView;
    }
    
    private void setComponent(final ElsScoDownload downloadSco, int position) {
        // Unboxed by the comparison, so getVideoSize must not return null.
        Long videoSize = downloadSco.getVideoSize();
        if (videoSize <= 0) {
            File file = new File(downloadSco.getVideoLocalPath());
            // A stored size of zero or less falls back to the file's length on disk, which is zero
            // if the file is missing.
            videoSize = file.length();
        }
        // Example: 5767168 bytes divided by 1024 twice gives 5.5, so the row shows "(5.5M)".
        float size = RoundTool.roundFloat((float)videoSize / 1024 / 1024, 2, 4);
        String sizeContent = "(" + size + "M)";
        viewHolder.scoName.setText(downloadSco.getScoName() + sizeContent);
        setCheckBoxStatus(downloadSco, position);
    }
    
    private void setCheckBoxStatus(final ElsScoDownload downloadSco, int position) {
        /*是否显示checkbox*/
        if (showCheck) {
            viewHolder.check.setVisibility(View.VISIBLE);
        } else {
            viewHolder.check.setVisibility(View.GONE);
        }
        /*是否全选*/
        viewHolder.check.setChecked(deleteScos.contains(downloadSco));
        // Set on every bind so a recycled checkbox updates the item now shown.
        viewHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    deleteScos.add(downloadSco);
                } else {
                    deleteScos.remove(downloadSco);
                }
            }
        });
    }
    

    public Boolean getShowCheck() {
        return showCheck;
    }
    
    public void setShowCheck(Boolean showCheck) {
        this.showCheck = showCheck;
        notifyDataSetChanged();
    }
    
    public Boolean getSelectAll() {
        return selectAll;
    }
    
    public void setSelectAll(Boolean selectAll) {
        this.selectAll = selectAll;
        if (selectAll) {
            // Clears first so earlier picks are not added twice.
            deleteScos.clear();
            for (int i = 0; i < downloadScos.size(); i++) {
                deleteScos.add(downloadScos.get(i));
            }
        } else {
            deleteScos.clear();
        }
        notifyDataSetChanged();
    }
    
    public void delete() {
        for (ElsScoDownload sco : deleteScos) {
            // Runs the database deletes on the calling thread, one new ElsDownloadDao per chapter.
            new ElsDownloadDao().deleteDownloadSco(sco);
            downloadScos.remove(sco);
        }
        notifyDataSetChanged();
        // Picks are emptied after the redraw so no removed chapter stays selected.
        deleteScos.clear();
    }
    
    private void initViewHolder(View convertView) {
        viewHolder = new ViewHolder();
        viewHolder.check = ((CheckBox) convertView.findViewById(R.id.els_download_course_detail_check));
        viewHolder.scoName = ((TextView) convertView.findViewById(R.id.els_download_detail_sco_name));
    }
    
    class ViewHolder {
        CheckBox check;
        TextView scoName;
    }
}
