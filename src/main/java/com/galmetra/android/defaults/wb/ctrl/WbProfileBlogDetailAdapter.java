/*
 * Paged list adapter for the blogs of one user, given by userId at construction. loadData fetches
 * a page through WbBlogService.loadUserBlogs with null as the middle argument. It logs any
 * exception and returns null, and it has no local cache. Tapping a row sends the whole blog as
 * JSON to the detail screen. Unlike WbBlogAdapter, there is no network check and no long-press
 * menu.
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

public class WbProfileBlogDetailAdapter extends BaseListViewAdapter<OpenBlog> {
    Activity activity;
    String userId;

    public WbProfileBlogDetailAdapter(TbcListView listView, Activity activity,
                                      String userId) {
        super(listView);
        this.activity = activity;
        this.userId = userId;
        // Runs after super(listView) because the listener is attached to the inherited listView.
        initItemClick();
    }

    private void initItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // List positions include header rows. With two headers, a tap at position 5 reads
                // itemList index 3.
                OpenBlog blog = itemList.get(position - listView.getHeaderViewsCount());
                String blogJson = JsonUtil.toJson(blog);

                Intent intent = new Intent(activity, WbBlogDetailActivity.class);
                // Same WB_BLOG key and JSON form as the feed adapter, so both open the same detail
                // screen in the same way.
                intent.putExtra(WbStringExtra.WB_BLOG.name(), blogJson);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public Page<OpenBlog> loadData(Page<OpenBlog> page) {
        Page<OpenBlog> result = null;
        try {
            WbBlogService wbBlogService = ServiceManager
                    .getService(WbBlogService.class);
            // The page from the base adapter is passed through as is; result stays null if the
            // call throws.
            result = wbBlogService.loadUserBlogs(userId, null, page);
        } catch (Exception e) {
            LoggerUtils.error("分页加载当前用户中符合搜索条件的微博出错，接口为：loadMyBlogs", e);
        }

        return result;
    }

    @Override
    protected void updateMainView(Message msg) {
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so row views are never
        // reused.
        View view = activity.getLayoutInflater().inflate(
                R.layout.wb_blog_item, null);
        // Here position is already an itemList index, unlike the position in the click listener.
        OpenBlog blog = itemList.get(position);
        WbItemViewUtil.fillBlogItemView(activity, blog, view);
        return view;
    }
}
