/*
 * Lists the blogs that belong to one topic. The topic is fixed at construction, and loadData asks
 * WbBlogService for a page of blogs by that topic's id, with null as the second argument. Each row
 * is inflated fresh, filled by WbItemViewUtil, and given its own click listener that opens blog
 * detail with the blog as JSON. Clicks are attached to each row view, not to the list as a whole.
 */
package com.galmetra.android.defaults.wb.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.galmetra.android.defaults.wb.model.domain.OpenBlog;
import com.galmetra.android.defaults.wb.model.domain.OpenTopic;
import com.galmetra.android.defaults.wb.model.service.WbBlogService;
import com.galmetra.android.defaults.wb.util.WbItemViewUtil;
import com.galmetra.android.defaults.wb.view.WbBlogDetailActivity;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;

public class WbTopicDetailAdapter extends BaseListViewAdapter<OpenBlog>{

	Activity activity;
	/**
	 * Topic whose id selects the blogs; if it is null, loadData throws inside the try, logs it and
	 * returns null.
	 */
	OpenTopic topic;

	public WbTopicDetailAdapter(TbcListView listView, Activity activity, OpenTopic openTopic) {
		super(listView);
		this.activity = activity;
		this.topic = openTopic;
	}

	@Override
	public Page<OpenBlog> loadData(Page<OpenBlog> page) {
		Page<OpenBlog> resultPage = null;

		try {
			WbBlogService blogService = ServiceManager.getService(WbBlogService.class);
			// The page object is passed through unchanged, so paging state comes from the caller.
			resultPage = blogService.loadTopicBlogs(topic.getTopicId(), null, page);
			
		} catch (Exception e) {
			LoggerUtils.error("分页加载指定话题id内的微博,接口为：loadTopicBlogs", e);
		}

		// Null when loading failed.
		return resultPage;
	}

	@Override
	protected void updateMainView(Message msg) {

	}

	/**
	 * 给list item赋值
	 * */
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated for each call; convertView is not reused.
		View view = activity.getLayoutInflater().inflate(R.layout.wb_blog_item, null);
		OpenBlog blog = itemList.get(position);
		WbItemViewUtil.fillBlogItemView(activity, blog, view);
		// The listener is bound after filling, and it captures the blog at this position at bind
		// time.
		initItemClick(view, blog);
		return view;
	}

	/**
	 * 跳转微博详情
	 * @param convertView
	 * @param blog
	 */
	private void initItemClick(View convertView, final OpenBlog blog) {
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The blog travels as a JSON string under WB_BLOG to the detail screen.
				String blogJson = JsonUtil.toJson(blog);
				Intent intent = new Intent(activity, WbBlogDetailActivity.class);
				intent.putExtra(WbStringExtra.WB_BLOG.name(), blogJson);
				activity.startActivity(intent);
			}
		});
	}
}
