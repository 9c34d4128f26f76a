/*
 * Feeds a paged list view with expert topics without a keyword filter, and reports the end of
 * entering the module to the Umeng helper after the first load. loadData clears the page's rows,
 * asks ShpService for distinct expert topics, and on any exception logs it and returns null.
 * getItemView shows each topic's content in a newly inflated row.
 */
package com.galmetra.android.defaults.shp.ctrl;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionTopic;
import com.galmetra.android.defaults.shp.model.service.ShpService;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.paas.sdk.core.ServiceManager;

public class ShpIndexListAdapter extends BaseListViewAdapter<OpenQuestionTopic> {

	LayoutInflater inflater;

	/**
	 * Stays true until the first loadData call finishes.
	 */
	private boolean isFirstEnter = true;
	
	public ShpIndexListAdapter(TbcListView listView, Context context) {
		super(listView);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Page<OpenQuestionTopic> loadData(Page<OpenQuestionTopic> page) {
		Page<OpenQuestionTopic> temPage = null;
		try {
			ShpService shpService = ServiceManager.getService(ShpService.class);
			// Rows are cleared so the page object sent to the service carries no items from the
			// previous load.
			page.setRows(null);
			temPage = shpService.loadDistinctExpertTopics(page, null);
		} catch (Exception e) {
			LoggerUtils.error("分页列出所有的专家话题（不重复），接口为：loadDistinctExpertTopics", e);
		}
		// Runs even after a failed load, so the first attempt always ends the module-entry
		// measurement.
		onLoadCompleted();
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

	private void onLoadCompleted() {
		if (isFirstEnter) {
			UmengUtil umengUtil = new UmengUtil(ApplicationCache.context);
			// The module is reported under the uc_personal_manage app code.
			umengUtil.moduleEnterEnd(AppCode.uc_personal_manage.name());
			isFirstEnter = false;
		}
	}

}
