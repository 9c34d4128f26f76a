/*
 * Lists the topics the current user follows and lets each row toggle following. loadData ignores
 * the requested page and puts every topic from QaQuestionTopicService.loadMyConcernedTopics into
 * one new Page, clearing unfollowedTopics on each load. initCancelFellow labels each row's button
 * from unfollowedTopics. Its click handler calls cancelFollow or follow and then updates both the
 * label and the set. A row tap opens QaTopicDetailActivity with the topic's content.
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
import com.galmetra.android.defaults.qa.view.QaTopicDetailActivity;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 问答 - 个人头像详情适配器
 * 
 * <p>
 * 
 * <li>使用类型：问答个人profile详情页面，列表项的类型
 * 
 * </p>
 */
public class QaProfileDetailTopicAdapter extends BaseListViewAdapter<OpenQuestionTopic> {

	private Activity	activity;

	boolean				isAttention;

	/** Topics the user has unfollowed from this list, tracked per row. */
	private final Set<OpenQuestionTopic>	unfollowedTopics	= new HashSet<>();

	/**
	 * 构造方法
	 * 
	 * 
	 * @param listView 绑定的列表控件（BaseListView）
	 * @param activity 请求适配器的Activity
	 */
	public QaProfileDetailTopicAdapter(TbcListView listView, Activity activity) {
		super(listView);
		this.activity = activity;
		initItemClick();
	}

	private void initItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header views are subtracted from the tapped position so that it indexes
				// itemList.
				OpenQuestionTopic topic = itemList.get(position - listView.getHeaderViewsCount());
				openTopicDetailActivity(topic);
			}

		});
	}

	@Override
	public Page<OpenQuestionTopic> loadData(Page<OpenQuestionTopic> page) {
		// 注：数据从服务端获取
		Page<OpenQuestionTopic> result = new Page<>();

		// list stays null if the lookup or the call throws, so the returned page then carries null
		// rows.
		List<OpenQuestionTopic> list = null;
		try {
			QaQuestionTopicService service = ServiceManager.getService(QaQuestionTopicService.class);
			list = service.loadMyConcernedTopics();
		} catch (Exception e) {
			LoggerUtils.error("加载我关注的话题列表失败，接口为：loadMyConcernedTopics", e);
		}
		// All topics go into a single page; the incoming page argument is never consulted.
		result.setRows(list);
		isAttention = true;
		// A reload brings fresh server state, so earlier unfollow marks are dropped and every row
		// starts with the 取消关注 label.
		unfollowedTopics.clear();
		return result;
	}

	@Override
	protected void updateMainView(Message msg) {}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated fresh and keeps no state of its own, so its label is recomputed
		// from unfollowedTopics on every draw.
		View view = ((LayoutInflater) ApplicationCache.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.qa_topic_list_item, null);
		OpenQuestionTopic topic = itemList.get(position);
		initConvertViewContent(view, topic);
		return view;
	}

	/**
	 * 设置问答课程展示内容
	 */
	private void initConvertViewContent(View convertView, OpenQuestionTopic topic) {
		initTopicTitle(convertView, topic);
		initCancelFellow(convertView, topic);
	}

	private void openTopicDetailActivity(OpenQuestionTopic topic) {
		Intent intent = new Intent(activity, QaTopicDetailActivity.class);
		// Only the topic's content string is passed, under the key qa_openquestiontopic, not the
		// whole topic object.
		intent.putExtra("qa_openquestiontopic", topic.getContent());
		activity.startActivity(intent);
	}

	/**
	 * 设置 取消关注
	 */
	private void initCancelFellow(View convertView, final OpenQuestionTopic topic) {
		// The follow toggle is the view with id qa_topic_item_question_count, whatever its id
		// suggests.
		final TextView cancelFellow = (TextView) convertView.findViewById(R.id.qa_topic_item_question_count);
		// A topic in the set shows 关注; any other topic shows 取消关注.
		cancelFellow.setText(unfollowedTopics.contains(topic) ? "关注" : "取消关注");
		cancelFellow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The service call runs inside this click handler, and the label stays unclickable
				// until it returns, so repeat taps are blocked in the meantime.
				v.setClickable(false);
				QaQuestionTopicService service = null;
				try {
					service = ServiceManager.getService(QaQuestionTopicService.class);
				} catch (Exception e1) {
					LoggerUtils.error(e1);
				}
				// Reads this row's own topic state, so each row sends cancelFollow or follow for
				// its own topic.
				if (!unfollowedTopics.contains(topic)) {
					// The set and the label change only when the call returns without throwing; on
					// failure the row keeps its state and only a failure message is shown.
					boolean operation = true;
					try {
						service.cancelFollow(topic.getTopicId());
					} catch (Exception e) {
						operation = false;
						LoggerUtils.error("取消关注话题失败，接口为：cancelFollow", e);
					}
					if (operation) {
						cancelFellow.setText("关注");
						unfollowedTopics.add(topic);
						ActivityUtils.showShortMessage("取消关注成功");
					} else {
						ActivityUtils.showShortMessage("取消关注失败");
					}

				} else {
					boolean operation = true;
					try {
						// Following again removes the topic from the set, so the next redraw shows
						// 取消关注 once more.
						service.follow(topic.getTopicId());
					} catch (Exception e) {
						operation = false;
						LoggerUtils.error("关注话题失败，接口为：follow", e);
					}
					if (operation) {
						cancelFellow.setText("取消关注");
						unfollowedTopics.remove(topic);
						ActivityUtils.showShortMessage("关注成功");
					} else {
						ActivityUtils.showShortMessage("关注失败");
					}

				}
				v.setClickable(true);
			}
		});
	}

	/**
	 * topic 的名字
	 */
	private void initTopicTitle(View convertView, OpenQuestionTopic topic) {
		TextView topicTitle = (TextView) convertView.findViewById(R.id.qa_topic_item_title);
		topicTitle.setText(topic.getContent());

	}

}
