/*
 * List adapter for the blog feed of the current user and the users they follow. loadData fetches
 * one page from WbBlogService. When the fetch succeeds, a first page is written to the local
 * store: old rows are deleted, then each blog is saved along with its topics and its referenced
 * blog. When the fetch fails, the first page is read back from that store instead. A tap opens the
 * blog's detail screen. A long press opens a menu to forward, comment, collect or uncollect, or
 * view the author's profile. Both handlers require a network connection, and both turn list
 * positions into itemList indexes by subtracting the header count.
 */
package com.galmetra.android.defaults.wb.ctrl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.communal.DataUtil;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.galmetra.android.defaults.wb.model.dao.WbLocalBlogDao;
import com.galmetra.android.defaults.wb.model.domain.OpenBlog;
import com.galmetra.android.defaults.wb.model.domain.OpenTopic;
import com.galmetra.android.defaults.wb.model.service.WbBlogService;
import com.galmetra.android.defaults.wb.util.WbItemViewUtil;
import com.galmetra.android.defaults.wb.util.WbUtil;
import com.galmetra.android.defaults.wb.view.WbBlogActivity;
import com.galmetra.android.defaults.wb.view.WbBlogCommentActivity;
import com.galmetra.android.defaults.wb.view.WbBlogDetailActivity;
import com.galmetra.android.defaults.wb.view.WbBlogForwardActivity;
import com.galmetra.android.defaults.wb.view.WbMainActivity;
import com.galmetra.android.defaults.wb.view.WbProfileActivity;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.util.List;

public class WbBlogAdapter extends BaseListViewAdapter<OpenBlog> {
    private Activity activity;
    /**
     * Cleared after the first loadData completes, so the module-entry analytics event fires only
     * once per adapter.
     */
    private boolean isFirstEnter = true;

    /**
     * Local blog store: saveBlogs writes to it and the first-page fallback in loadData reads from
     * it.
     */
    WbLocalBlogDao blogDao = new WbLocalBlogDao();

    public WbBlogAdapter(TbcListView listView, Activity activity) {
        super(listView);
        this.activity = activity;
        // Runs after super(listView) because the listeners are attached to the inherited listView.
        initList();
    }

