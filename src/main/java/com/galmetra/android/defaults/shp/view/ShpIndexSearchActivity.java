/*
 * Topic search screen. It shows saved search keywords from ShpTopicSearchKeyDao in a history list.
 * When a keyword is typed or tapped, it saves or updates that key and swaps the history list for a
 * topic result list filled by ShpIndexSearchTopicAdapter. The two lists share the screen: each
 * setup method hides one and shows the other. Tapping a result opens ShpExpertListActivity with
 * the topic id and closes this screen. The back button and the back key both end in finish. The
 * activity is also the search field's TextWatcher, which it uses to show the clear icon only while
 * the field holds text.
 */
package com.galmetra.android.defaults.shp.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionTopic;
import com.galmetra.android.defaults.shp.ctrl.ShpIndexSearchHistoryAdapter;
import com.galmetra.android.defaults.shp.ctrl.ShpIndexSearchTopicAdapter;
import com.galmetra.android.defaults.shp.model.dao.ShpTopicSearchKeyDao;
import com.galmetra.android.defaults.shp.model.domain.ShpTopicSearchKey;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class ShpIndexSearchActivity extends BaseActivity implements TextWatcher {

	private Context mContext = this;
	/**
	 * The fully qualified class name is used as the page name, so the onPageStart and onPageEnd
	 * calls below report the same page.
	 */
	private String mPageName = getClass().getName();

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
		// The layout must be set before initComponents, because every init step looks up its views
		// with findViewById.
		setContentView(R.layout.shp_index_search);
		initComponents();
	}
	
	/**
	 * 初始化各个组件
	 */
	private void initComponents() {
		//初始化关闭按钮
		initBackBtn();
		//搜索提交按钮
		initSearchBtn();
		//初始化EditText，绑定afterTextChanged事件。
		initEditText();
		//搜索历史记录
		initSearchHistoryList();
		//清空EditText
		initClearEditTextBtn();
	}

	/**
	 * 初始化关闭按钮
	 */
	private void initBackBtn() {
		TbcDrawableTextView returnBtn = (TbcDrawableTextView) findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterShpIndexActivity(); 
			}
		});
	}
	
	/**
	 * 清空EditText
	 */
	private void initClearEditTextBtn() {
		ImageView clearImageView = (ImageView) findViewById(R.id.imageview_search_clear);
		clearImageView.setOnClickListener(new View.OnClickListener() {		
			// 清空搜索内容
			public void onClick(View v) {
				EditText searchEditText = (EditText) findViewById(R.id.edittext_search_input);
				// Setting empty text fires afterTextChanged on this activity, which hides this
				// clear icon again.
				searchEditText.setText("");
			}
		});
	}
	
	/**
	 * 初始化搜索历史记录
	 */
	private void initSearchHistoryList() {
		//搜索关键字Dao
		ShpTopicSearchKeyDao dao = new ShpTopicSearchKeyDao();
		// The history is reloaded on every call, including the call made after the history is
		// cleared.
		final List<ShpTopicSearchKey> keys = dao.getAllTopicSearchKey();
		//搜索历史keyListView
		final ListView keyListView = (ListView) findViewById(R.id.shp_index_search_keyword_list);
		TbcListView topicListView = (TbcListView) findViewById(R.id.shp_index_search_topic_list);
		//专题列表隐藏
		topicListView.setVisibility(View.GONE);
		//搜索关键字不为空的情况下
		if(keys!=null&&keys.size()>0){
			//搜索关键字列表可见
			keyListView.setVisibility(View.VISIBLE);
			// The guard stops this method from adding a second clear-history footer when the
			// footer's own click handler runs it again.
			if (keyListView.getFooterViewsCount() == 0) {
		        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		        View footerView =inflater.inflate(R.layout.shp_index_search_history_list_footer, null);
		        footerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//清空历史
						ShpTopicSearchKeyDao dao = new ShpTopicSearchKeyDao();
						dao.deleteAllTopicSearchKey();
						// Running setup again after the delete loads an empty list, which takes
						// the else branch and hides the history list.
						initSearchHistoryList();
					}
				});
		        keyListView.addFooterView(footerView);
		    }
			//为keyListView设置适配器
			ShpIndexSearchHistoryAdapter adapter = new ShpIndexSearchHistoryAdapter(this, keys);//自定义数据适配器。
			keyListView.setAdapter(adapter);
			//单击后进入专题列表
			keyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					if (keys != null && keys.size() > 0) {
						//更新时间
						ShpTopicSearchKey key = (ShpTopicSearchKey) arg0.getItemAtPosition(position);
						ShpTopicSearchKeyDao dao = new ShpTopicSearchKeyDao();
						dao.updateTopicSearchKey(key);
						//搜索关键字
						EditText search = (EditText) findViewById(R.id.edittext_search_input);
						// Putting the keyword into the field also fires afterTextChanged, so the
						// clear icon appears.
						search.setText(key.getName());
						// Unlike SearchByKey, no new key is saved here; the existing key was
						// already passed to updateTopicSearchKey.
						initTopicListView(key.getName());
					}
				}
			});
		}else{
			//搜索历史记录隐藏
			keyListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 为专题列表设置适配器
	 * @param keyWords
	 */
	private void initTopicListView(String keyWords) {
		//搜索历史keyListView
		ListView keyListView = (ListView) findViewById(R.id.shp_index_search_keyword_list);
		//不可见
		keyListView.setVisibility(View.GONE);
		//专题列表
		final TbcListView topicListView = (TbcListView) findViewById(R.id.shp_index_search_topic_list);
		topicListView.setVisibility(View.VISIBLE);
		//为topicListView设置适配器
		final ShpIndexSearchTopicAdapter adapter = new ShpIndexSearchTopicAdapter(topicListView, this, keyWords);
		// A new adapter is built for each search, so results from an earlier keyword are not kept.
		topicListView.setAdapter(adapter);
		//单击跳转到专家列表
		topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The tapped position is lowered by one before the adapter lookup, so row position
				// 1 reads adapter item 0.
				OpenQuestionTopic topic = (OpenQuestionTopic)adapter.getItem(position-1);
				Intent intent = new Intent(ShpIndexSearchActivity.this, ShpExpertListActivity.class);
				intent.putExtra("topic_id",topic.getTopicId());
				startActivity(intent);
				// This search screen is closed once the expert list has been started.
				finish();
			}
		});
		//刷新
		adapter.updateData(true);
	}
	
	/**
	 * 初始化EditText，绑定afterTextChanged事件。
	 */
	private void initEditText() {
		EditText editTextWithClear = (EditText) findViewById(R.id.edittext_search_input);
		// The activity itself is the watcher; only afterTextChanged does any work.
		editTextWithClear.addTextChangedListener(this);//实现了afterTextChanged事件
		// 输入法搜索键
		editTextWithClear.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the keyboard's search action is consumed. Other actions return
						// false, so their default handling goes on.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							SearchByKey();//根据关键字搜索
							handled = true;
						}
						return handled;
					}
		});
		// 弹出输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInputFromInputMethod(editTextWithClear.getWindowToken(), 0);
	}
	
	/**
	 * 搜索提交按钮
	 */
	private void initSearchBtn() {
		ImageView searchImageView = (ImageView) findViewById(R.id.imageview_search);
		searchImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchByKey();// 根据关键字搜索
			}
		});
	}
	
	/**
	 * 根据关键字搜索
	 */
	private void SearchByKey() {
		EditText editTextWithClear = (EditText) findViewById(R.id.edittext_search_input);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏输入法
		imm.hideSoftInputFromWindow(editTextWithClear.getWindowToken(), 0);
		// 提交搜索关键字
		String keyWordString = editTextWithClear.getText().toString().trim();
		// Trimmed blank input is rejected with a toast, and nothing is saved or searched.
		if (StringUtils.isBlank(keyWordString)) {
			ActivityUtils.showShortMessage("关键词为空");
		} else {
			//保存搜索关键字
			ShpTopicSearchKey key = new ShpTopicSearchKey();
			// The new key stores the current user id, the trimmed keyword and the current time,
			// then the DAO saves it.
			key.setUserId(ApplicationContext.getUserId());
			key.setName(keyWordString);
			key.setLastTime(new Date());
			ShpTopicSearchKeyDao dao = new ShpTopicSearchKeyDao();
			dao.saveTopicSearchKey(key);
			//初始化专题列表
			initTopicListView(keyWordString);
		}
	}

	/**
	 * 返回shp首页
	 */
	protected void enterShpIndexActivity() {
		finish();
	}
	
	/**
	 * 物理键返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// This finishes the screen, and the key event is still passed on to the base class.
			enterShpIndexActivity();//返回shp首页
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	public void afterTextChanged(Editable s) {
		ImageView clearImageView = (ImageView) findViewById(R.id.imageview_search_clear);
		String keyWordString = s.toString();
		// Text that StringUtils.isBlank reports as blank hides the clear icon; any other text
		// shows it.
		if (StringUtils.isBlank(keyWordString)) {
			clearImageView.setVisibility(View.GONE);
		} else {
			clearImageView.setVisibility(View.VISIBLE);
		}
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
