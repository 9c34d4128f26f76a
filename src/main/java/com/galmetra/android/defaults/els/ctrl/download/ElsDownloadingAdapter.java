/*
 * Feeds a list view of in-progress downloads straight from the shared static list
 * ElsDownloadCenter.downloadingScoList, so the adapter keeps no copy and every count, item and row
 * reads the live list. When that list is empty it reports one row and shows a lazily built
 * placeholder view instead. Each real row goes through initViewHolder, then setComponent,
 * updateDownloadProgress and updateCtrlBtn, which all write into the single shared viewHolder
 * field and so must run after initViewHolder for the same row. Checkbox clicks and setSelectAll
 * build up deleteScos, which delete hands to the download center before refreshing the list.
 */
package com.galmetra.android.defaults.els.ctrl.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:正在下载界面Adapter<br>
 * </p>
 */
@SuppressLint("ResourceAsColor")
public class ElsDownloadingAdapter extends BaseAdapter {
	/* 可显示选择框标志 */
	private Boolean showCheck = false;
	/* 全选标志 */
	private Boolean selectAll = false;
	/* 待删除列表 */
	private List<ElsScoDownload> deleteScos;
	/**
	 * Used only for its layout inflater, both for item rows and for the placeholder view.
	 */
	private Activity activity;
	// 空视图
	private View emptyView = null;

	/* viewholder */
	ViewHolder viewHolder;

	/**
	 * Queried once per bound row to find the course cover path.
	 */
	ElsMobileCourseInfoDao dao;

	public ElsDownloadingAdapter(Activity activity) {
		init(activity);
	}

	/**
	 * The constructor's only work; deleteScos starts as an empty list so later add, remove and
	 * clear calls never meet null.
	 */
	private void init(Activity activity) {
		this.activity = activity;
		deleteScos = new ArrayList<ElsScoDownload>();
		dao = new ElsMobileCourseInfoDao();
	}

	@Override
	public boolean isEnabled(int position) {
		// While the list is empty the single reported row is the placeholder, and returning false
		// keeps it from being selectable.
		if (ElsDownloadCenter.downloadingScoList.size() == 0) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	@Override
	public int getCount() {
		// Never returns zero: 0 downloads gives 1 (the placeholder row), 3 downloads gives 3;
		// getRealityCount returns the true size.
		return ElsDownloadCenter.downloadingScoList.size() <= 0 ? 1 : ElsDownloadCenter.downloadingScoList.size();
	}

	@Override
	public Object getItem(int position) {
		return ElsDownloadCenter.downloadingScoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts whenever items are removed from the shared
		// list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (ElsDownloadCenter.downloadingScoList.size() <= 0) {
			// 显示空视图
			view = getEmptyView();
		} else {
			// After the list fills up again, the cached placeholder can come back as convertView,
			// so it is replaced by a fresh item layout rather than bound as a row.
			if (convertView == null || convertView.equals(getEmptyView())) {
				convertView = activity.getLayoutInflater().inflate(R.layout.els_downloading_item, null);
			}
			// The holder is rebuilt on every call, not stored as a view tag, so the child views
			// are looked up again for each bind.
			initViewHolder(convertView);

			// Guards against the shared list having shrunk between getCount and this call; in that
			// case the row layout is returned unfilled.
			if (ElsDownloadCenter.downloadingScoList.size() > position) {
				final ElsScoDownload downloadSco = ElsDownloadCenter.downloadingScoList.get(position);
				setComponent(downloadSco, position);
				updateDownloadProgress(downloadSco);
				updateCtrlBtn(downloadSco);
			}
			view = convertView;
		}

		return view;
	}

	/**
	 * 
	 * <p>
	 * Description:更新课程进度信息<br>
	 * </p>
	 * 
	 * @param downloadSco
	 */
	private void updateDownloadProgress(final ElsScoDownload downloadSco) {
		long downloadSize = downloadSco.getVideoDownloadSize();
		long size = downloadSco.getVideoSize();
		int rate = 0;
		// A size of zero or less leaves the rate at 0 and avoids dividing by zero; multiplying by
		// 100 before dividing keeps whole-percent precision, e.g. 31457280 of 125829120 bytes
		// gives 25.
		if (size > 0) {
			String rateStr = (100 * downloadSize / size) + "";
			rate = Integer.parseInt(rateStr);
		}
		viewHolder.progress.setProgress(rate);

		String downloadRate = ResourcesUtils.getString(R.string.els_downloaded_rate, rate + "%");
		viewHolder.rate.setText(downloadRate);

		// Bytes are turned into megabytes as floats, e.g. 31457280 bytes becomes 30.0 and
		// 125829120 becomes 120.0.
		String downloadInfo = ResourcesUtils.getString(R.string.els_downloaded_size, downloadSize / 1024f / 1024f,
				size / 1024f / 1024f);
		viewHolder.size.setText(downloadInfo);
	}

