/*
 * Shows the stored knowledge search keywords. The DAO is created and queried once, when the
 * adapter is built, and that in-memory list backs every row. Views are inflated from the
 * application-wide context, so the adapter needs no Context of its own.
 */
package com.galmetra.android.defaults.km.ctrl.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.model.dao.KmSearchKeyDao;
import com.galmetra.android.defaults.km.model.domain.KmSearchKey;
import com.galmetra.android.mc.storage.ApplicationCache;

import java.util.List;

/**
 * 知识搜索历史列表，数据取自本地库（最近的在前）
 */
public class KmSearchHistoryAdapter extends BaseAdapter {

	private KmSearchKeyDao dao = new KmSearchKeyDao();
	/**
	 * The list is fetched during field initialization, so keywords written to storage later do not
	 * appear until a new adapter is created.
	 */
	private List<KmSearchKey> list = dao.getAllKnowledgeSearchKey();

	/**
	 * 清空当前用户的搜索历史
	 */
	public void deleteAllHistory() {
		// Rows are deleted from storage first, then the cached list is cleared and the view
		// refreshed, so the screen and the store agree.
		dao.deleteAllSearchKey();
		list.clear();
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) ApplicationCache.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.km_search_history_list_item, null);
		}
		TextView keyWord = (TextView) convertView.findViewById(R.id.km_search_history_item_keyword);
		keyWord.setText(list.get(position).getKeyWord());
		return convertView;
	}
}
