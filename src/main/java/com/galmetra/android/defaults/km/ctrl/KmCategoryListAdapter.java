/*
 * Lists one level of the knowledge category tree and shows each child's name; the list and the
 * inflater come from the caller and are held as given. getCount treats a null list as empty, so
 * getItem and getView are never reached for a missing list.
 */
package com.galmetra.android.defaults.km.ctrl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.model.domain.KmKnowledgeCategory;

import java.util.List;

/**
 * 资料分类列表（某一级分类的子分类）
 */
public class KmCategoryListAdapter extends BaseAdapter {

	private List<KmKnowledgeCategory> list;
	private LayoutInflater inflater;

	public KmCategoryListAdapter(List<KmKnowledgeCategory> list, LayoutInflater inflater) {
		this.list = list;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		// 末级分类没有子分类
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with no parent, and a recycled row keeps its layout while only
			// the name text is rewritten.
			convertView = inflater.inflate(R.layout.km_category_list_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.km_category_list_item_name);
		name.setText(list.get(position).getCategoryName());
		return convertView;
	}
}
