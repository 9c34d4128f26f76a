/*
 * Lists the knowledge items of one category and opens the reader when a row is tapped. init sets
 * the layout before wiring the return button and the list, because both look up views. The
 * category id is read from the intent and handed to the adapter, which is attached to the list
 * before its first load. The tapped row's KmKnowledge goes to KmKnowledgeUtil.startKmReadActivity.
 */
package com.galmetra.android.defaults.km.view;

import android.view.View;
import android.widget.AdapterView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.ctrl.KmCategoryResultAdapter;
import com.galmetra.android.defaults.km.model.domain.KmKnowledge;
import com.galmetra.android.defaults.km.util.KmConstants;
import com.galmetra.android.defaults.km.util.KmKnowledgeUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;

/**
 * 分类下的资料列表，分类ID来自extra kmKnowledgeCategoryId
 */
public class KmCategoryResultActivity extends BaseActivity {

	@Override
	public void init() {
		setContentView(R.layout.km_category_result);
		initFinishBtn(R.id.return_btn);
		initList();
	}

	private void initList() {
		TbcListView listView = (TbcListView) findViewById(R.id.km_category_result_list);
		String categoryId = getIntent().getStringExtra(KmConstants.KMKNOWLEDGECATEGORYID);
		KmCategoryResultAdapter adapter = new KmCategoryResultAdapter(listView, this, categoryId);
		listView.setAdapter(adapter);
		adapter.updateData(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KmKnowledge knowledge = (KmKnowledge) parent.getItemAtPosition(position);
				new KmKnowledgeUtil().startKmReadActivity(knowledge, KmCategoryResultActivity.this);
			}
		});
	}
}