	/**
	 * 
	 * <p>
	 * Description:更新下载控制按钮<br>
	 * </p>
	 * 
	 * @param downloadSco
	 */
	private void updateCtrlBtn(final ElsScoDownload downloadSco) {
		// Any state not matched below keeps this downloading text and icon.
		String statusText = ResourcesUtils.getString(R.string.els_downloading);
		int imageId = R.drawable.download_state_downloading_icon;

		if (downloadSco.getDownloadState() == DownloadState.WAITING) {
			statusText = ResourcesUtils.getString(R.string.els_download_waiting);
			imageId = R.drawable.download_state_wait_icon;
		} else if (downloadSco.getDownloadState() == DownloadState.CANCEL) {
			statusText = ResourcesUtils.getString(R.string.els_download_pause);
			imageId = R.drawable.download_state_pause_icon;
		} else if (downloadSco.getDownloadState() == DownloadState.DOWNLOADING) {
			statusText = ResourcesUtils.getString(R.string.els_downloading);
			imageId = R.drawable.download_state_downloading_icon;
			viewHolder.rate.setTextColor(ResourcesUtils.getColor(R.color.gray));
		} else if (downloadSco.getDownloadState() == DownloadState.ERROR) {
			statusText = ResourcesUtils.getString(R.string.els_download_failed);
			imageId = R.drawable.download_state_retry_icon;
			// For a failed download this overwrites the percentage text set by
			// updateDownloadProgress, which is why getView calls this method after that one.
			viewHolder.rate.setText(ResourcesUtils.getString(R.string.els_video_not_exist));
			viewHolder.rate.setTextColor(ResourcesUtils.getColor(R.color.red));
		}

		viewHolder.statusText.setText(statusText);
		viewHolder.statusIcon.setImageResource(imageId);
	}

