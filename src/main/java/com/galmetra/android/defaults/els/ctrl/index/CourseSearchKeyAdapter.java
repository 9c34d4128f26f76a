/*
 * Shows saved course search keywords, one name per row, backed by the list passed in. Tapping a
 * row's delete control removes that keyword from the local store and from the list, then refreshes
 * the view.
 */
package com.galmetra.android.defaults.els.ctrl.index;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.dao.ElsCourseSearchDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourseSearchKey;

import java.util.List;

/**
 * 课程搜索历史关键字列表，每行可删除
 */
public class CourseSearchKeyAdapter extends BaseAdapter {
	private List<ElsCourseSearchKey> keys;

	public CourseSearchKeyAdapter(List<ElsCourseSearchKey> keys) {
		this.keys = keys;
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused when offered. The click listener is reassigned on every bind, so a
			// reused row deletes the keyword it now shows and not the one it first showed.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_search_history_key_item, null);
		}
		final ElsCourseSearchKey key = keys.get(position);
		((TextView) convertView.findViewById(R.id.course_search_history_key_text)).setText(key.getName());
		convertView.findViewById(R.id.course_search_history_key_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ElsCourseSearchDao().deleteCourseSearchKey(key);
				// This changes the very list given to the constructor, so the caller sees the
				// removal too.
				keys.remove(key);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
