/*
 * Pages exam-ranking rows into a list, showing each user's avatar, score, time and rank, and lets
 * the user tick rows that have no bonus yet. loadData fetches a page through TamService, fills
 * face URLs from local contacts via loadIconAndName, and posts status messages to handler, which
 * sets the empty view's hint text. getItemView builds each row and wires its bonus button to the
 * shared map, keyed by user id, which getBonusPointMap hands to the caller.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.tam.model.domain.TestResultInfo;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TamTestBonusPointAdapter extends BaseListViewAdapter<TestResultInfo> {
	Page<TestResultInfo> myPage;
	Activity activity;
	String activityId;
	String materialId;
	String actMatId;
	/**
	 * User ids ticked for a bonus, each mapped to a reason string built from that user's rank;
	 * shared by every row's click listener.
	 */
	private Map<String, String> map;


	private TextView textView;

	public TamTestBonusPointAdapter(TbcListView listView, Activity activity, String activityId, String materialId, String actMatId) {
		super(listView);
		// The list must already have an empty view holding this TextView before construction,
		// because the handler writes its load hints here.
		textView = (TextView)listView.getEmptyView().findViewById(R.id.tam_all_activity_list_empty);
		this.activity = activity;
		this.activityId = activityId;
		this.materialId = materialId;
		this.actMatId = actMatId;
		map = new HashMap<String, String>();
	}

	/**
	 * Message 0 shows the loading hint and 1 the second hint; other codes are ignored. It runs on
	 * the looper of the thread that created the adapter.
	 */
	public Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(msg.what == 0){
				textView.setText(R.string.tam_start_load_handler_hint);
			} else if(msg.what == 1){
				textView.setText(R.string.tam_load_failure_handler_hint);
			}
		}

	};


	@Override
	protected void updateMainView(Message msg) {
		
	}

	@Override
	public Page<TestResultInfo> loadData(Page<TestResultInfo> page) {
		// Message 0 goes out before the request and message 1 after it, whether the call succeeded
		// or not, so the hint always ends on the second text.
		handler.sendEmptyMessage(0);
		try {
			TamService proxy = ServiceManager.getService(TamService.class);
			// On failure myPage is cleared, so no earlier page is returned again.
			myPage = proxy.userExamRankPage(page, activityId, materialId, actMatId);
		} catch (Exception e) {
			LoggerUtils.error("接口为：userExamRankPage", e);
			myPage = null;
		}
		
		if (myPage != null) {
			// Avatar URLs are filled in only when a page arrived; a null page is returned as is.
			myPage.setRows(loadIconAndName(myPage.getRows()));
		}
		
		handler.sendEmptyMessage(1);
		return myPage;
	}

	@Override
	protected View getItemView(final int position, View convertView, ViewGroup parent) {
		TestResultInfo testResultInfo = (TestResultInfo)itemList.get(position);
		// A new row is inflated on every call and convertView is not used, so each row's state is
		// rebuilt from testResultInfo and map.
		View view = LayoutInflater.from(ApplicationCache.context).inflate(R.layout.tam_test_bonus_point_item, null);
		initView(view, testResultInfo);

		return view;
	}

	private void initView(View view, final TestResultInfo testResultInfo) {

		final Button addIntegralBt = (Button) view.findViewById(R.id.tam_bonus_point_status_imgage);
		ImageView icon = (RoundImageView) view.findViewById(R.id.tam_user_name_item_icon);
		TextView nameText = (TextView) view.findViewById(R.id.tam_user_name);
		TextView correctNumText = (TextView) view.findViewById(R.id.tam_correct_num);
		TextView useText = (TextView) view.findViewById(R.id.tam_use_time);
		Button rankingBt = (Button) view.findViewById(R.id.tam_ranking);

		// Without a face URL the icon keeps what the layout gives it.
		if(testResultInfo.getFaceUrl() != null){
			ImageCache.loadImg(testResultInfo.getFaceUrl(),icon,R.drawable.user_photo_default_img);
		}

		nameText.setText(testResultInfo.getUserName());

		correctNumText.setText(ResourcesUtils.getString
				(R.string.tam_exitencorrect_num, 
						testResultInfo.getCountCorrect(),testResultInfo.getQuestionSum()));

		useText.setText(ResourcesUtils.getString
				(R.string.tam_user_time, TamUtil.getUseTime(testResultInfo.getStartTime(), testResultInfo.getEndTime())));

		// Ranks 1 to 3 get cup images and larger ranks show the number, e.g. rank 7 shows "7"; a
		// null or non-positive rank leaves the button as laid out.
		if(testResultInfo.getUserRank() != null && testResultInfo.getUserRank() > 0) {

			int ranking = testResultInfo.getUserRank();

			if(ranking == 1) {
				rankingBt.setBackgroundResource(R.drawable.tam_golden_cup);
			} else if(ranking == 2){
				rankingBt.setBackgroundResource(R.drawable.tam_silver_cup);
			} else if(ranking == 3){
				rankingBt.setBackgroundResource(R.drawable.tam_copper_cup);
			} else {
				rankingBt.setText(""+ranking);
			}
		} 

		// A score of zero or more means a bonus was already given, so the button shows it on
		// white; otherwise its image reflects whether the user is ticked in map.
		if(testResultInfo.getPlusScore() != null && testResultInfo.getPlusScore() >= 0) {
			addIntegralBt.setBackgroundResource(R.color.white);

			addIntegralBt.setText(ResourcesUtils.getString(R.string.tam_increase_scores, testResultInfo.getPlusScore()));
		} else {
			
			if(map != null && map.containsKey(testResultInfo.getUserId())){
				addIntegralBt.setBackgroundResource(R.drawable.tam_selected);
			} else {
				addIntegralBt.setBackgroundResource(R.drawable.tam_clead);
			}

		}
		addIntegralBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only rows with no score at all toggle: the first click adds the user with a
				// rank-based reason, the next removes them, and the image follows.
				if(testResultInfo.getPlusScore() == null){

					if(map.containsKey(testResultInfo.getUserId())){
						map.remove(testResultInfo.getUserId());
						addIntegralBt.setBackgroundResource(R.drawable.tam_clead);
					} else {

						map.put(testResultInfo.getUserId(), ResourcesUtils.getString(R.string.tam_reason, testResultInfo.getUserRank()));


						addIntegralBt.setBackgroundResource(R.drawable.tam_selected);
					}
				
				}
			}
		});
	}

	public Map<String, String> getBonusPointMap() {
		return map;	
	}

	/**
	 * Sets each row's faceUrl from the local contact with the same user id; rows with no match
	 * keep their URL and an empty page skips the lookup. The list is changed in place and
	 * returned.
	 */
	private List<TestResultInfo> loadIconAndName(List<TestResultInfo> requestNetworkList) {
		List<String> userList = new ArrayList<String>();
		for(int i = 0; i < requestNetworkList.size(); i++){
			userList.add(requestNetworkList.get(i).getUserId());
		}
		if(userList.size() != 0){

			EimDao eimDao = new EimDao();
			List<EimContacts> eimUserList = eimDao.getContactsByUserIds(userList);

			for(int i = 0; i < requestNetworkList.size(); i++){
				for(int j = 0; j < eimUserList.size(); j++){
					if(requestNetworkList.get(i).getUserId().equals(eimUserList.get(j).getUserId())){
						requestNetworkList.get(i).setFaceUrl(eimUserList.get(j).getFaceUrl());
					}
				}
			}
		}
		return requestNetworkList;
	}
}
