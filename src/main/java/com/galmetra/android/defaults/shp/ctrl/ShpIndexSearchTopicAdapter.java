/*
 * Feeds a paged list view with expert topics matching the given keywords. loadData clears the
 * page's rows, passes keyWords to ShpService's distinct-topic query, and on any exception logs it
 * and returns null. getItemView shows each topic's content in a newly inflated row. Unlike the
 * index list, it sends no analytics report.
 */
package com.galmetra.android.defaults.shp.ctrl;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionTopic;
import com.galmetra.android.defaults.shp.model.service.ShpService;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

public class ShpIndexSearchTopicAdapter extends BaseListViewAdapter<OpenQuestionTopic> {

	LayoutInflater inflater;
	
	/**
	 * Set once in the constructor, so a new search needs a new adapter.
	 */
	String keyWords;
	
	public ShpIndexSearchTopicAdapter(TbcListView listView, Context context,
			String keyWords) {
		super(listView);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.keyWords = keyWords;
	}

	@Override
	public Page<OpenQuestionTopic> loadData(Page<OpenQuestionTopic> page) {
		Page<OpenQuestionTopic> temPage = null;
		try
		{
			ShpService shpService = ServiceManager
					.getService(ShpService.class);
			// Rows are cleared so the page object sent to the service carries no items from the
			// previous load.
			page.setRows(null);
			temPage = shpService.loadDistinctExpertTopics(page, keyWords);
		}catch(Exception e){
			LoggerUtils.error("分页列出所有的专家话题（不重复），接口为：loadDistinctExpertTopics",e);
		}
		// Returns null when the service call threw.
		return temPage;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; every call inflates a new row.
		View itemView = inflater.inflate(R.layout.shp_index_list_item, null);
		TextView iteTitle = (TextView) itemView.findViewById(R.id.shp_index_list_item_title);
		OpenQuestionTopic openQuTopic = itemList.get(position);
		iteTitle.setText(openQuTopic.getContent());
		return itemView;
	}

	@Override
	protected void updateMainView(Message msg) {

	}
}
