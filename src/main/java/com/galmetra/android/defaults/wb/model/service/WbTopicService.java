package com.galmetra.android.defaults.wb.model.service;

import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.wb.model.domain.OpenTopic;

/**
 * Topic listing and topic following for the current user.
 */
public interface WbTopicService {


	/**
	 * 获取话题列表
	 *
	 * @param keyword 话题关键字
	 * @param pager 分页对象
	 * @return 话题列表
	 */
	Page<OpenTopic> loadTopics(String keyword, Page<OpenTopic> pager);
    
    
    /**
     * 加载指定用户收藏的话题列表 
     * 
     * @param clientType
     *            终端类型
     * @param pager
     *            分页对象
     * @return 指定用户收藏的话题列表
     */
    Page<OpenTopic> loadUserTopics(String userId,String clientType, Page<OpenTopic> pager);
    
    /**
     * 关注指定话题
     * 
     * @param topicId
     *            话题ID
     */
    void follow(String topicId);
    
    /**
     * 取消关注指定话题
     * 
     * @param topicId
     *            话题ID
     */
    void cancelFollow(String topicId);
    /**
     * 判断当前用户是否关注此话题
     * @param topicId
     */
	Boolean isFollowed(String topicId);
}
