/*
 * List adapter for finished downloads, one row per course, with optional checkboxes for picking
 * courses to delete. When the list is empty it reports one row and draws a placeholder, which
 * isEnabled keeps unclickable, so getRealityCount gives the true size. getView stores the row's
 * holder in the viewHolder field, and setComponent and setCheckBoxStatus read it, so they only
 * work inside getView. Picks live in deleteScos, which setSelectAll fills or empties. delete
 * removes those courses from the database on a background AsyncTask and updates the list when it
 * ends.
 */
package com.galmetra.android.defaults.els.ctrl.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.dao.ElsDownloadDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class ElsDownloadedAdapter extends BaseAdapter {
    private Activity                    activity;
    private List<ElsScoDownload>        downloadCourses;
    private List<ElsScoDownload>        deleteScos;
    private Boolean                     showCheck  = false;
    private Boolean                     selectAll  = false;
    ElsMobileCourseInfoDao              dao;
    /**
     * Holder of the row being bound; set by getView just before setComponent reads it.
     */
    ViewHolder viewHolder;
    
    public ElsDownloadedAdapter(Activity activity, List<ElsScoDownload> downloadCourses) {
        init(activity,downloadCourses);
    }
    
    private void init(Activity activity, List<ElsScoDownload> downloadCourses) {
        this.activity = activity;
        this.downloadCourses = downloadCourses;
        deleteScos = new ArrayList<ElsScoDownload>();
        dao = new ElsMobileCourseInfoDao();
    }
    
    @Override
    public int getCount() {
       // An empty list still reports one row so the placeholder from getEmptyView can be shown.
       return downloadCourses.size() <= 0 ? 1 : downloadCourses.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Throws when the list is empty even though getCount reports one row, so callers check
        // getRealityCount first.
        return downloadCourses.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (downloadCourses.size() <= 0) {
            // The placeholder is inflated fresh on each call rather than taken from convertView.
            convertView = getEmptyView();
        } else{
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.els_downloaded_item, null);
                initViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            setComponent(downloadCourses.get(position), position);
        }
        return convertView;
    }
    
    private void initViewHolder(View convertView) {
        viewHolder = new ViewHolder();
        viewHolder.check = ((CheckBox) convertView.findViewById(R.id.els_downloaded_check));
        viewHolder.coverIcon = ((ImageView) convertView.findViewById(R.id.els_downloaded_item_cover_icon));
        viewHolder.courseName = ((TextView) convertView.findViewById(R.id.els_downloaded_item_course_name));
        viewHolder.scoCount = ((TextView) convertView.findViewById(R.id.els_downloaded_item_sco_count));
    }
    
    private void setComponent(final ElsScoDownload downloadSco, int position) {
        ElsMobileCourseInfo elsCourseInfo = dao.getElsMobileCourseInfoById(downloadSco.getCourseId());
        // The cover loads only when the course record exists and has a non-blank cover path.
        if (elsCourseInfo != null && StringUtils.isNotBlank(elsCourseInfo.getCoverPath()))
            // 课程封面图片
            ImageCache.loadImg(elsCourseInfo.getCoverPath(),viewHolder.coverIcon,R.drawable.els_cover_default_img);
        viewHolder.courseName.setText(downloadSco.getCourseName());
        viewHolder.scoCount.setText(ResourcesUtils.getString(R.string.els_download_sco_count, downloadSco.getScoCount()));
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
        // The listener is set on every bind so a recycled checkbox updates the item now shown, not
        // the one it showed before.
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
        // Redraws every row so each checkbox shows or hides.
        notifyDataSetChanged();
    }
    
    public Boolean getSelectAll() {
        return selectAll;
    }
    
    public void setSelectAll(Boolean selectAll) {
        this.selectAll = selectAll;
        // selectAll itself is only stored; deleteScos is what setCheckBoxStatus and delete use.
        if (selectAll) {
            // Replaces any earlier picks with every course.
            deleteScos.clear();
            for (int i = 0; i < downloadCourses.size(); i++) {
                deleteScos.add(downloadCourses.get(i));
            }
        } else {
            deleteScos.clear();
        }
        notifyDataSetChanged();
    }
    
    public void delete() {
        String title = ResourcesUtils.getString(R.string.els_delete_course_title);
        String message = ResourcesUtils.getString(R.string.els_delete_course_content);
        // The dialog is created here but shown only after execute returns, and onPostExecute
        // dismisses it.
        final ProgressDialog dialog = Utils.getProgressDialog(activity, title, message);
        // A copy, so checkbox changes while the task runs cannot alter the set being deleted.
        final List<ElsScoDownload> toDelete = new ArrayList<ElsScoDownload>(deleteScos);
        new AsyncTask<Object, Object, Boolean>() {
            // Deletes whole courses by course id off the main thread; the adapter list is
            // changed and refreshed only in onPostExecute.
            protected Boolean doInBackground(Object... params) {
                ElsDownloadDao dao = new ElsDownloadDao();
                for (ElsScoDownload course : toDelete) {
                    // Removes each picked course as a whole by its course id.
                    dao.deleteDownloadCourse(course.getCourseId());
                }
                return true;
            }
            protected void onPostExecute(Boolean result) {
                // onPostExecute runs on the UI thread, so the adapter's list is changed there and
                // not in the background.
                for (ElsScoDownload course : toDelete) {
                    downloadCourses.remove(course);
                }
                afterDeleteCourse();
                dialog.dismiss();
            }
        }.execute();
        dialog.show();
    }
    
    public void afterDeleteCourse() {
        // Redraws first, then empties the picks, so no removed item stays selected.
        notifyDataSetChanged();
        deleteScos.clear();
    }
    
    private View getEmptyView() {
        View emptyView = activity.getLayoutInflater().inflate(R.layout.els_download_empty_view, null);
        TextView topText = (TextView) emptyView.findViewById(R.id.els_download_empty_top_text);
        TextView midText = (TextView) emptyView.findViewById(R.id.els_download_empty_mid_text);
        TextView bottomText = (TextView) emptyView.findViewById(R.id.els_download_empty_bottom_text);
        // The disabled text is shown only when the setting exists and enabledDown is explicitly
        // false; null falls back to the normal resource texts.
        if (ApplicationContext.cloudSetting != null && ApplicationContext.cloudSetting.getEnabledDown() != null && !ApplicationContext.cloudSetting.getEnabledDown()) {
            topText.setText(ResourcesUtils.getString(R.string.els_downloaded_empty_top_text));
            midText.setText("管理员已禁用该功能,如有需要,您");
            bottomText.setText("可以联系系统管理员开放该功能");
        } else {
            topText.setText(ResourcesUtils.getString(R.string.els_downloaded_empty_top_text));
            midText.setText(ResourcesUtils.getString(R.string.els_downloaded_empty_mid_text));
            bottomText.setText(ResourcesUtils.getString(R.string.els_downloaded_empty_bottom_text));
        }
        int titleHeight = ResourcesUtils.getDimen(R.dimen.app_head_bg_height);
        int tabLabelHeight = ResourcesUtils.getDimen(R.dimen.mc_dp_35);
        int emptyViewHeight = ResourcesUtils.getDimen(R.dimen.mc_dp_160);
        int height = ApplicationContext.getScreenHeight() - titleHeight -tabLabelHeight -emptyViewHeight;
        // Example: screen 1920, title 150, tab 105 and empty view 480 give height 1185, top
        // padding 474 and bottom padding 1185.
        int top =(int) (height / 2.5);
        emptyView.setPadding(0,top,0,height);
        emptyView.setClickable(false);
        return emptyView;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Keeps the placeholder row from reacting to clicks.
        if (downloadCourses.size() == 0) {
            return false;
        }
        return super.isEnabled(position);
    }
    
    public int getRealityCount() {
        return downloadCourses.size();
    }
    
    class ViewHolder {
        CheckBox check;
        ImageView coverIcon;
        TextView courseName;
        TextView scoCount;
    }
}
