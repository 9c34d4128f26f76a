/*
 * Pages one user's score history for an activity and shows each entry's time, whole-number score
 * and reason. loadData asks TamService for the next page by activity and user id. getItemView
 * reuses rows through a ViewHolder, which setItemComponent fills from the adapter's itemList.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.model.domain.UserScoreItem;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.Date;

public class TamUserScoreAdapter extends BaseListViewAdapter<UserScoreItem> {
	private String activityId;
	private String userId;
	
	public TamUserScoreAdapter(TbcListView listView, String activityId, String userId) {
		super(listView);
		this.activityId = activityId;
		this.userId = userId;
	}

	private class ViewHolder {
		TextView date;
		TextView score;
		TextView reason;
	}

	@Override
	protected void updateMainView(Message msg) {

	}

	@Override
	public Page<UserScoreItem> loadData(Page<UserScoreItem> page) {
		Page<UserScoreItem> rePage = null;
		// Rows are cleared from the request page before the call, so earlier rows are not sent
		// back with the request.
		page.setRows(null);
		try {
			TamService proxy = ServiceManager.getService(TamService.class);
			rePage = proxy.userScorePage(page, activityId, userId);
		} catch (Exception e) {
			LoggerUtils.error("获取积分明细失败，接口为：userScorePage", e);
		}
		// Null when the service call throws; the error is only logged.
		return rePage;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// A row is inflated only when no recycled view is passed, and its holder is stored as
			// the tag for later calls.
			convertView = ApplicationContext.INFLATER.inflate(R.layout.tam_user_score_list_item, null);
			viewHolder = initViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setItemComponent(position, viewHolder);
		return convertView;
	}
	
	private void setItemComponent(int position, ViewHolder viewHolder) {
		UserScoreItem userScoreItem = (UserScoreItem) itemList.get(position);
		if (userScoreItem != null) {
			Date date = userScoreItem.getScoreTime();
			Float score = userScoreItem.getScore();
			if (score != null) {
				// intValue truncates toward zero, so a score of 2.7 shows as "2" and -1.5 as "-1".
				viewHolder.score.setText(score.intValue() + "");
			}
			viewHolder.reason.setText(userScoreItem.getRemark());
			// Shown as month-day hour:minute, without the year.
			viewHolder.date.setText(DateUtil.formatDate(date, "MM-dd HH:mm"));
		}
	}
	
	/**
	 * Looks up the three text fields once per inflated row.
	 */
	private ViewHolder initViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.date = (TextView) convertView.findViewById(R.id.tam_my_score_addscore_time);
		viewHolder.score = (TextView) convertView.findViewById(R.id.tam_my_score);
		viewHolder.reason = (TextView) convertView.findViewById(R.id.tam_my_score_addscore_reason);
		return viewHolder;
	}
}
