/*
 * Backs the topic list: loadData requests a page of topics with no search condition, and each row
 * shows only the topic title. When the server reports the open.wb.user.in.blacklist error code,
 * message 8705 goes to WbTopicActivity's static handler and an empty page is returned instead of
 * null. A row click turns the whole topic into JSON and opens the topic detail screen with it.
 * Rows reuse convertView when one is given.
 */
package com.galmetra.android.defaults.wb.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.galmetra.android.defaults.wb.model.domain.OpenTopic;
import com.galmetra.android.defaults.wb.model.service.WbTopicService;
import com.galmetra.android.defaults.wb.view.WbTopicActivity;
import com.galmetra.android.defaults.wb.view.WbTopicDetailActivity;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.galmetra.paas.sdk.util.JsonUtil;

public class WbTopicAdapter extends BaseListViewAdapter<OpenTopic>{

	/**
	 * Hosting activity, used to get the layout inflater and start the detail screen.
	 */
	Activity activity;
	
	public WbTopicAdapter(TbcListView listView,Activity activity) {
		super(listView);
		this.activity=activity;
		initItemClick();
	}

	private void initItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			// The position includes header rows, which is why the header count is subtracted
			// before reading itemList.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//跳转详情
				OpenTopic topic = itemList.get(position - listView.getHeaderViewsCount());
				// The whole topic travels as a JSON string under WB_TOPIC, so the detail screen
				// rebuilds the object from it.
				String topicJson = JsonUtil.toJson(topic);
				Intent intent = new Intent(activity,WbTopicDetailActivity.class);
				intent.putExtra(WbStringExtra.WB_TOPIC.name(), topicJson);
				activity.startActivity(intent);
			}
		});
	}

	@Override
	public Page<OpenTopic> loadData(Page<OpenTopic> page) { 
		Page<OpenTopic> topicPage = null;
		
		// Clears rows from an earlier result before the page object is reused for the request.
		page.setRows(null);
		try {
			//传入条件就在此处写好搜索条件
			WbTopicService service = ServiceManager.getService(WbTopicService.class);
			// A null first argument means no search condition is applied.
			topicPage = service.loadTopics(null, page);
		}catch (SdkException e) {
			LoggerUtils.error(e);
			// Only the blacklist error code gets the notice and an empty page; any other
			// SdkException is logged and null is returned.
			if (e.serverDetailCausesIncludeErrorCode("open.wb.user.in.blacklist")) {
				// 通知话题页：当前用户在黑名单中
				WbTopicActivity.handler.sendEmptyMessage(8705);
				// An empty page rather than null is returned in the blacklist case.
				topicPage = new Page<OpenTopic>();
			}
		}catch (Exception e) {
			// Any other failure is logged and topicPage stays null.
			LoggerUtils.error(e);
		}
		
		return topicPage;
	}

	@Override
	protected void updateMainView(Message msg) {
		
	}

	/**
	 * 给list item赋值
	 * */
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is none to reuse, so the title must be set on every
		// call to overwrite any stale text.
		if (null == convertView) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.wb_topic_item, null);
		}
		
		TextView topicTitle = (TextView)convertView.findViewById(R.id.wb_topic_item_title);
		OpenTopic topic = itemList.get(position);
		topicTitle.setText(topic.getTitle());
		return convertView;
	}
}
