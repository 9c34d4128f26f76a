/*
 * Shows a survey's replays as list rows. When the list is null or empty it reports one item and
 * returns a blank placeholder view, so the list shows a single empty row instead of nothing.
 */
package com.galmetra.android.defaults.qsm.ctrl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.qsm.model.domain.QsmReplay;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.Date;
import java.util.List;

public class QsmReplayAdapter extends BaseAdapter {
	
	private List<QsmReplay> replays;
	
	private Activity activity;
	
	private View emptyView;
	
	
	public QsmReplayAdapter(Activity activity ,List<QsmReplay> replays) {
		this.replays = replays;
		this.activity = activity;
	}
	
	public List<QsmReplay> getReplays() {
		return replays;
	}

	public void setReplays(List<QsmReplay> replays) {
		this.replays = replays;
	}

	@Override
	public int getCount() {
		// An empty list still counts as one item, the placeholder; getItem returns null for it.
		return ListUtil.isEmptyList(replays)?1:replays.size();
	}

	@Override
	public Object getItem(int position) {
		return ListUtil.isEmptyList(replays)?null:replays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(ListUtil.isEmptyList(replays)){
			return getEmptyView();
		}
		
		// The placeholder has none of the row's child views, so it is never reused for a real row
		// and a fresh row is inflated instead.
		if(convertView == null || convertView.equals(getEmptyView())){
			convertView = activity.getLayoutInflater().inflate(R.layout.qsm_replay_item, null);
		}
		QsmReplay replay = replays.get(position);
		
		TextView replayTitle = (TextView)convertView.findViewById(R.id.qsm_replay_title);
		replayTitle.setText(replay.getTitle());
		
		TextView replayInfoText = (TextView)convertView.findViewById(R.id.qsm_replay_info);
		String userName = replay.getUserName();
		String time = DateUtil.formatDate(new Date(replay.getCreateTime()), "yyyy-MM-dd HH:mm:ss");
      	// The user name and the formatted time are put into a string resource that takes both
      	// values.
      	String replayInfo = ResourcesUtils.getString(R.string.qsm_replay_user_info, userName, time);
		replayInfoText.setText(replayInfo);
		
		TextView replayContent = (TextView)convertView.findViewById(R.id.qsm_replay_content_mid);
		replayContent.setText(replay.getContent());
		
		return convertView;
	}

	/**
	 * The placeholder is created lazily and then kept, so getView and the equals check above
	 * always see the same instance.
	 */
	private View getEmptyView() {
		if(emptyView == null){
			emptyView = new View(activity);
		}
		return emptyView;
	}
	
}
