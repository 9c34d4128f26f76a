/*
 * Shows the search results for a keyword in one of two modes that the launching intent picks. In
 * online mode an adapter loads results into a TbcListView. In local mode the download records
 * matching the keyword are read from a DAO at creation and shown in a plain ListView. init sets
 * the layout, then reads the intent, wires the return button and builds the list, in that order,
 * since the list step needs the mode and keyword. Page visits are reported to Umeng analytics on
 * resume and pause.
 */
package com.galmetra.android.defaults.km.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.ctrl.search.KmLocalSearchResultAdapter;
import com.galmetra.android.defaults.km.ctrl.search.KmOnlineSearchResultAdapter;
import com.galmetra.android.defaults.km.model.dao.KmDownloadInfoDao;
import com.galmetra.android.defaults.km.model.domain.KmDownloadInfo;
import com.galmetra.android.defaults.km.model.domain.KmKnowledge;
import com.galmetra.android.defaults.km.model.enums.KmActivityTag;
import com.galmetra.android.defaults.km.util.KmKnowledgeUtil;
import com.galmetra.android.defaults.km.util.LocalKnowledgeItemClickListener;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class KmSearchResultActivity extends BaseActivity {
	/**
	 * Context handed to the analytics calls; it is this activity.
	 */
	private Context mContext = this;
	/**
	 * Full class name, reported as the page name in onResume and onPause.
	 */
	private String mPageName = getClass().getName();

	/**
	 * Search keyword from the intent, used by both modes.
	 */
	private String keyWord;
	/**
	 * Name of a KmActivityTag constant taken from the intent, such as "LOCAL"; initResultList uses
	 * it to choose which list to build.
	 */
	private String mode;
	private List<KmDownloadInfo> localKnowledgeList;


	@Override
	public void init() {
		super.init();
		setContentView(R.layout.km_search_result);
		// Runs after setContentView because its steps look up views in this layout.
		initComponents();
	}

	private void initComponents() {
		// Must come first: initResultList reads the mode, keyword and local list that this step
		// sets.
		initData();
		initReturnBtn();
		initResultList();
	}

	private void initData() {
		Intent intent = getIntent();
		keyWord = intent.getStringExtra("kmSearchKeyWord");
		// Precondition: the intent must carry this extra, because equals is called on mode here
		// and again in initResultList.
		mode = intent.getStringExtra("kmActivityTag");
		if(mode.equals(KmActivityTag.LOCAL.name())){
			KmDownloadInfoDao dao = new KmDownloadInfoDao();
			localKnowledgeList = new ArrayList<KmDownloadInfo>();
			// Local matches are fetched here, before any list exists; online results are loaded
			// later by their adapter instead.
			localKnowledgeList = dao.getUserDownloadInfoByKeyWord(keyWord);
		}
	}

	/**
	 * @Title: initResultList 
	 * @Description: initialize list of result
	 * @return void 
	 * @throws
	 */
	private void initResultList() {
		TbcListView onlineSearchResultList = (TbcListView) findViewById(R.id.km_search_online_result_list);
		ListView localSearchResultList = (ListView) findViewById(R.id.km_search_local_result_list);
		
		// If the tag matches neither constant name, neither branch runs and no adapter or click
		// listener is set on either list.
		if (mode.equals(KmActivityTag.ONLINE.name())) {
			onlineSearchResultList.setVisibility(View.VISIBLE);
			localSearchResultList.setVisibility(View.INVISIBLE);
			KmOnlineSearchResultAdapter onlineSearchAdapter = new KmOnlineSearchResultAdapter(
					onlineSearchResultList, keyWord);
			onlineSearchResultList.setAdapter(onlineSearchAdapter);
			
			//init the search result data
			onlineSearchAdapter.updateData(true);
			onlineSearchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Items in the online adapter must be KmKnowledge for this cast to succeed.
					KmKnowledge knowledge = (KmKnowledge) parent.getItemAtPosition(position);
					new KmKnowledgeUtil().startKmReadActivity(knowledge, KmSearchResultActivity.this);
				}
			});
		}
		
		if (mode.equals(KmActivityTag.LOCAL.name())) {
			localSearchResultList.setVisibility(View.VISIBLE);
			onlineSearchResultList.setVisibility(View.INVISIBLE);
			KmLocalSearchResultAdapter localSearchResultAdapter = new KmLocalSearchResultAdapter(
					this,localKnowledgeList);
			
			//show empty view
            View emptyView = getLayoutInflater()
			.inflate(R.layout.km_local_search_result_empty_view, null);
            // The empty view is added full-size over the content, and setEmptyView lets the
            // ListView show it only while the adapter has no items.
            addContentView(emptyView, new ViewGroup.LayoutParams(
            		ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            localSearchResultList.setEmptyView(emptyView);
			
            //set adapter
            localSearchResultList.setAdapter(localSearchResultAdapter);
            
            //set itemclick listener
            localSearchResultList.setOnItemClickListener(new LocalKnowledgeItemClickListener(this));
		}
	}
	
	/**
	 * @Title: initReturnBtn 
	 * @Description: click to return main page
	 * @return void 
	 * @throws
	 */
	private void initReturnBtn() {
		TbcDrawableTextView returnBtn = (TbcDrawableTextView) findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each visit to this page is timed.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
