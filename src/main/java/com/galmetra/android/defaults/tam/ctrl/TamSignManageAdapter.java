/*
 * Lists every sign-in round of one activity. loadData fetches all rounds through loadSignInfos and
 * sets them as the page's rows. It posts handler messages 0 and 1 before and after the request to
 * set the hint text of the empty view. Each row shows the round's start time to the minute, a
 * state label, and a duration in minutes from TamUtil.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.model.domain.LaunchSignInfo;
import com.galmetra.android.defaults.tam.model.enums.ActivitySignState;
import com.galmetra.android.defaults.tam.model.service.TamSignManageService;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.text.SimpleDateFormat;
import java.util.List;

public class TamSignManageAdapter extends
		BaseListViewAdapter<LaunchSignInfo> {
	private String activityId;
	private View view;
	private TextView textView ;
	public TamSignManageAdapter(TbcListView listView, String activityId) {
		super(listView);
		// The list view must already have an empty view containing tam_all_activity_list_empty.
		view = listView.getEmptyView();
		textView = (TextView) view.findViewById(R.id.tam_all_activity_list_empty);
		this.activityId = activityId;
	}

	@Override
	public Page loadData(Page page) {
		handler.sendEmptyMessage(0);
		// Stays null if the service throws, so the page's rows become null.
		List<LaunchSignInfo> launchSignList = null;
		try {
			TamSignManageService service = ServiceManager.getService(TamSignManageService.class);
			launchSignList = service.loadSignInfos(activityId);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.error("接口为："+ "loadSignInfos",e);
		} 
		// Message 1 is sent after the call whether or not it threw.
		handler.sendEmptyMessage(1);
		page.setRows(launchSignList);
		return page;
	}

	@Override
	protected void updateMainView(Message msg) {

	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		LaunchSignInfo signInfo = itemList.get(position);
		// Each call inflates a new row and ignores convertView.
		convertView = LayoutInflater.from(ApplicationCache.context).inflate(
				R.layout.tam_sign_manage_item, null);
		initView(signInfo,convertView);
		return convertView;
	}

	private void initView(LaunchSignInfo signInfo,View convertView){
		// A new formatter is built per row; the pattern gives year-month-day and hours:minutes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		TextView nameTextView = (TextView) convertView
				.findViewById(R.id.tam_sign_name);
		TextView effectiveTimeTextView = (TextView) convertView
				.findViewById(R.id.tam_sign_effective_time);
		TextView stateTextView = (TextView) convertView
				.findViewById(R.id.tam_sign_state);
		// The ongoing state hides the label, and the ended and filed states show their resource
		// text in parentheses. Any other status leaves the layout's default text.
		if (signInfo.getStatus().equals(ActivitySignState.SIGN_ING.name())) {
			stateTextView.setVisibility(View.GONE);
		} else if (signInfo.getStatus().equals(ActivitySignState.SIGN_END.name())) {
			stateTextView.setText("("+ResourcesUtils.getString(R.string.tam_sign_end)+")");
		} else if (signInfo.getStatus().equals(ActivitySignState.SIGN_FILED.name())) {
			stateTextView.setText("("+ResourcesUtils.getString(R.string.tam_sign_filed)+")");
		}
		nameTextView.setText(sdf.format(signInfo.getStartTime()));
		// The value from TamUtil.getExtensionTime is shown followed by a minutes suffix.
		effectiveTimeTextView.setText(TamUtil.getExtensionTime(signInfo)+"分钟");
	}
	
	/**
	 * Message 0 sets the loading hint and message 1 the failure hint on the empty view's text;
	 * other codes are ignored.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				textView.setText(R.string.tam_start_load_handler_hint);
			} else if (msg.what == 1) {
				textView.setText(R.string.tam_load_failure_handler_hint);
			}
		};
	};
}
