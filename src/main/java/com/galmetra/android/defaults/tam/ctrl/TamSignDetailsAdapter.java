/*
 * Lists each user's sign-in result for one sign-in round, with a header that shows how many signed
 * out of the total. loadData reloads the round from TamSignManageService and fills names and
 * avatars from local contacts. Around that request it posts handler messages 0 and 1, which set
 * the hint text of the list's empty view. How each row looks depends on activitySignState, which
 * is read once in the constructor. In the ended state a checkbox updates the user's signSuccess
 * and the batchSubmitList that getBatchSubmitList exposes. updateMainView recomputes the header
 * count from requestNetworkList.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.tam.model.domain.LaunchSignInfo;
import com.galmetra.android.defaults.tam.model.domain.UserSignInfo;
import com.galmetra.android.defaults.tam.model.enums.ActivitySignState;
import com.galmetra.android.defaults.tam.model.service.TamSignManageService;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class TamSignDetailsAdapter extends BaseListViewAdapter<UserSignInfo> {
	private List<UserSignInfo> requestNetworkList;
	private LaunchSignInfo launchSignInfo;
	private List<UserSignInfo> batchSubmitList;
	private List<UserSignInfo> removeBatchSubmitList;
	private View view;
	private String activitySignState;
	private TextView textView;
	private Activity activity;

	public TamSignDetailsAdapter(TbcListView listView,
			LaunchSignInfo launchSignInfo, Activity activity) {
		super(listView);
		this.launchSignInfo = null;
		this.requestNetworkList = new ArrayList<UserSignInfo>();
		this.batchSubmitList = new ArrayList<UserSignInfo>();
		this.removeBatchSubmitList = new ArrayList<UserSignInfo>();
		// The list view must already have an empty view containing tam_all_activity_list_empty, or
		// this line throws.
		this.textView  = (TextView) listView.getEmptyView().findViewById(
				R.id.tam_all_activity_list_empty);
		this.launchSignInfo = launchSignInfo;
		// Only the constructor sets this state; when loadData later replaces launchSignInfo, the
		// row layout rules do not change.
		this.activitySignState = launchSignInfo.getStatus();
		this.activity = activity;
		// The header must be inflated before addHeaderView, since view is null until then; it
		// holds tam_sign_person_number, which initTopData fills.
		addTopView();
		listView.addHeaderView(view);
	}

	/**
	 * Returns the field itself, so the caller sees later checkbox toggles.
	 */
	public List<UserSignInfo> getBatchSubmitList() {
		return batchSubmitList;
	}

	public void setBatchSubmitList(List<UserSignInfo> batchSubmitList) {
		this.batchSubmitList = batchSubmitList;
	}

	private void addTopView() {
		view = LayoutInflater.from(ApplicationCache.context).inflate(
				R.layout.tam_sign_name_top_view,null);
	}

	@Override
	public Page loadData(final Page page) {
		// The handler is bound to the looper of the thread that built the adapter, so the hint
		// text changes run on that thread.
		handler.sendEmptyMessage(0);
		try {
			TamSignManageService service = ServiceManager
					.getService(TamSignManageService.class);
			// launchSignInfo is replaced by the server result; if that is null, the previous info
			// and row list are kept.
			LaunchSignInfo result = service.loadSignResults(
					launchSignInfo.getActivityId(), launchSignInfo.getSignId());
				if (result != null) {
					launchSignInfo = result;
					requestNetworkList = launchSignInfo.getUserSignList();
					// Contact details are merged only when the server returned a non-empty list.
					if (!ListUtil.isEmptyList(requestNetworkList)) {
						requestNetworkList = loadIconAndName(requestNetworkList);
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Message 1 is sent after every attempt, whether it succeeded or failed.
		handler.sendEmptyMessage(1);
		// The rows are the last good server list: at first an empty list, null if the server's
		// list was null.
		page.setRows(requestNetworkList);
		return page;
	}

	@Override
	protected void updateMainView(Message msg) {
		//TopData
		initTopData();
	}
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final UserSignInfo signUserInfo = itemList.get(position);
		// Each call inflates a new row and ignores convertView, so no listener or checked state
		// carries over from a recycled row.
		convertView = LayoutInflater.from(ApplicationCache.context).inflate(
				R.layout.tam_sign_name_item, null);
		//initView
		initView(convertView,signUserInfo);
		return convertView;
	}
	
	private void initView(View view,final UserSignInfo signUserInfo){
		RoundImageView isPassIcon;
		TextView nameTextview;
		TextView isPassTextview;
		CheckBox isPassCheckBox;
		TextView filedTextview;
		isPassIcon =  (RoundImageView) view
				.findViewById(R.id.tam_sign_name_item_icon);
		 nameTextview = (TextView) view
				.findViewById(R.id.tam_sign_name_user);
		 isPassTextview =  (TextView) view
				.findViewById(R.id.tam_sign_name_sign_time);
		 isPassCheckBox =  (CheckBox) view.findViewById(R.id.tam_sign_name_is_pass_checkbox);
		 filedTextview = (TextView) view.findViewById(R.id.tam_sign_filed);
		LinearLayout linearLayout=(LinearLayout) view.findViewById(R.id.tam_sign_icon_and_name) ;
		// Tapping the icon-and-name area opens the contact page for this user, passing empty
		// strings for the last two arguments.
		linearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(android.view.View v) {
				EimUtil.openContactsInfoActivity(activity, signUserInfo.getUserId(),signUserInfo.getUserName(),"","");
			}
		});
		// Without a face URL, the icon keeps whatever image the layout defines.
		if (signUserInfo.getFaceUrl() != null) {
			ImageCache.loadImg(signUserInfo.getFaceUrl(),isPassIcon,R.drawable.user_photo_default_img);
		}
		nameTextview.setText(signUserInfo.getUserName());
		if (signUserInfo.getCreateTime() != null) {
			// The format shows only the hour and minute of the sign-in time, such as 09:05.
			isPassTextview.setText(DateUtil.formatDate(signUserInfo.getCreateTime(),"HH:mm"));
		} else {
			isPassTextview.setText("");
		}
		// The checked state is set before initCheckBox attaches the listener, so this initial
		// value does not touch batchSubmitList.
		isPassCheckBox.setChecked(signUserInfo.getSignSuccess());
		initStateSet(isPassCheckBox, filedTextview, signUserInfo);
	}

	private void  initStateSet(CheckBox isPassCheckBox, TextView filedTextview, final UserSignInfo signUserInfo){
		// In the ongoing state a success or incomplete badge is shown. In the ended state the
		// editable checkbox is shown. In the filed state only unsuccessful users get the fixed
		// absence label on white. Any other state keeps the layout's defaults.
		if (activitySignState.equals(ActivitySignState.SIGN_ING.name())) {
			isPassCheckBox.setVisibility(View.GONE);
			filedTextview.setVisibility(View.VISIBLE);
			if (signUserInfo.getSignSuccess()) {
				filedTextview.setBackgroundResource(R.drawable.tam_sign_succeed);
			} else {
				filedTextview.setBackgroundResource(R.drawable.tam_no_complete_sign);
			}
		} else if (activitySignState.equals(ActivitySignState.SIGN_END.name())) {
			isPassCheckBox.setVisibility(View.VISIBLE);	
			filedTextview.setVisibility(View.GONE);
		} else 	if (activitySignState.equals(ActivitySignState.SIGN_FILED.name())) {
			isPassCheckBox.setVisibility(View.GONE);
			filedTextview.setVisibility(View.VISIBLE);
			if (!signUserInfo.getSignSuccess()) {
				filedTextview.setText("缺勤");
				filedTextview.setBackgroundResource(R.color.white);
			}
		} 
		// The listener is attached in every state, even when the checkbox is hidden.
		initCheckBox(isPassCheckBox,signUserInfo);
	}
	
	private void initCheckBox(CheckBox isPassCheckBox,final UserSignInfo signUserInfo){
		isPassCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(
					CompoundButton buttonView,
					boolean isChecked) {
				signUserInfo.setSignSuccess(isChecked);
				// A toggle adds the user as a pending change, and toggling the same user again
				// drops the change. With [A], toggling B hits A (different id, B not present),
				// adds B and returns, giving [A,B]. Toggling A with [A] marks A, and removeAll
				// leaves []. Toggling B with [A,B] passes A and marks B at index 1, giving [A].
				if (batchSubmitList.size() != 0) {
					for (int i = 0; i < batchSubmitList.size(); i++) {
						UserSignInfo userInfos = batchSubmitList.get(i);
						if (userInfos.getUserId().equals(signUserInfo.getUserId())) {
							if (!removeBatchSubmitList.contains(signUserInfo)) {
								removeBatchSubmitList.add(signUserInfo);
							}
						} else {
							if (!batchSubmitList.contains(signUserInfo)) {
								batchSubmitList.add(signUserInfo);
								// Returning here skips the removeAll and clear steps at the end.
								return;
							}
						}

					}

				} else {
					batchSubmitList.add(signUserInfo);
				}
				// removeAll matches by equals on the UserSignInfo objects, not by userId.
				batchSubmitList.removeAll(removeBatchSubmitList);
				removeBatchSubmitList.clear();
			}
		});

	}
	
	/**
	 * With 10 users of whom 7 have signSuccess true, the header string is formatted with 7 and 10.
	 * Nothing is written when requestNetworkList is null.
	 */
	private void initTopData(){
		if (requestNetworkList != null) {
			int personSum = requestNetworkList.size();
			int signCount = 0;
			for (int i = 0; i < requestNetworkList.size(); i++) {
				if (requestNetworkList.get(i).getSignSuccess()) {
					signCount = signCount + 1;
				}
			}
			// Keeps the shown signed count from ever exceeding the total.
			if (signCount >= personSum) {
				signCount = personSum;
			}
			TextView personNumber = (TextView) view.findViewById(R.id.tam_sign_person_number);
			personNumber.setText(ResourcesUtils.getString(R.string.tam_sign_signCount_and_personSum,signCount,personSum));
		}
	}
	
	/**
	 * Mutates and returns the same list. Each user whose userId matches a local contact takes that
	 * contact's name and face URL; users without a match keep the server's values.
	 */
	private List<UserSignInfo> loadIconAndName(List<UserSignInfo> requestNetworkList){
			List<String > userList = new ArrayList<String>();
			for (int i = 0; i < requestNetworkList.size(); i++) {
				userList.add(requestNetworkList.get(i).getUserId());
			}
			if (userList.size() != 0) {
				EimDao eimDao = new EimDao();
				List<EimContacts> eimUserList = eimDao.getContactsByUserIds(userList);
				for (int i = 0; i < requestNetworkList.size(); i++) {
					for (int j = 0; j < eimUserList.size(); j++) {
						if (requestNetworkList.get(i).getUserId().equals(eimUserList.get(j).getUserId()) ) {
							requestNetworkList.get(i).setUserName(eimUserList.get(j).getUserName());
							requestNetworkList.get(i).setFaceUrl(eimUserList.get(j).getFaceUrl());
						}
					}
				}
			}
		return requestNetworkList;
	}
	
	/**
	 * Message 0 sets the loading hint and message 1 the failure hint; other codes are ignored.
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
