package com.galmetra.android.defaults.wb.model.service;

import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.wb.model.domain.OpenComment;

/**
 * Commenting and paged comment listing for one blog.
 */
public interface WbCommentService {
    
    /**
     * 评论指定微博
     * 
     * @param blogId
     *            微博id
     * @param content
     *            评论内容
     * @param isAlsoToBlog
     *            是否发表到微博
     * @return 评论信息
     */
    OpenComment comment(String blogId, String content, Boolean isAlsoToBlog);
    
    /**
     * 获取指定微博评论列表
     * 
     * @param blogId
     *            微博ID
     * @param pager
     *            分页对象
     * @return 指定微博的评论列表
     */
    Page<OpenComment> loadComments(String blogId, Page<OpenComment> pager);
}
