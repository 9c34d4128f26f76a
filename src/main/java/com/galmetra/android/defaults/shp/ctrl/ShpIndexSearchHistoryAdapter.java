/*
 * Adapter that shows one ShpTopicSearchKey name per row of the topic search history list,
 * inflating a row layout only when the list offers no view to recycle.
 */
package com.galmetra.android.defaults.shp.ctrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.shp.model.domain.ShpTopicSearchKey;

import java.util.List;

/**
 * 专家话题搜索历史列表，每行一个关键字
 */
public class ShpIndexSearchHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * The caller's list is kept by reference, not copied, so changes to it show after
	 * notifyDataSetChanged.
	 */
	private List<ShpTopicSearchKey> keys;

	public ShpIndexSearchHistoryAdapter(Context context, List<ShpTopicSearchKey> keys) {
		inflater = LayoutInflater.from(context);
		this.keys = keys;
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public ShpTopicSearchKey getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the ID, so IDs shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as-is and only its text is reset below, so every row must use
		// this same layout.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shp_index_search_history_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.shp_index_search_history_item_name);
		name.setText(keys.get(position).getName());
		return convertView;
	}
}
