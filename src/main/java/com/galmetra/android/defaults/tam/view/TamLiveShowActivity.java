/*
 * Lists the users who have taken part in an activity, with a search box and a letter index bar. A
 * background task fetches the participants' user ids from TamService, looks up their contact
 * records through EimDao and sorts them by pinyin. The list view is then built around that result.
 * Typing in the header filters the saved full list into the adapter. The right button opens the
 * score board for the same activity and closes this screen.
 */
package com.galmetra.android.defaults.tam.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.SideBar;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.util.Comparator.PinyinComparator;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.tam.ctrl.TamLiveShowListAdapter;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TamLiveShowActivity extends BaseActivity {
	private Context mContext = this;
	private String mPageName = getClass().getName();
	private String groupId;
	/**
	 * Shared ImageLoader instance handed to the list adapter for avatars; its memory cache is
	 * cleared in onDestroy.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The full, unfiltered participant list; filterData always starts from it, so clearing the
	 * search restores every entry.
	 */
	private List<EimContacts> sourceDataList = new ArrayList<EimContacts>();
	private TamLiveShowListAdapter adapter;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
	public void init() {
		super.init();
		setContentView(R.layout.tam_live_show);
		initComponents();
	}
	

	private void initComponents(){
		initFinishBtn(R.id.return_btn);
		initRightBtn();
		loadListView();
	}
	
	/**
	 * groupId must be read before the task finishes, because initListView passes it to the
	 * adapter.
	 */
	private void loadListView(){
		String activityId = getIntent().getStringExtra("activityId");
		groupId = getIntent().getStringExtra("activity_group_id");
		new LoadAllAttendUsersIdAsyncTask(this).execute(activityId);
	}
	
	private void initRightBtn(){
		TextView rightBtn = (TextView)findViewById(R.id.tam_live_show_right_text_btn);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TamLiveShowActivity.this, TamScoreBoardActivity.class);
				intent.putExtra("activityId", TamLiveShowActivity.this.getIntent().getStringExtra("activityId"));
				startActivity(intent);
				// This screen is closed, so going back from the score board skips it.
				TamLiveShowActivity.this.finish();
			}
		});
	}
	
	private void initListView(final List<EimContacts> dataList){
		final ListView studentListView = (ListView)findViewById(R.id.tam_live_show_listview);
		//设置listview的头部，用于搜索查询
		View headerView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.tam_listview_header, null);
		EditText searchEditText = (EditText)headerView.findViewById(R.id.tam_listview_header_search_et);
		searchEditText.addTextChangedListener(new searchTextWatcher());
		// The header is added before setAdapter, which older ListView versions require.
		studentListView.addHeaderView(headerView);
		String activityId = getIntent().getStringExtra("activityId");
		//设置listview的适配器
		adapter = new TamLiveShowListAdapter(this, imageLoader, activityId, groupId);
		studentListView.setAdapter(adapter);
		adapter.setListData(dataList);
		adapter.notifyDataSetChanged();
		//字母索引条
		SideBar sideBar = (SideBar)findViewById(R.id.tam_live_show_sidebar);
		TextView letterTextView = (TextView) findViewById(R.id.tam_live_show_letter_dialog);
		sideBar.setTextView(letterTextView);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter maps the touched letter to a row, and -1 means no row for that
				// letter, so the list is left where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					studentListView.setSelection(position);
				}
			}
		});
	}

	/**
	 * Matching is a plain substring test on the user name or the pinyin, e.g. "li" keeps a contact
	 * whose pinyin contains "li". A blank query reuses the full list itself. The result is
	 * re-sorted by pinyin so the letter index still finds its rows.
	 */
	private void filterData(String filterStr){
		List<EimContacts> filterDataList = new ArrayList<EimContacts>();
		if (StringUtils.isBlank(filterStr)) {
			filterDataList = sourceDataList;
		} else {
			filterDataList.clear();
			for (EimContacts contact : sourceDataList) {
				String name = contact.getUserName();
				if (name.indexOf(filterStr.toString()) != -1
						|| contact.getPinyin().indexOf(filterStr.toString()) != -1) {
					filterDataList.add(contact);
				}
			}
		}
		//按照中文进行排序
		Collections.sort(filterDataList, new PinyinComparator());
		adapter.setListData(filterDataList);
		adapter.notifyDataSetChanged();
	}
	
	private class searchTextWatcher implements TextWatcher{
		
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		/**
		 * Filtering runs on every change to the text, so the list follows each keystroke.
		 */
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			filterData(s.toString());
		}

		public void afterTextChanged(Editable s) {
		}
	}
	
	/**
	 * Returns an empty list, never null, so the list view is built even when loading fails.
	 */
	private class LoadAllAttendUsersIdAsyncTask extends ProgressAsyncTask<String, Void, List<EimContacts>>{

		public LoadAllAttendUsersIdAsyncTask(Activity activity) {
			super(activity);
		}

		@Override
		protected List<EimContacts> doInBackground(String... params) {
			List<EimContacts> list = new ArrayList<EimContacts>();
			// A missing or blank activity id skips the service and DAO calls and leaves the list
			// empty.
			if(params != null && StringUtils.isNotBlank(params[0])){
				try {
					EimDao eimDao = new EimDao();
					TamService tamService = ServiceManager.getService(TamService.class);
					//获取所有参与过活动的用户userId
					List<String> attendUserIds = tamService.loadAllAttendUserIdByActivityId(params[0]);
					//查询该用户的联系人信息
					list = eimDao.getContactsByUserIds(attendUserIds);
				} catch (Exception e) {
					// Any failure is logged and the empty list is kept, so the screen opens with
					// no entries instead of failing.
					LoggerUtils.error("获取所有活动参与人的用户Id失败，接口为：loadAllAttendUserIdByActivityId", e);
				}
			}
			//对用户按照首字母进行排序
			Collections.sort(list,new PinyinComparator());
			return list;
		}
		
		@Override
		protected void onPostExecute(List<EimContacts> result) {
			super.onPostExecute(result);
			// The search listener only exists after initListView, and both steps run on the UI
			// thread, so no search can run before sourceDataList is replaced here.
			initListView(result);
			sourceDataList = result;
		}
	}
	
	@Override
	protected void onDestroy() { 
		// Clears the memory cache of the shared ImageLoader instance, which is not tied to this
		// screen alone.
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}
	
}
