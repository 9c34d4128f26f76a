/*
 * Lists the topics a given user follows, page by page, with one title per row. loadData fetches a
 * page from the topic service for the userId given at construction. getItemView reuses the
 * recycled row view when one is passed, and otherwise inflates one through the application
 * context. It then sets the title and binds a click that turns the topic into JSON and opens the
 * topic detail screen.
 */
package com.galmetra.android.defaults.wb.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.galmetra.android.defaults.wb.model.domain.OpenTopic;
import com.galmetra.android.defaults.wb.model.service.WbTopicService;
import com.galmetra.android.defaults.wb.view.WbTopicDetailActivity;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;

/**  
 * 列表方式分页加载指定用户关注话题的adapter
 * @className WbProfileTopicDetailAdapter 
 */
public class WbProfileTopicDetailAdapter extends BaseListViewAdapter<OpenTopic> {
	
	Activity activity;
	/**
	 * Whose topics are loaded; passed to loadUserTopics as given.
	 */
	String userId;
	public WbProfileTopicDetailAdapter(TbcListView listView,Activity activity,String userId){
		
		super(listView);
		this.activity=activity;
		this.userId=userId;
	}
	@Override
	public Page<OpenTopic> loadData(Page<OpenTopic> page) {
		
		Page<OpenTopic> result=null;
		try {
			WbTopicService service=ServiceManager.getService(WbTopicService.class);
			// The null second argument means no filter is passed.
			result=service.loadUserTopics(userId,null,page);
		} catch (Exception e) {
			LoggerUtils.error("加载指定用户关注的话题出错，接口为：loadUserTopics",e);
		}
		// Null if the lookup or the call throws.
		return result;
	}

	@Override
	protected void updateMainView(Message msg) {
		
	}

	@Override
	protected View getItemView(int position, View view, ViewGroup viewgroup) {
		
		// A new view is inflated only when none is recycled; a reused view keeps its layout and
		// only gets a new title and click listener.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) ApplicationCache.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with the context held in ApplicationCache rather than with the activity.
			view = inflater.inflate(
					R.layout.wb_topic_item, null);
		}
			
		TextView topicTitle=(TextView) view.findViewById(R.id.wb_topic_item_title);
		OpenTopic topic=itemList.get(position);
		topicTitle.setText(topic.getTitle());
			
		// The listener is bound again on every call, which replaces the one left from a recycled
		// view's earlier item, so the row opens the topic now shown.
		initItemClick(view,topic);
					
		return view;
	}
	/**
	 * 设置item的单击事件
	 * @Title initItemClick 
	 * @param convertView
	 * @param topic 
	 * @return void
	 */
	private void initItemClick(View convertView,final OpenTopic topic){
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				String topicJson=JsonUtil.toJson(topic);
				Intent intent = new Intent(activity,WbTopicDetailActivity.class);
				// The topic travels as a JSON string extra keyed by the enum constant's name.
				intent.putExtra(WbStringExtra.WB_TOPIC.name(),topicJson);
				activity.startActivity(intent);
			}
		});
	}
}
