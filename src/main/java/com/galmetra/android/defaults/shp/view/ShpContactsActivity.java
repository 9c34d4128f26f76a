/*
 * Base for the contact list screens. init sets the layout, title and back button, then starts
 * LoadContactsAsyncTask, which calls the subclass's loadContacts off the main thread. On
 * completion each ShpUser becomes a SortModel row for ShpRecentContactsAdapter, and a tap opens
 * ShpShowCardActivity with that row's user ID and the subclass's getIntentFrom value. Subclasses
 * supply only the title, the loader and optionally the source tag.
 */
package com.galmetra.android.defaults.shp.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.shp.ctrl.ShpRecentContactsAdapter;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.shp.model.domain.SortModel;
import com.galmetra.android.defaults.shp.util.ShpConstrants;
import com.galmetra.android.defaults.util.AbsListViewBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表页（关注、全部同事、话题专家）的基类：后台取联系人，列出头像和姓名，点击查看名片
 */
public abstract class ShpContactsActivity extends AbsListViewBaseActivity {

	@Override
	public void init() {
		super.init();
		// The layout must be set before the title lookup below, and subclasses that look up views
		// in their own init must call super.init first.
		setContentView(R.layout.shp_recent_contacts);
		((TextView) findViewById(R.id.activity_title)).setText(getTitleRes());
		initFinishBtn(R.id.return_btn);
		// Loading starts only after the layout exists, because onPostExecute finds the list view
		// by ID.
		new LoadContactsAsyncTask(this).execute();
	}

	/** 标题 */
	protected abstract int getTitleRes();

	/** 在后台线程取联系人，失败返回null */
	protected abstract List<ShpUser> loadContacts();

	/** 打开名片时告诉它从哪个页面来（ShpConstrants.INTENT_FROM） */
	protected String getIntentFrom() {
		// The default null puts a null extra, leaving the card page with no source screen.
		return null;
	}

	class LoadContactsAsyncTask extends ProgressAsyncTask<Void, Void, List<ShpUser>> {

		public LoadContactsAsyncTask(Activity activity) {
			super(activity);
		}

		@Override
		protected List<ShpUser> doInBackground(Void... params) {
			return loadContacts();
		}

		@Override
		protected void onPostExecute(List<ShpUser> result) {
			super.onPostExecute(result);
			// A null result, the subclasses' failure signal, shows a toast and falls back to an
			// empty list so the adapter is still set.
			if (result == null) {
				ActivityUtils.showShortMessage("获取联系人失败");
				result = new ArrayList<ShpUser>();
			}
			List<SortModel> models = new ArrayList<SortModel>();
			for (ShpUser user : result) {
				SortModel model = new SortModel();
				model.setId(user.getUserId());
				model.setImgSrc(user.getFaceUrl());
				model.setName(user.getUserName());
				models.add(model);
			}
			ListView listView = (ListView) findViewById(R.id.country_lvcountry);
			final ShpRecentContactsAdapter adapter = new ShpRecentContactsAdapter(models,
					ShpContactsActivity.this, imageLoader);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(ShpContactsActivity.this, ShpShowCardActivity.class);
					// The ID is read from the adapter's model, so it matches the row tapped;
					// position 2 sends the third user's userId.
					intent.putExtra("user_id", adapter.getItem(position).getId());
					intent.putExtra(ShpConstrants.INTENT_FROM, getIntentFrom());
					startActivity(intent);
				}
			});
		}
	}
}
