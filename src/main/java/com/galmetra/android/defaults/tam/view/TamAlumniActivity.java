/*
 * Shows an activity's members as a searchable contact list with a letter side bar. init reads the
 * intent extras, builds the title, side bar and adapter, then starts LoadAttendUsers, which stores
 * the attendee user ids in the static userIdList before attaching and filling the adapter. Typing
 * in the search field filters the adapter's contacts. Touching a side bar letter scrolls to the
 * first contact whose pinyin starts with it and shows the letter for one second. The
 * previous_type_name extra chooses between the manage and view titles.
 */
package com.galmetra.android.defaults.tam.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.model.enums.PreviousType;
import com.galmetra.android.defaults.common.view.SideBar;
import com.galmetra.android.defaults.eim.ctrl.EimContactsAdapter;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动-成员查看/管理界面
 */
public class TamAlumniActivity extends BaseActivity {
	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	private static final int NOT_FIND = -1;
	/**
	 * Static, so it is shared across instances; LoadAttendUsers assigns it just before
	 * updateListView runs, and it holds null when the request failed.
	 */
	public static List<String> userIdList;
	private String activityId;
	private String managerIds;
	private String groupId;
	private TbcListView alumniLv;
	private EimContactsAdapter contactsAdapter;
	private TextView letterTv;
	private boolean isManager;
	ImageLoader imageLoader = ImageLoader.getInstance();
	List<EimContacts> contactsList;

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

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.tam_alumni);
		initData();
		initComponents();

		// Started after initComponents because its onPostExecute uses alumniLv and
		// contactsAdapter, which must already exist.
		new LoadAttendUsers(this).execute(new String[] { activityId });
	}

	private void initData() {
		activityId = getIntent().getStringExtra("activityId");
		managerIds = getIntent().getStringExtra("activity_charge_preson_id");
		groupId = getIntent().getStringExtra("activity_group_id");
		contactsList = new ArrayList<EimContacts>();
	}

	private void initComponents() {
		initTitleView();
		initSideBar();
		initListview();
	}

	private void initTitleView() {
		initFinishBtn(R.id.return_btn);

		TextView tamAlumniTitle = (TextView) findViewById(R.id.tam_alumni_title);
		String previousTypeName = getIntent().getStringExtra(
				"previous_type_name");
		// True only when the extra equals the TamActionManageActivity constant's string; a missing
		// extra gives false and the plain title.
		isManager = PreviousType.TamActionManageActivity.toString().equals(
				previousTypeName);
		if (isManager) {
			tamAlumniTitle.setText(R.string.tam_alumni_manage);
		} else {
			tamAlumniTitle.setText(R.string.tam_alumni);
		}

		EditText eimAlumniEt = (EditText) findViewById(R.id.eim_alumni_et);
		eimAlumniEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Filters contactsList, which is the empty list from initData until updateListView
				// replaces it with the adapter's list.
				contactsAdapter.updateListView(EimUtil.filterData(
						s.toString(), contactsList));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	// 侧边栏初始化
	private void initSideBar() {
		letterTv = (TextView) findViewById(R.id.eim_letter_tv);
		SideBar alumniSideBar = (SideBar) findViewById(R.id.tam_alumni_sideBar);
		alumniSideBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					public void onTouchingLetterChanged(String s) {

						letterTv.setText(s);
						letterTv.setVisibility(View.VISIBLE);
						// Removing the pending hide and posting it again restarts the 1000 ms
						// timer, so the letter disappears one second after the last touch.
						handler.removeCallbacks(letterThread);
						handler.postDelayed(letterThread, 1000);

						int position = alphaIndexer(s);
						if (position != NOT_FIND) {
							alumniLv.setSelection(position);
						}
					}

				});
	}

	protected Handler handler = new Handler();

	protected Runnable letterThread = new Runnable() {
		@Override
		public void run() {
			letterTv.setVisibility(View.GONE);
		}
	};

	// 获取字母索引值
	private int alphaIndexer(String letter) {
		// Stays 0 when the adapter has no list, so the loop is skipped and NOT_FIND is returned.
		int size = 0;
		List<EimContacts> list = contactsAdapter.getList();
		if (list != null) {
			size = list.size();
		}
		for (int i = 0; i < size; i++) {
			EimContacts eimAlumniContacts = list.get(i);
			// Upper-cased before matching, so a pinyin of "zhang" matches the letter "Z"; the
			// first match wins, and it is the position passed to setSelection.
			String catalog = eimAlumniContacts.getPinyin().toUpperCase();
			if (catalog.startsWith(letter)) {
				return i;
			}
		}
		return NOT_FIND;
	}

	/**
	 * 初始化联系人列表
	 */
	private void initListview() {
		alumniLv = (TbcListView) findViewById(R.id.tam_alumni_lv);
		contactsAdapter = new EimContactsAdapter(alumniLv, imageLoader, this,
				activityId, managerIds, groupId);
	}

	private void updateListView() {
		// contactsList is read back from the adapter only after both updates, so later search
		// filtering works on the loaded contacts.
		alumniLv.setAdapter(contactsAdapter);
		contactsAdapter.updateData(true);
		contactsAdapter.setContacts(true);
		contactsList = contactsAdapter.getList();
	}

	// 获取活动所有参与人的用户id
	private class LoadAttendUsers extends
			ProgressAsyncTask<String, Void, List<String>> {
		public LoadAttendUsers(Activity activity) {
			super(activity);
		}

		protected List<String> doInBackground(String... params) {
			List<String> result = null;
			try {
				TamService tamService = ServiceManager
						.getService(TamService.class);
				result = tamService.listAttendUserIdByActivtityId(params[0]);
			} catch (Exception e) {
				LoggerUtils
						.error("获取所有活动参与人的用户Id失败，接口为：listAttendUserIdByActivtityId", e);
			}
			return result;
		}

		protected void onPostExecute(List<String> userIds) {
			super.onPostExecute(userIds);
			userIdList = userIds;
			updateListView();
		}
	}

	@Override
	protected void onDestroy() {
		// ImageLoader.getInstance returns a shared singleton, so this clears cached bitmaps for
		// the whole process, not only this screen.
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}
}
