/*
 * Shows company-wide blog posts in a paged list, filtered by the text in the screen's search box.
 * On each page load, loadData reads the search field from the activity, clears the page's rows and
 * asks the blog service for that page. It sends the trimmed text, or null when the text is blank.
 * Rows are built by the shared blog item helper. Tapping a row opens the blog detail screen with
 * the post as JSON, but only when the network check passes.
 */
package com.galmetra.android.defaults.wb.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.galmetra.android.defaults.wb.model.domain.OpenBlog;
import com.galmetra.android.defaults.wb.model.service.WbBlogService;
import com.galmetra.android.defaults.wb.util.WbItemViewUtil;
import com.galmetra.android.defaults.wb.view.WbBlogDetailActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;

/**  
 * @className WbSquareBlogAdapter 
 */
public class WbSquareBlogAdapter extends BaseListViewAdapter<OpenBlog>{

	/**
	 * Used to find the search box, inflate rows and start the detail screen.
	 */
	Activity activity;

	public WbSquareBlogAdapter(TbcListView listView,Activity activity) {
		
		super(listView);
		this.activity=activity;
		// Registered after the activity is stored, because the handler reads that field.
		initItemClick();
	}
	
	private void initItemClick(){
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				//是否联网
				if(NetUtils.isNetworkConnected()){
					//这个position是整个listview（包括头部）的位置序列号，所以要减去头部的个数才是数据源的值
					OpenBlog blog=itemList.get(arg2-listView.getHeaderViewsCount());
					
					String blogJson=JsonUtil.toJson(blog);
					Intent intent = new Intent(activity,WbBlogDetailActivity.class);
					intent.putExtra(WbStringExtra.WB_BLOG.name(),blogJson);
					activity.startActivity(intent);				
				}
				else{
					ActivityUtils.showShortMessage(R.string.no_net_to_handle);
				}
			
			}
		});
	}

	@Override
	public Page<OpenBlog> loadData(Page<OpenBlog> page) {
		
		Page<OpenBlog> result=null;
		// The activity's layout must contain this field, or findViewById returns null and the next
		// line throws.
		EditText searchContentEt=(EditText)activity.findViewById(R.id.wb_square_search_content);
		// Trimmed, so the input " abc " is searched as "abc".
		String text=searchContentEt.getText().toString().trim();
		try {
			WbBlogService service=ServiceManager.getService(WbBlogService.class);
			// A blank query is sent as null rather than as text; both branches clear the earlier
			// rows first.
			if(StringUtils.isBlank(text)){
				page.setRows(null);//清除之前的结果集
				result=service.loadCorpBlogs(null,page);
			}
			else{
				page.setRows(null);//清除之前的结果集
				result=service.loadCorpBlogs(text,page);
			}
		} catch (Exception e) {
			LoggerUtils.error("根据搜索条件，分页加载当前公司中符合搜索条件的微博出错，接口为：loadCorpBlogs",e);
		}
		// Null if the lookup or the call throws; the error is only logged.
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
