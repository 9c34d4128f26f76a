package com.galmetra.android.defaults.wb.model.service;

import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.wb.model.domain.OpenBlogUser;
import com.galmetra.android.defaults.wb.model.domain.OpenStatistics;

/**
 * User lookup, follow and unfollow operations; list methods page through Page<OpenBlogUser>.
 */
public interface WbBlogUserService {
    
    /**
     * 搜索或微博用户列表
     * 
     * @param name
     *            用户名
     * @param pager
     *            分页对象
     * @return 指定用户列表
     */
    Page<OpenBlogUser> loadBlogUsers(String name, Page<OpenBlogUser> pager);
    
    /**
     * 加载指定用户关注的用户列表
     * 
     * @param userId
     *            用户ID
     * @param name
     *            用户名
     * @param pager
     *            分页对象
     * @return 关注的用户列表
     */
    Page<OpenBlogUser> loadFollowedUsers(String userId, String name,
            Page<OpenBlogUser> pager);
    
    /**
     * 加载指定用户的粉丝列表
     * 
     * @param userId
     *            用户ID
     * @param name
     *            用户名
     * @param pager
     *            分页对象
     * @return 指定用户的粉丝
     */
    Page<OpenBlogUser> loadFans(String userId, String name,
            Page<OpenBlogUser> pager);
    
    /**
     * 获取指定用户信息
     * 
     * @param name
     *            用户名
     * @return 指定用户详情
     */
    OpenStatistics getUserDetailByName(String name);
    
    /**
     * 获取指定用户信息
     * 
     * @param id
     *            用户ID
     * @return 指定用户详情
     */
    OpenStatistics getUserDetailById(String id);
    
    /**
     * 关注指定用户
     * 
     * @param followId
     *            指定用户ID
     */
    void follow(String followId);
    
    /**
     * 取消关注指定用户
     * 
     * @param cancelFollowId
     *            指定用户ID
     */
    void cancelFollow(String cancelFollowId);
}
