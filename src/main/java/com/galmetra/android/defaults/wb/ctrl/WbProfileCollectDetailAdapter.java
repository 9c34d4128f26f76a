/*
 * Shows the current user's collected blog posts in a paged list. The base adapter calls loadData
 * for each page and getItemView for each row. Tapping a row turns that post into JSON and opens
 * the blog detail screen. The list view and activity given to the constructor are shared by the
 * click handler and the row builder.
 */
package com.galmetra.android.defaults.wb.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.galmetra.android.defaults.wb.model.domain.OpenBlog;
import com.galmetra.android.defaults.wb.model.service.WbBlogService;
import com.galmetra.android.defaults.wb.util.WbItemViewUtil;
import com.galmetra.android.defaults.wb.view.WbBlogDetailActivity;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;

/**  
 * 收藏的微博Adapter
 * @className WbProfileCollectDetailAdapter 
 */
public class WbProfileCollectDetailAdapter extends BaseListViewAdapter<OpenBlog> {
	
	/**
	 * Activity used both to inflate rows and to start the detail screen.
	 */
	Activity activity;
	public WbProfileCollectDetailAdapter(TbcListView listView,Activity Activity){
		
		super(listView);
		this.activity=Activity;
		// Registered after the activity is stored, because the click handler reads that field.
		initItemClick();
	}
	
	private void initItemClick(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				//这个position是整个listview（包括头部）的位置序列号，所以要去掉头部的个数才是数据源的值
				OpenBlog blog=itemList.get(arg2-listView.getHeaderViewsCount());
				// The post travels as a JSON string extra keyed by the enum constant's name, so
				// the detail screen must read the same key.
				String blogJson=JsonUtil.toJson(blog);
				Intent intent = new Intent(activity,WbBlogDetailActivity.class);
				intent.putExtra(WbStringExtra.WB_BLOG.name(),blogJson);
				activity.startActivity(intent);
			}
		});
	}
	
	@Override
	public Page<OpenBlog> loadData(Page<OpenBlog> page) {
		
		Page<OpenBlog> result=null;
		// Rows are cleared before the request, so the page that is sent carries no rows from an
		// earlier load.
		page.setRows(null);
		
		try {
			// The first argument is null, so no content filter is passed.
			result=ServiceManager.getService(WbBlogService.class).loadMyCollectedBlogs(null,page);
		} catch (Exception e) {
			LoggerUtils.error("分页获取用户收藏的微博（可按内容搜索）出错，接口为loadMyCollectedBlogs",e);
		}
		// Null when the service lookup or the call throws; the error is only logged.
		return result;
		
	}

	@Override
	protected void updateMainView(Message msg) {
		
	}

	@Override
	protected View getItemView(int position, View view, ViewGroup viewgroup) {
		
		// A new row view is inflated on every call, so the passed-in view is not reused.
		view=activity.getLayoutInflater().inflate(R.layout.wb_blog_item, null);
		OpenBlog object=itemList.get(position);
		WbItemViewUtil.fillBlogItemView(activity,object,view);
		return view;
	}

}
