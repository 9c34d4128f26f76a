/*
 * List adapter that shows each OpenQuestionTopic as a row with its content text and a checkbox
 * reflecting isSelected. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.galmetra.android.defaults.qa.ctrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionTopic;
import com.galmetra.android.mc.storage.ApplicationCache;

import java.util.List;

/**
 * 新增问题选择专题历史适配器
 * 
 */
public class QaNewTopicOptionsAdapter extends BaseAdapter {
	List<OpenQuestionTopic> topics;
	String topicText;

	/**
	 * 
	 * @param topics
	 * @param topicText
	 *            话题内容
	 */
	public QaNewTopicOptionsAdapter(List<OpenQuestionTopic> topics, String topicText) {
		this.topics = topics;
		this.topicText = topicText;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty rather than failing.
		return topics != null ? topics.size() : 0;
	}

	@Override
	public Object getItem(final int position) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) ApplicationCache.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means the root's layout parameters from XML are not
			// applied.
			convertView = mLayoutInflater.inflate(R.layout.qa_new_topics_item, null);
			// initComponents sets the shared viewHolder field, so it must run before setTag stores
			// that holder on the new row.
			initComponents(convertView);
			convertView.setTag(viewHolder);
		} else {
			// Recycled rows refresh the same field from their tag, so the field refers to the row
			// being bound below.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String topicContent = topics.get(position).getContent();
		viewHolder.topicContent.setText(topicContent);
		// The checkbox only mirrors the model; nothing here writes user taps back to topics.
		viewHolder.topicCheckBtn.setChecked(topics.get(position).isSelected());
		return convertView;
	}

	private ViewHolder viewHolder;

	private void initComponents(View convertView) {
		viewHolder = new ViewHolder();
		viewHolder.topicCheckBtn = (CheckBox) convertView.findViewById(R.id.qa_new_topic_check_btn);
		viewHolder.topicContent = (TextView) convertView.findViewById(R.id.qa_new_topic_content);
	}

	private static class ViewHolder {
		CheckBox topicCheckBtn;
		TextView topicContent;
	}

}
