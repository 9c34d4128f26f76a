/*
 * Binds a caller-supplied list of download records to list rows, one row per record in list order.
 * getView inflates a row only when no recycled view is offered, caches its child views in a
 * ViewHolder stored as the view's tag, and then fills the row from the record at that position.
 * The holder for the row being filled is kept in a shared field, which setConvertViewItem and
 * setDownloadCover read, so both depend on getView having set it just before.
 */
package com.galmetra.android.defaults.km.ctrl.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.km.model.domain.KmDownloadInfo;
import com.galmetra.android.defaults.km.util.KmFileTypeUtil;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.List;

/**
 * @ClassName: KmLocalSearchResultAdapter
 * @Description: 已下载列表adapter
 */
public class KmLocalSearchResultAdapter extends BaseAdapter {

	/**
	 * Activity whose layout inflater builds new rows.
	 */
	private Activity activity;
	/**
	 * The backing list is held by reference, not copied; getCount, getItem and getView read it
	 * directly, so changes to it show once the caller notifies the adapter.
	 */
	private List<KmDownloadInfo> list;
	private ViewHolder viewHolder;

	public KmLocalSearchResultAdapter(Activity activity,
			List<KmDownloadInfo> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means no recycled row is available, so one is inflated and a new
		// holder is attached as its tag. Otherwise the tag set here earlier is read back, which
		// avoids repeating findViewById on each bind.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.km_local_list_item, null);
			initConvertViewItem(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		KmDownloadInfo kmDownInfo = list.get(position);
		setConvertViewItem(kmDownInfo);
		return convertView;
	}

	private void initConvertViewItem(View convertView) {
		viewHolder = new ViewHolder();
		viewHolder.knowledgeCover = (ImageView) convertView
				.findViewById(R.id.km_local_knowledge_cover);
		viewHolder.downloadCover = (CheckBox) convertView
				.findViewById(R.id.km_local_download_cover);
		viewHolder.knowledgeName = (TextView) convertView
				.findViewById(R.id.km_local_knowledge_name);
		viewHolder.knowledgeCategroy = (TextView) convertView
				.findViewById(R.id.km_local_knowledge_categroy);
		viewHolder.knowledgeAuthor = (TextView) convertView
				.findViewById(R.id.km_local_knowledge_author);
		viewHolder.downloadProcess = (TextView) convertView
				.findViewById(R.id.km_local_knowledge_process);

	}

	/**
	 * Fills every view of the current holder from one record. Category and author go through
	 * format strings, so a category name, for example, is passed as the argument of
	 * km_knowledge_type rather than shown raw.
	 */
	private void setConvertViewItem(KmDownloadInfo kmDownInfo) {
		String fileType = kmDownInfo.getFileType();
		viewHolder.knowledgeCover.setImageResource(KmFileTypeUtil.getFileTypeCover(fileType));

		setDownloadCover(kmDownInfo);

		viewHolder.knowledgeName.setText(kmDownInfo.getKnowledgeName());

		String categoryName = kmDownInfo.getCategoryName();
		viewHolder.knowledgeCategroy.setText(ResourcesUtils.getString(
				R.string.km_knowledge_type, categoryName));

		String author = kmDownInfo.getUserName();
		viewHolder.knowledgeAuthor.setText(ResourcesUtils.getString(
				R.string.km_knowledge_author, author));

		// The progress text is hidden on every bind, so a recycled row never shows it.
		viewHolder.downloadProcess.setVisibility(View.GONE);

	}

	/**
	 * Maps the download state to the check box: CANCEL, WAITING and ERROR show it unchecked, DONE
	 * hides it, and DOWNLOADING shows it checked. For example, a record in WAITING gets a visible,
	 * unchecked box.
	 */
	private void setDownloadCover(KmDownloadInfo kmDownInfo) {
		DownloadState downloadState = kmDownInfo.getDownloadState();

		// Made unclickable so the box only reflects the state and taps do not toggle it.
		viewHolder.downloadCover.setClickable(false);

		if (downloadState == DownloadState.CANCEL
				|| downloadState == DownloadState.WAITING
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

	/**
	 * Holds the child views found once per inflated row, so rebinding a recycled row skips the
	 * lookups.
	 */
	private class ViewHolder {
		ImageView knowledgeCover;
		CheckBox downloadCover;
		TextView knowledgeName;
		TextView knowledgeCategroy;
		TextView knowledgeAuthor;
		TextView downloadProcess;
	}

}
