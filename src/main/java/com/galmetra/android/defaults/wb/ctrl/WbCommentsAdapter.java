/*
 * Paged list adapter for the comments of one blog, whose id is fixed at construction. loadData
 * asks WbCommentService for the requested page of that blog's comments. getItemView fills a row
 * with the commenter's nickname, the creation time formatted by DateUtil, and the comment content
 * passed through WbUtil.formatNameInContent.
 */
package com.galmetra.android.defaults.wb.ctrl;

import android.app.Activity;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.wb.model.domain.OpenComment;
import com.galmetra.android.defaults.wb.model.service.WbCommentService;
import com.galmetra.android.defaults.wb.util.WbUtil;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.Date;

public class WbCommentsAdapter extends BaseListViewAdapter<OpenComment> {
    Activity activity;
    String blogId;

    public WbCommentsAdapter(TbcListView listView, String blogId, Activity activity) {
        super(listView);
        this.blogId = blogId;
        this.activity = activity;
    }

    @Override
    public Page<OpenComment> loadData(Page<OpenComment> page) {
        Page<OpenComment> result = null;

        try {
            WbCommentService service = ServiceManager
                    .getService(WbCommentService.class);
            // The page object from the base adapter is passed to the service unchanged, along with
            // the blog id.
            result = service.loadComments(blogId, page);
        } catch (Exception e) {
            LoggerUtils.error("分页加载指定微博的评论列表出错，接口为：loadComments", e);
        }
        // If the service call throws, the exception is logged and null is returned.
        return result;
    }

    @Override
    protected void updateMainView(Message msg) {

    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given, and wb_comment_item is inflated only when
        // none is. The three text views are looked up again on every call.
        if (convertView == null) {
            LayoutInflater factory = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = factory.inflate(R.layout.wb_comment_item, null);
        }
        TextView userName = (TextView) convertView.findViewById(R.id.wb_comment_user_name);
        TextView createTimeView = (TextView) convertView.findViewById(R.id.wb_comment_time);
        TextView commentView = (TextView) convertView.findViewById(R.id.wb_comment_content);


        // position is an itemList index, with header rows already excluded.
        OpenComment comment = itemList.get(position);
        userName.setText(comment.getNickName());

        Date createTime = comment.getCreateTime();
        createTimeView.setText(DateUtil.formatDateSpace(createTime));

        String content = comment.getContent();
        // The raw content goes through WbUtil with the activity and the true flag, and the styled
        // text it returns replaces the plain string.
        SpannableStringBuilder nameContent = WbUtil.formatNameInContent(activity, content, true);
        commentView.setText(nameContent);


        return convertView;
    }

}