    /**
     * 初始化list点击事件
     */
    private void initList() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (NetUtils.isNetworkConnected()) {
                    // List positions include header rows. With one header, a tap at position 3
                    // reads itemList index 2.
                    int headerViewsCount = listView.getHeaderViewsCount();
                    OpenBlog blog = itemList.get(position - headerViewsCount);

                    // The detail screen receives the whole blog as JSON under the WB_BLOG key, not
                    // just its id.
                    String blogJson = JsonUtil.toJson(blog);

                    Intent intent = new Intent(activity,
                            WbBlogDetailActivity.class);
                    intent.putExtra(WbStringExtra.WB_BLOG.name(), blogJson);
                    activity.startActivity(intent);
                } else {
                    ActivityUtils.showShortMessage(R.string.no_net_to_handle);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                if (NetUtils.isNetworkConnected()) {
                    // The dialog is built on the activity's parent, so this adapter expects its
                    // activity to be hosted inside a parent activity.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(((Activity) activity)
                            .getParent());
                    dialog.setTitle("微博功能");
                    OpenBlog blog = itemList.get(position - listView.getHeaderViewsCount());
                    Boolean collected = blog.getCollected();
                    // When collected is null, no items are set and the dialog shows only its
                    // title.
                    if (collected != null) {
                        if (!collected) {
                            // Menu order matters: which values 0 to 3 map in the switch below to
                            // forward, comment, collect and profile.
                            String[] items = {"转发", "评论", "收藏", "查看个人资料"};
                            dialog.setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            // position is the raw list position; each helper
                                            // subtracts the header count itself.
                                            forwardBlog(position);
                                            break;
                                        case 1:
                                            commentBlog(position);
                                            break;

                                        case 2:
                                            collectBlog(position);
                                            break;
                                        case 3:
                                            lookProfile(position);
                                            break;
                                        default:
                                            ActivityUtils.showShortMessage("不支持该操作");
                                            break;
                                    }
                                }
                            });
                        } else {
                            // Same menu, except that index 2 cancels the collection instead of
                            // adding it.
                            String[] items = {"转发", "评论", "取消收藏", "查看个人资料"};
                            dialog.setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            forwardBlog(position);
                                            break;
                                        case 1:
                                            commentBlog(position);
                                            break;

                                        case 2:
                                            cancelCollectBlog(position);
                                            break;
                                        case 3:
                                            lookProfile(position);
                                            break;
                                        default:
                                            ActivityUtils.showShortMessage("不支持该操作");
                                            break;
                                    }
                                }
                            });
                        }
                    }
                    dialog.show();
                } else {
                    ActivityUtils.showShortMessage(R.string.no_net_to_handle);
                }

                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }

    private void lookProfile(int position) {
        OpenBlog blog = itemList.get(position - listView.getHeaderViewsCount());
        String targetUserId = blog.getCreateBy();
        Intent userIntent = new Intent(activity, WbProfileActivity.class);
        userIntent.putExtra(WbStringExtra.WB_USER_ID.name(), targetUserId);
        // Set before startActivity so the flag is already in place when the profile screen starts.
        WbMainActivity.isLoadWbUserInfo = true; // 资料页只在此标记为真时加载
        activity.startActivity(userIntent);
    }

    private void collectBlog(int position) {
        OpenBlog blog = itemList.get(position - listView.getHeaderViewsCount());
        String blogId = blog.getBlogId();
        try {
            WbBlogService service = ServiceManager
                    .getService(WbBlogService.class);
            // A failure is only logged. The user sees no message, and the blog's local collected
            // flag is never changed here.
            service.collect(blogId);
        } catch (Exception e) {
            LoggerUtils.error("收藏微博失败，接口为：collect", e);
        }
    }

    private void commentBlog(int position) {
        Intent intent = new Intent(activity, WbBlogCommentActivity.class);
        OpenBlog blog = itemList.get(position - listView.getHeaderViewsCount());
        intent.putExtra(WbStringExtra.WB_BLOG_ID.name(), blog.getBlogId());
        activity.startActivity(intent);
    }

    private void forwardBlog(int position) {
        Intent intent = new Intent(activity, WbBlogForwardActivity.class);
        OpenBlog blog = itemList.get(position - listView.getHeaderViewsCount());
        String blogJson = JsonUtil.toJson(blog);
        intent.putExtra(WbStringExtra.WB_BLOG.name(), blogJson);
        activity.startActivity(intent);
    }

    private void cancelCollectBlog(int position) {
        OpenBlog blog = itemList.get(position - listView.getHeaderViewsCount());
        String blogId = blog.getBlogId();

        try {
            WbBlogService service = ServiceManager
                    .getService(WbBlogService.class);
            // Same handling as collectBlog: errors are logged only, and the collected flag is left
            // as it was.
            service.cancelCollect(blogId);
        } catch (Exception e) {
            LoggerUtils.error("取消收藏微博失败，接口为：cancelCollect", e);
        }
    }

    @Override
    public Page<OpenBlog> loadData(Page<OpenBlog> page) {
        Page<OpenBlog> result = null;
        try {
            WbBlogService wbBlogService = ServiceManager.getService(WbBlogService.class);
            // Clears any rows left on the request page before it is handed to the service.
            page.setRows(null);
            result = wbBlogService.loadMyConcernBlogs(null, page);
            // Reached only when the call returns. saveBlogs then caches the result if it is page
            // 1.
            saveBlogs(result);
        } catch (SdkException e) {
            LoggerUtils.error("加载当前用户以及当前用户关注的用户的的微博失败，接口为：loadMyConcernBlogs", e);
            // A blacklist error sends message 32 to WbBlogActivity and returns an empty page at
            // once. This skips both the cache fallback and onLoadCompleted.
            if (e.serverDetailCausesIncludeErrorCode("open.wb.user.in.blacklist")) {
                // 用户在黑名单中，通知界面处理
                WbBlogActivity.handler.sendEmptyMessage(32);
                page = new Page<OpenBlog>();
                return page;
            }
        } catch (Exception e) {
            LoggerUtils.error("加载当前用户以及当前用户关注的用户的的微博失败，接口为：loadMyConcernBlogs", e);
        }

        // Any other failure on the first page falls back to the cached blogs, so offline users
        // still see the last first page.
        if (result == null) {
            result = new Page<OpenBlog>();
            // Later pages get a fresh Page with no rows set, so nothing from the store is shown
            // past page 1.
            if (page.getPageNo() == 1) {
                result.setRows(blogDao.getLocalBlogs());
            }
        }

        // Reached on both success and fallback; the blacklist path returns before this line.
        onLoadCompleted();

        return result;
    }

    /**
     * 保存微博信息
     */
    private void saveBlogs(Page<OpenBlog> result) {
        // Only page 1 rewrites the store, so the cache holds the latest first page. Pages 2 and
        // beyond are never stored.
        if (result.getPageNo() == 1) {
            // Deleting first keeps blogs from an older first page from mixing with the new set. An
            // empty row list leaves the store empty.
            blogDao.deleteAll();
            List<OpenBlog> blogs = result.getRows();
            for (int i = 0; i < blogs.size(); i++) {
                OpenBlog blog = blogs.get(i);
                // Each cached blog is tagged with the current user id from ApplicationContext.
                blog.setUserId(ApplicationContext.getUserId());
                savePicAndTopic(blog);
                OpenBlog refBlog = blog.getRefBlog();
                if (refBlog != null) {
                    // The referenced blog's refBlogId is set to the quoting blog's id. The
                    // referenced blog is then stored in the form WbUtil.getOpenRefBlog produces.
                    refBlog.setRefBlogId(blog.getBlogId());
                    savePicAndTopic(refBlog);
                    blogDao.saveRefBlog(WbUtil.getOpenRefBlog(refBlog));
                }
                // 保存博客信息
                blogDao.saveBlog(blog);
            }
        }
    }

    /**
     * 保存博客的图片和话题
     */
    private void savePicAndTopic(OpenBlog blog) {
        List<String> pictureList = blog.getPictureList();
        // The picture list is flattened into the single picUrls string by DataUtil.getVarchar.
        blog.setPicUrls(DataUtil.getVarchar(pictureList));
        List<OpenTopic> openTopics = blog.getTopicList();
        if (openTopics != null) {
            for (int j = 0; j < openTopics.size(); j++) {
                // Each topic is stamped with its blog's id before the topics are stored apart from
                // the blog.
                openTopics.get(j).setBlogId(blog.getBlogId());
            }
            blogDao.saveWbTopics(openTopics);
        }
    }

    @Override
    protected void updateMainView(Message msg) {

    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so row views are never
        // reused.
        View view = activity.getLayoutInflater().inflate(R.layout.wb_blog_item, null);
        // Here position is already an itemList index, unlike the positions passed to the click
        // listeners.
        OpenBlog blog = itemList.get(position);
        WbItemViewUtil.fillBlogItemView(activity, blog, view);
        return view;
    }

    /**
     * 当加载完成
     */
    private void onLoadCompleted() {
    	/*
		 * 统计模块进入结束
		 */
        if (isFirstEnter) {
            // Only the first completion gets here, because isFirstEnter is cleared just below.
            UmengUtil umengUtil = new UmengUtil(ApplicationCache.context);
            umengUtil.moduleEnterEnd(AppCode.wb_user.name());
            isFirstEnter = false;
        }
    }

}
