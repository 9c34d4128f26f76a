/*
 * Lists test materials with their title, publish time and a marker for those that carry a bonus,
 * reusing rows through a view holder. Data comes only from setListData; until it is called, the
 * adapter reports zero rows.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.tam.model.domain.ActMatRel;
import com.galmetra.android.mc.util.DateUtil;

import java.util.List;

public class TamTestRankListAdapter extends BaseAdapter {
	private List<ActMatRel> list;
	private LayoutInflater inflater;
	/**
	 * Caches a row's three TextViews so recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		TextView microActionName;
		TextView microActionTime;
		TextView addScoreState;
	}

	public TamTestRankListAdapter(Context context){
		// The application context is used, so the inflater keeps no reference to the passed
		// context.
		this.inflater = LayoutInflater.from(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return null!=list?list.size():0;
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
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated against parent without attaching, so the item layout's own size attributes
			// apply.
			convertView = inflater.inflate(R.layout.tam_test_rank_listview_item, parent, false);
			viewHolder.microActionName = (TextView) convertView.findViewById(R.id.tam_test_rank_listview_item_micro_action_name);
			viewHolder.microActionTime = (TextView) convertView.findViewById(R.id.tam_test_rank_listview_item_micro_action_time);
			viewHolder.addScoreState = (TextView) convertView.findViewById(R.id.tam_test_rank_listview_item_add_score_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ActMatRel actMatRel = list.get(position);

		viewHolder.microActionName.setText(actMatRel.getMaterialTitle());
		// Publish time is formatted as year-month-day, then hour:minute, with three spaces
		// between.
		String test_rank_item_publishTime = DateUtil.formatDate(actMatRel.getPublishTime(),
				"yyyy-MM-dd   HH:mm");
		viewHolder.microActionTime.setText("时间:"+ test_rank_item_publishTime);
		
		// GONE rather than INVISIBLE, so a row without a bonus leaves no gap where the marker
		// would be.
		if(actMatRel.getPlusScore()){
			viewHolder.addScoreState.setVisibility(View.VISIBLE);
		} else {
			viewHolder.addScoreState.setVisibility(View.GONE);
		}

		return convertView;
	}
	/**
	 * Only replaces the list reference; it does not notify the list view.
	 */
	public void setListData(List<ActMatRel> list) {
		this.list = list;
	}
}
