/*
 * Lists the user's recent contacts, read only from local storage through ShpRecentUserDao, never
 * from a service. A load is started from init and again from every onResume, each in
 * LoadRecentContactsAsyncTask. Each load converts the stored rows to ShpUser, maps them to
 * SortModel rows and builds a fresh ShpRecentContactsAdapter. Tapping a row opens
 * ShpShowCardActivity with that contact's id.
 */
package com.galmetra.android.defaults.shp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.shp.ctrl.ShpRecentContactsAdapter;
import com.galmetra.android.defaults.shp.model.dao.ShpRecentUserDao;
import com.galmetra.android.defaults.shp.model.domain.ShpRecentUser;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.shp.model.domain.SortModel;
import com.galmetra.android.defaults.shp.util.ShpRecentUserUtil;
import com.galmetra.android.defaults.util.AbsListViewBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近联系人列表
 */
public class ShpRecentContactsActivity extends AbsListViewBaseActivity {

	private Context mContext = this;
	
	/**
	 * Taken from the runtime class and shared by the page start and end calls in onResume and
	 * onPause.
	 */
	private String mPageName = getClass().getName();// Umeng统计的页面名称。
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.shp_recent_contacts);
		initComponents();
	}

	/**
	 * 初始化组件
	 */
	private void initComponents() {
		
		initBackBtn();	
		initLoadFollowContacts();// 最近联系人信息
	}
	
	/**
	 * 显示页面后
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
		// Reloads on each resume, so returning from a card page shows the current stored list;
		// every reload replaces the adapter.
		initLoadFollowContacts();
	}

	/**
	 * 加载最近联系人信息
	 */
	private void initLoadFollowContacts() {
		new LoadRecentContactsAsyncTask(this).execute();
	}
	
	/**
	 * 初始化组件数据
	 */
	private void initViews(List<ShpUser> list) {
		ListView sortListView = (ListView) findViewById(R.id.country_lvcountry);
		
		// Keeps the list order; each ShpUser becomes one SortModel with id, face URL and name.
		List<SortModel> SourceDateList = filledData(list);

		// imageLoader is inherited from AbsListViewBaseActivity; the adapter shares it for face
		// images.
		final ShpRecentContactsAdapter adapter = new ShpRecentContactsAdapter(SourceDateList, this,imageLoader);
		sortListView.setAdapter(adapter);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//这里要利用adapter.getItem(position)来获取当前position所对应的对象
				SortModel sortModel = (SortModel)adapter.getItem(position);
				// The "intent_from" extra tells the card page which screen opened it.
				final Intent intent =  new Intent( ShpRecentContactsActivity.this, ShpShowCardActivity.class );
				// The id comes from the SortModel in the tapped row, which filledData copied from
				// getUserId.
				intent.putExtra("user_id", sortModel.getId() );
				intent.putExtra( "intent_from", "ShpRecentContactsActivity");
				startActivity(intent);
			}

		});
	}
	
	/**
	 * 将用户列表转换为列表项数据
	 */
	private List<SortModel> filledData(List<ShpUser> list) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		// Requires a non-null list; an empty list gives an empty ListView.
		for (int i = 0; i < list.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setId(list.get(i).getUserId());
			sortModel.setImgSrc(list.get(i).getFaceUrl());
			sortModel.setName(list.get(i).getUserName());
			mSortList.add(sortModel);
		}
		return mSortList;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees cached images once the page is destroyed, since each reload may have filled the
		// cache.
		imageLoader.clearMemoryCache();
	}

	/**
	 * 初始化返回按钮
	 * 
	 */
	private void initBackBtn() {
		TextView returnTextView = (TextView) findViewById(R.id.return_btn);	
		returnTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				enterShpIndexActivity();
			}
		});	
	}
	
	/**
	 * 重载返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back closes the page; the event still goes on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			enterShpIndexActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 关闭当前页面
	 */
	protected void enterShpIndexActivity() {
		finish();
	}

	/**
	 * 加载最近联系人信息
	 */
	class LoadRecentContactsAsyncTask extends ProgressAsyncTask<Void, Void, List<ShpUser>> {

		public LoadRecentContactsAsyncTask(Activity activity) {
			super(activity);
		}

		@Override
		protected List<ShpUser> doInBackground(Void... params) {
			// Starts as an empty list, so a null from the DAO shows an empty list instead of
			// passing null on to initViews.
			List<ShpUser> localRecentUserList = new ArrayList<ShpUser>();
			ShpRecentUserDao dao = new ShpRecentUserDao();

			List<ShpRecentUser> list;
			// 本地数据添加
			list=dao.getCurrentRecentUserList();
			if (list != null) {
				localRecentUserList=ShpRecentUserUtil.ShpRecentUserToShpUser( list );
			}
			return localRecentUserList;
		}

		@Override
		protected void onPostExecute(List<ShpUser> result) {
			// Runs on the UI thread after the load and rebuilds the adapter from the result.
			initViews(result);
			super.onPostExecute(result);
		}

	}
}
