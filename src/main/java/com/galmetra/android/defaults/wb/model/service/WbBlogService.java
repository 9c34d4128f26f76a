package com.galmetra.android.defaults.wb.model.service;

import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.wb.model.domain.OpenBlog;

/**
 * Paged loaders take a Page and return a Page of OpenBlog, so the caller supplies the page
 * position.
 */
public interface WbBlogService {
    
    /**
     * 获取单条微博信息
     * 
     * @param blogId
     * @return 微博信息
     */
    OpenBlog get(String blogId);

    /**
     * 发表微博
     * 
     * @param blog
     *            待发表微博信息
     * @return 已发表微博
     */
    OpenBlog post(OpenBlog blog);
    
    /**
     * 转发微博
     * 
     * @param content
     *            转发时的内容
     * @param commentOrigin
     *            是否将内容同时作为评论
     * @return 已转发的微博
     */
    OpenBlog repost(String blogId, String content,
            Boolean commentOrigin, String topicIds);
    
    /**
     * 获取公司广播
     * 
     * @param corpId
     *            企业ID(租户ID)
     * @param pager
     *            分页对象
     * @return 分页后的广播微博对象
     */
    Page<OpenBlog> loadCorpBlogs(String corpId, Page<OpenBlog> pager);
    
    /**
     * 获取我的微博
     * 
     * @param clientType
     *            终端类型
     * @param pager
     *            分页对象
     * @return 我发布的微博
     */
    Page<OpenBlog> loadMyBlogs(String clientType, Page<OpenBlog> pager);
    
    /**
     * 获取我关注人的微博列表
     * 
     * @param clientType
     *            终端类型
     * @param pager
     *            分页对象
     * @return 我关注人的微博
     */
    Page<OpenBlog> loadMyConcernBlogs(String clientType, Page<OpenBlog> pager);
    
    /**
     * 加载当前用户收藏的微博
     * 
     * @param clientType
     *            终端类型
     * @param pager
     *            分页对象
     * @return 我收藏的微博
     */
    Page<OpenBlog> loadMyCollectedBlogs(String clientType, Page<OpenBlog> pager);
    
    /**
     * 指定用户微博列表
     * 
     * @param userId
     *            当前用户ID
     * @param clientType
     *            终端类型
     * @param pager
     *            分页对象
     * @return 指定用户微博
     */
    Page<OpenBlog> loadUserBlogs(String userId, String clientType,
            Page<OpenBlog> pager);
    /**
     * 加载相关话题的微博
     *
     * @param topicId 话题ID
     * @param clientType 终端类型
     * @param pager 分页对象
     * @return 指定话题的微博
     */
    Page<OpenBlog> loadTopicBlogs(String topicId, String clientType, Page<OpenBlog> pager);
    
    /**
     * 加载转发列表
     * 
     * @param blogId
     *            微博ID
     * @param clientType
     *            终端类型
     * @param pager
     *            分页对象
     * @return 转发列表
     */
    Page<OpenBlog> loadRespostBlogs(String blogId, String clientType,
            Page<OpenBlog> pager);
    
    /**
     * 收藏指定微博
     * 
     * @param blogId
     *            微博ID
     */
    void collect(String blogId);
    
    /**
     * 取消收藏指定微博
     * 
     * @param blogId
     *            微博ID
     */
    void cancelCollect(String blogId);
}
