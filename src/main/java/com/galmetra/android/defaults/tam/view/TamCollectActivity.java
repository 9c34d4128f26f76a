/*
 * Shows the user's collection list and lets them filter it by keyword. The adapter drives the
 * list. A text watcher shows the search button only while the field has text and copies the text
 * into the adapter. The search button rebuilds the adapter with the typed keyword and reloads it.
 */
package com.galmetra.android.defaults.tam.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.ctrl.TamCollectAdapter;
import com.galmetra.android.mc.comp.edit.EditTextWithClear;
import com.umeng.analytics.MobclickAgent;

/**
 * TamCollectActivity
 * 我的收藏
 */
public class TamCollectActivity extends BaseActivity{
	private TbcListView listView;
	private Button button;
	private EditTextWithClear editText;
	private Context mContext = this;
	private String mPageName = getClass().getName();
	private TamCollectAdapter tamCollectAdapter = null;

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
		setContentView(R.layout.tam_collect);
		finishBtn();
		initListView();
		// The watcher added here uses button, which startSearch assigns, so both must run before
		// any typing.
		constantlySearch();
		startSearch();
	}
	/**
	 * 返回
	 */
	private void finishBtn() {
		initFinishBtn(R.id.return_btn);
	}
	
	/**
	 * 初始化列表
	 */
	private void initListView() {
		listView = (TbcListView) findViewById(R.id.tam_my_collect_listview);
		tamCollectAdapter = new TamCollectAdapter(listView, this);
		listView.setAdapter(tamCollectAdapter);
		tamCollectAdapter.updateData(true);
	}
	
	/**
	 * 关键字搜索
	 */
	private void constantlySearch() {
		editText = (EditTextWithClear) findViewById(R.id.tam_search_edit);
		editText.clearFocus();
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				editText.setHint("请输入活动名称");
				// Non-empty text reveals the search button; clearing the field hides it.
				if (s.length() > 0) {
					button.setVisibility(View.VISIBLE);
				} 
				else {
					button.setVisibility(View.GONE);
					tamCollectAdapter.keyword = null;
				}
				// This runs after both branches, so the keyword always ends up as the current
				// text, an empty string once the field is cleared.
				tamCollectAdapter.keyword = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}

			@Override
			public void afterTextChanged(Editable s) {
	
			}
		});

	}
	
	/**
	 * 开始查询
	 */
	private void startSearch() {
		button = (Button) findViewById(R.id.tam_start_search_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = editText.getText().toString();
				// A new adapter is built with the keyword rather than reusing the old one. It
				// replaces the field so the watcher writes into the adapter now shown.
				tamCollectAdapter = new TamCollectAdapter(listView, TamCollectActivity.this, keyword);
				listView.setAdapter(tamCollectAdapter);
				tamCollectAdapter.updateData(true);			
			}
		});
	}

}
