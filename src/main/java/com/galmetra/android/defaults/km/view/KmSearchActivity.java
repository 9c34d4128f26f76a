/*
 * Runs the knowledge search screen. The user either types a keyword and presses the keyboard's
 * search action, or taps an earlier keyword in the history list. Either path saves the keyword
 * through KmSearchKeyDao with the user id and current time, then hides the keyboard and opens
 * KmSearchResultActivity, forwarding the kmActivityTag received from the caller. The history
 * list's footer row clears all history, and onResume rebuilds the adapter so the list shows keys
 * saved before leaving the screen.
 */
package com.galmetra.android.defaults.km.view;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.ctrl.search.KmSearchHistoryAdapter;
import com.galmetra.android.defaults.km.model.dao.KmSearchKeyDao;
import com.galmetra.android.defaults.km.model.domain.KmSearchKey;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.edit.EditTextAttach;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class KmSearchActivity extends BaseActivity {
	/**
	 * Fetched in initSearchEt and used only to hide the keyboard before moving to the results
	 * screen.
	 */
	InputMethodManager imm;
	EditTextAttach searchContent;
	KmSearchHistoryAdapter searchHistoryAdapter;
	ListView searchHistoryList;
	
	public void init(){
		super.init();
		setContentView(R.layout.km_search);
		initComponents();
		// initComponents must come first, because setComponents attaches listeners to
		// searchContent and searchHistoryList, which are null until then.
		setComponents();
	}

	private void initComponents(){
		initCancelBtn();
		initSearchEt();
		initSearchHistory();
	}

	private void initSearchEt(){
		searchContent = (EditTextAttach)findViewById(R.id.km_search_content);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	private void initSearchHistory(){
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		searchHistoryList = (ListView)findViewById(R.id.km_search_history_list);
		View footer = inflater.inflate(R.layout.km_search_history_list_footer, null);
		// Added before setAdapter, which older Android versions require for footer views.
		// getCount() includes the footer, so it becomes the last clickable position, and
		// setSearchHistoryList treats that position as clear-all.
		searchHistoryList.addFooterView(footer);
		searchHistoryAdapter = new KmSearchHistoryAdapter();
		searchHistoryList.setAdapter(searchHistoryAdapter);
	}

	private void setComponents(){
		setSearchEt();
		setSearchHistoryList();
	}
	
	private void setSearchEt(){
		searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the search action is consumed; other editor actions return false and keep
				// their default handling. A blank entry is still consumed, but it only shows a
				// message.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String content = searchContent.getText().toString();
					if(StringUtils.isBlank(content)){
						ActivityUtils.showShortMessage(R.string.km_search_content_cannot_be_empty);
					}else{
						saveHistoryKeywords(content);
						changeToResultActivity(content);
					}
					handled = true;
				}
				return handled;
			}
		});
	}
	
	private void setSearchHistoryList(){
		searchHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The footer row is at position count minus one. For example, 3 saved keys plus
				// the footer give a count of 4, with the footer at position 3.
				if((searchHistoryList.getCount()==position+1)){
					searchHistoryAdapter.deleteAllHistory();
				}else{
					KmSearchKey searchKey = (KmSearchKey)parent.getItemAtPosition(position);
					String searchKeyWords = searchKey.getKeyWord();
					searchContent.setText(searchKeyWords);
					// A picked keyword is saved again with the current time, exactly as a typed
					// one would be.
					saveHistoryKeywords(searchKeyWords);
					changeToResultActivity(searchKeyWords);
				}
			}
		});
	}
	
	private void saveHistoryKeywords(String keyword){
		KmSearchKey searchKey = new KmSearchKey();
		searchKey.setUserId(ApplicationContext.getUserId());
		searchKey.setKeyWord(keyword);
		searchKey.setLastTime(new Date());
		new KmSearchKeyDao().saveSearchKey(searchKey);
	}

	private void initCancelBtn(){
		TbcTextView cancelBtn = (TbcTextView)findViewById(R.id.km_search_cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void changeToResultActivity(String searchKeyWords){
		imm.hideSoftInputFromWindow(searchContent.getWindowToken(), 0);
		Intent intent = new Intent();
		intent.putExtra("kmSearchKeyWord", searchKeyWords);
		// Passed on unchanged, and null if the caller set no tag.
		String kmActivityTag = getIntent().getStringExtra("kmActivityTag");
		intent.putExtra("kmActivityTag", kmActivityTag);
		intent.setClass(this,KmSearchResultActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//刷新历史搜索记录
		searchHistoryAdapter = new KmSearchHistoryAdapter();
		searchHistoryList.setAdapter(searchHistoryAdapter);
		
		//应用统计（友盟分析）
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//应用统计（友盟分析）
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
	/**
	 * Like any field initializer, these run at construction, so both are ready before the first
	 * onResume even though they are declared last.
	 */
	private Context mContext = this;
	private String mPageName = getClass().getName();
}
