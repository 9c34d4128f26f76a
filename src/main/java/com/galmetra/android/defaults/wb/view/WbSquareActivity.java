/*
 * A search screen with two tabs, posts and people, each shown in its own list with its own
 * adapter. The checked tab sets searchContent and swaps which list is visible. The search button
 * asks the adapter for the current tab to reload, but only after checking the network and that the
 * key is not blank. The posts list is set up and loaded when the screen opens; the people list is
 * built only once its tab is first checked.
 */
package com.galmetra.android.defaults.wb.view;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.wb.ctrl.WbSquareBlogAdapter;
import com.galmetra.android.defaults.wb.ctrl.WbSquareUserAdapter;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.edit.EditTextAttach;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.net.NetUtils;
import com.umeng.analytics.MobclickAgent;

public class WbSquareActivity extends BaseActivity {

	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	
	// 布局文件中的组件
	EditTextAttach searchContentEt;
	
	// fields
	boolean searchContent = true;
	
	WbSquareBlogAdapter blogAdapter;
	WbSquareUserAdapter userAdapter;
	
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
		setContentView(R.layout.wb_square);
		
		initComponents();
	}
	
	private void initComponents() {
		// Assigned before the tab and search listeners are bound, because both read it when they
		// fire.
		searchContentEt = (EditTextAttach) findViewById(R.id.wb_square_search_content);
		
		initTabGroup();
		initContentListView();
		initSearchBtn();
		initMenuBtn();
	}
	
	private void initMenuBtn() {
		initFinishBtn(R.id.menu_btn);
	}
	
	private void initSearchBtn() {
		TbcTextView searchBtn = (TbcTextView) findViewById(R.id.wb_square_search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (NetUtils.isNetworkConnected()) {
					String searchKey = searchContentEt.getText().toString();
					// The key is only checked for blankness here; it is not passed to the adapter,
					// which is just asked to reload.
					if (StringUtils.isBlank(searchKey)) {
						ActivityUtils.showShortMessage("搜索关键词不能为空");
					} else {
						if (searchContent) {
							blogAdapter.updateData(true);
						} else {
							// searchContent becomes false only together with initUserListView, so
							// userAdapter has been built by the time this runs.
							userAdapter.updateData(true);
						}
					}
				} else {
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
			}
		});
	}
	
	private void initContentListView() {
		TbcListView contentList = (TbcListView) findViewById(R.id.wb_square_search_content_list);
		TbcListView userList = (TbcListView) findViewById(R.id.wb_square_search_user_list);
		
		// Every switch to a tab builds a new adapter and loads it again, so results from an
		// earlier visit to that tab are not kept.
		contentList.setVisibility(View.VISIBLE);
		userList.setVisibility(View.GONE);
		
		blogAdapter = new WbSquareBlogAdapter(contentList, this);
		contentList.setAdapter(blogAdapter);
		blogAdapter.updateData(true);
	}
	
	private void initUserListView() {
		TbcListView contentList = (TbcListView) findViewById(R.id.wb_square_search_content_list);
		TbcListView userList = (TbcListView) findViewById(R.id.wb_square_search_user_list);
		
		contentList.setVisibility(View.GONE);
		userList.setVisibility(View.VISIBLE);
		
		userAdapter = new WbSquareUserAdapter(userList, this);
		userList.setAdapter(userAdapter);
		userAdapter.updateData(true);
	}
	
	private void initTabGroup() {
		RadioGroup tabGroup = (RadioGroup) findViewById(R.id.wb_square_tab_group);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.wb_square_search_blog_btn) {
					// The search box is cleared on each switch, so a key typed for one tab is not
					// reused on the other.
					searchContentEt.setText("");
					searchContent = true;
					initContentListView();
				} else if (checkedId == R.id.wb_square_search_person_btn) {
					searchContentEt.setText("");
					searchContent = false;
					initUserListView();
				}
			}
		});
	}

}