	/**
	 * 获取VIEWHOLDER
	 *
	 * @param convertView
	 */
	private void initViewHolder(View convertView) {
		// A new holder replaces the previous one, so the other binding methods always write into
		// the row passed here.
		viewHolder = new ViewHolder();

		viewHolder.check = (CheckBox) convertView.findViewById(R.id.els_downloading_check);
		viewHolder.coverIcon = (ImageView) convertView.findViewById(R.id.els_downloading_item_cover_icon);
		viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.els_downloading_item_status_icon);
		viewHolder.statusText = (TextView) convertView.findViewById(R.id.els_downloading_item_status_text);
		viewHolder.courseName = (TextView) convertView.findViewById(R.id.els_downloading_item_course_name);
		viewHolder.scoName = (TextView) convertView.findViewById(R.id.els_downloading_item_sco_name);
		viewHolder.rate = (TextView) convertView.findViewById(R.id.els_downloading_item_rate);
		viewHolder.size = (TextView) convertView.findViewById(R.id.els_downloading_item_size);
		viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.els_downloading_progress);
	}

	/**
	 * 设置组件
	 * 
	 * @param downloadSco
	 * @param position
	 */
	private void setComponent(final ElsScoDownload downloadSco, int position) {
		viewHolder.courseName.setText(downloadSco.getCourseName());
		viewHolder.scoName.setText(downloadSco.getScoName());
		// 设置单选框
		setCheckBoxStatus(downloadSco, position);
		// The cover is loaded only when local course info exists and has a non-blank cover path;
		// otherwise the image view is left untouched.
		ElsMobileCourseInfo elsCourseInfo = dao.getElsMobileCourseInfoById(downloadSco.getCourseId());
		if (elsCourseInfo != null && StringUtils.isNotBlank(elsCourseInfo.getCoverPath())) {
			ImageCache.loadImg(elsCourseInfo.getCoverPath(), viewHolder.coverIcon, R.drawable.els_cover_default_img);
		}
	}

	/**
	 * 
	 * <p>
	 * Description:设置单选框标志<br>
	 * </p>
	 * 
	 * @param downloadSco
	 * @param position
	 */
	private void setCheckBoxStatus(final ElsScoDownload downloadSco, int position) {
		if (showCheck) {
			viewHolder.check.setVisibility(View.VISIBLE);
		} else {
			viewHolder.check.setVisibility(View.GONE);
		}

		boolean checked = false;
		// A row counts as checked when any queued entry has the same scoId, so matching goes by id
		// rather than by object.
		if (deleteScos != null) {
			for (int i = 0; i < deleteScos.size(); i++) {
				ElsScoDownload elsScoDownload = deleteScos.get(i);
				if (downloadSco.getScoId().equals(elsScoDownload.getScoId())) {
					checked = true;
				}
			}
		}

		viewHolder.check.setChecked(checked);

		// The listener is set again on every bind, so a recycled checkbox acts on the row it is
		// currently showing.
		viewHolder.check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isChecked = ((CheckBox) v).isChecked();
				if (isChecked) {
					// Checking adds this row's object; unchecking removes it through
					// List.remove(Object).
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
		// Redrawing is needed so every visible row picks up the new checkbox visibility.
		notifyDataSetChanged();
	}

	public Boolean getSelectAll() {
		return selectAll;
	}

	public void setSelectAll(Boolean selectAll) {
		this.selectAll = selectAll;
		// Selecting all replaces the queue with every current download; deselecting simply empties
		// it.
		if (selectAll) {
			deleteScos.clear();
			for (int i = 0; i < ElsDownloadCenter.downloadingScoList.size(); i++) {
				// Earlier manual picks are cleared first, so each item is appended only
				// once.
				deleteScos.add(ElsDownloadCenter.downloadingScoList.get(i));
			}
		} else {
			deleteScos.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * 
	 * <p>
	 * Description:删除<br>
	 * </p>
	 */
	public void delete() {
		// The queued entries are passed to the download center, and the refresh then redraws from
		// the shared list.
		ElsDownloadCenter.deleteDownloadingSco(deleteScos);
		notifyDataSetChanged();
	}

	private View getEmptyView() {
		// Built once and cached, so getView can recognize it when it comes back as convertView.
		if (emptyView == null) {
			emptyView = activity.getLayoutInflater().inflate(R.layout.els_download_empty_view, null);
			TextView topText = (TextView) emptyView.findViewById(R.id.els_download_empty_mid_text);
			TextView midText = (TextView) emptyView.findViewById(R.id.els_download_empty_mid_text);
			TextView bottomText = (TextView) emptyView.findViewById(R.id.els_download_empty_bottom_text);
			// The texts change only when the cloud setting exists and explicitly disables
			// downloads; a null setting or null flag keeps the layout's own texts.
			if (ApplicationContext.cloudSetting != null && ApplicationContext.cloudSetting.getEnabledDown() != null
					&& !ApplicationContext.cloudSetting.getEnabledDown()) {
				topText.setText(ResourcesUtils.getString(R.string.els_downloaded_empty_top_text));
				midText.setText("管理员已禁用该功能,如有需要,您");
				bottomText.setText("可以联系系统管理员开放该功能");
			}
			// 指定高度，为了空视图显示居中
			int titleHeight = ResourcesUtils.getDimen(R.dimen.app_head_bg_height);
			int tabLabelHeight = ResourcesUtils.getDimen(R.dimen.mc_dp_45);
			int emptyViewHeight = ResourcesUtils.getDimen(R.dimen.mc_dp_160);
			// Example: screen 1920, title 144, tab 135 and empty view 480 give height 1161 and top
			// padding 464; the bottom padding is the full 1161.
			int height = ApplicationContext.getScreenHeight() - titleHeight - tabLabelHeight - emptyViewHeight;
			int top = (int) (height / 2.5);
			emptyView.setPadding(0, top, 0, height);
			emptyView.setClickable(false);
		}
		return emptyView;
	}

	public int getRealityCount() {
		// The number of downloads without the placeholder row, for callers that need the real
		// count.
		return ElsDownloadCenter.downloadingScoList.size();
	}

	/**
	 * <p>
	 * Description:缓存View<br>
	 * </p>
	 */
	class ViewHolder {
		/**
		 * Filled by initViewHolder from the els_downloading_item layout; each field is one child
		 * view of that row.
		 */
		TextView courseName;
		TextView scoName;
		TextView statusText;
		TextView rate;
		TextView size;
		ImageView statusIcon;
		ImageView coverIcon;
		ProgressBar progress;
		CheckBox check;
	}
}
