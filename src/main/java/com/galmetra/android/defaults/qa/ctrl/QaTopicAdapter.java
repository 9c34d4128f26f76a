/*
 * Shows the latest question topics as a list and opens a topic's detail screen when a row is
 * tapped. The constructor sets the list's item click listener, which maps the tapped position past
 * any header rows into itemList and starts the detail activity only when the network is connected.
 * loadData asks the topic service for a page of the latest topics. A blacklist error notifies
 * QaTopicActivity through its static handler and yields an empty page, while other failures yield
 * null. Each row is inflated anew and shows the topic's content and its question count.
 */
package com.galmetra.android.defaults.qa.ctrl;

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
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionTopic;
import com.galmetra.android.defaults.qa.model.service.QaQuestionTopicService;
import com.galmetra.android.defaults.qa.view.QaTopicActivity;
import com.galmetra.android.defaults.qa.view.QaTopicDetailActivity;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;

public class QaTopicAdapter extends BaseListViewAdapter<OpenQuestionTopic> {
	private Activity activity;

	public QaTopicAdapter(TbcListView listView, Activity activity) {
		super(listView);
		this.activity = activity;
		// The listener is attached to the list view, not to individual rows, so it is registered
		// once, here in the constructor.
		initItemClick();
	}

	private void initItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view,
					int position, long id) {
				if (NetUtils.isNetworkConnected()) {
					// List positions count header views, so they are shifted; with one header,
					// tapped position 1 reads itemList index 0.
					OpenQuestionTopic topic = itemList.get(position - listView.getHeaderViewsCount());
					openTopicDetailActivity(topic);
				} else {
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
			};
		});
	}

	@Override
	public Page<OpenQuestionTopic> loadData(
			Page<OpenQuestionTopic> pageParam) {
		Page<OpenQuestionTopic> result = null;
		// Rows are cleared on the page object before it is used as the request.
		pageParam.setRows(null);
		try {
			QaQuestionTopicService questionTopicService = ServiceManager
					.getService(QaQuestionTopicService.class);
			result = questionTopicService.loadLatestTopics(null, pageParam);
		} catch (SdkException se) {
			LoggerUtils.error("加载最近发起的话题失败，接口为：loadLatestTopics", se);
			if (se.serverDetailCausesIncludeErrorCode("open.qa.user.in.blacklist")) {
				// Message 100 goes to the activity's static handler, and an empty Page is returned
				// instead of null.
				QaTopicActivity.handler.sendEmptyMessage(100);
				return new Page<OpenQuestionTopic>();
			}
		} catch (Exception e) {
			// Other failures are only logged and fall through, so null is returned.
			LoggerUtils.error("加载最近发起的话题失败，接口为：loadLatestTopics", e);

		}

		return result;
	}

	@Override
	protected void updateMainView(Message msg) {
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; every call inflates a new row.
		LayoutInflater inflater = (LayoutInflater) ApplicationCache.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.qa_topic_list_item, null);
		OpenQuestionTopic topic = itemList.get(position);
		initConvertViewContent(convertView, topic);
		return convertView;
	}

	private void initConvertViewContent(View convertView,
			final OpenQuestionTopic topic) {
		initItemContent(convertView, topic);
	}

	private void initItemContent(View convertView, OpenQuestionTopic topic) {
		TextView countTv = (TextView) convertView
				.findViewById(R.id.qa_topic_item_question_count);
		TextView titleTv = (TextView) convertView
				.findViewById(R.id.qa_topic_item_title);

		Integer topicCount = topic.getQuestionCount();
		// A null count is shown as 0, and title text comes from the topic's content.
		if (topicCount == null) {
			topicCount = 0;
		}

		countTv.setText(topicCount.toString());
		titleTv.setText(topic.getContent());
	}

	private void openTopicDetailActivity(OpenQuestionTopic topic) {
		Intent intent = new Intent(activity, QaTopicDetailActivity.class);
		String topicContent = topic.getContent();
		// Only the topic's content string is passed, under the key qa_openquestiontopic, not the
		// topic object.
		intent.putExtra("qa_openquestiontopic", topicContent);
		activity.startActivity(intent);
	}

}
